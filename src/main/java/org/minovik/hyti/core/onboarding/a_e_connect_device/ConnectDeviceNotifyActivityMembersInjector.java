/*
 * Fills the injectable fields of a ConnectDeviceFragment as a Dagger MembersInjector. It holds
 * providers for AnalyticsTracker, RealmRepository and NotificationService. Each injectMembers call
 * hands the AnalyticsTracker provider and the fragment to
 * ManagerMembersInjector.injectManagerWith. It then sets mainRealm and notificationService from
 * one get() on each remaining provider.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.notification.NotificationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ConnectDeviceNotifyActivityMembersInjector implements MembersInjector<ConnectDeviceFragment> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;
    private final Provider<NotificationService> notificationScheduler;

    public ConnectDeviceNotifyActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<NotificationService> notificationScheduler) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
        assert notificationScheduler != null;
        this.notificationScheduler = notificationScheduler;
    }

    /**
     * Static factory that builds the same object the constructor would, returned as the
     * MembersInjector interface.
     */
    public static MembersInjector<ConnectDeviceFragment> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore, Provider<NotificationService> notificationScheduler) {
        return new ConnectDeviceNotifyActivityMembersInjector(activityInjector, preferencesStore, notificationScheduler);
    }

    @Override
    public void injectMembers(ConnectDeviceFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // This call runs before the two assignments below, so those fields are written only after
        // injectManagerWith returns. If it throws, neither mainRealm nor notificationService is
        // set.
        ManagerMembersInjector.injectManagerWith(instance, this.activityInjector);

        instance.mainRealm = this.preferencesStore.get();
        instance.notificationService = this.notificationScheduler.get();
    }

}
