/*
 * Fills the two injectable fields of a ConnectDeviceQRActivity on each injectMembers call. The
 * AnalyticsTracker provider goes to ComponentMembersInjector.injectComponentWith together with the
 * activity, and mainRealm takes one value from the RealmRepository provider.
 */
package org.minovik.hyti.core.onboarding.a_e_connect_device;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ConnectDeviceQRActivityMembersInjector implements MembersInjector<ConnectDeviceQRActivity> {
    private final Provider<AnalyticsTracker> activityInjector;
    private final Provider<RealmRepository> preferencesStore;

    /**
     * Both providers are expected to be non-null. The asserts check this only when assertions are
     * enabled; otherwise a null is stored without any check.
     */
    public ConnectDeviceQRActivityMembersInjector(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore) {
        assert activityInjector != null;
        this.activityInjector = activityInjector;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
    }

    public static MembersInjector<ConnectDeviceQRActivity> create(Provider<AnalyticsTracker> activityInjector, Provider<RealmRepository> preferencesStore) {
        return new ConnectDeviceQRActivityMembersInjector(activityInjector, preferencesStore);
    }

    @Override
    public void injectMembers(ConnectDeviceQRActivity instance) {
        // A null activity gets a NullPointerException with a fixed message before any provider is
        // used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        ComponentMembersInjector.injectComponentWith(instance, this.activityInjector);
        instance.mainRealm = this.preferencesStore.get();
    }

}
