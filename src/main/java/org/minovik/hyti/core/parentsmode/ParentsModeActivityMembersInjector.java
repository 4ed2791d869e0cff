/*
 * Fills six dependency fields of a ParentsModeActivity from providers supplied at construction.
 * The untyped injectMembers casts and forwards to the typed overload, which rejects null and
 * passes the analytics tracker provider to ComponentMembersInjector. It then reads each remaining
 * provider once and assigns the realm repository, navigation, launcher control, permission and
 * device control fields in that order. Because get() is called on every injection, a second call
 * on the same activity overwrites the fields with whatever the providers return at that time.
 */
package org.minovik.hyti.core.parentsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.DeviceControlService;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.permissions.PermissionService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ParentsModeActivityMembersInjector implements MembersInjector {

    private final Provider<AnalyticsTracker> injector;

    private final Provider<RealmRepository> dataStore;

    private final Provider<NavigationService> profileRepository;

    private final Provider<LauncherControlService> appLauncher;

    private final Provider<PermissionService> navigationHelper;

    private final Provider<DeviceControlService> analytics;

    @Override
    public void injectMembers(Object object) {
        injectMembers((ParentsModeActivity) object);
    }

    /**
     * Each of the six providers has a distinct type, so passing them in the wrong order fails to
     * compile rather than filling the wrong field.
     */
    public ParentsModeActivityMembersInjector(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<NavigationService> profileRepository, Provider<LauncherControlService> appLauncher, Provider<PermissionService> navigationHelper, Provider<DeviceControlService> analytics) {
        assert injector != null;
        this.injector = injector;
        assert dataStore != null;
        this.dataStore = dataStore;
        assert profileRepository != null;
        this.profileRepository = profileRepository;
        assert appLauncher != null;
        this.appLauncher = appLauncher;
        assert navigationHelper != null;
        this.navigationHelper = navigationHelper;
        assert analytics != null;
        this.analytics = analytics;
    }

    public static MembersInjector<ParentsModeActivity> create(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<NavigationService> profileRepository, Provider<LauncherControlService> appLauncher, Provider<PermissionService> navigationHelper, Provider<DeviceControlService> analytics) {
        return new ParentsModeActivityMembersInjector(injector, dataStore, profileRepository, appLauncher, navigationHelper, analytics);
    }

    public void injectMembers(ParentsModeActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The analytics step runs before any field of the activity is assigned.
        ComponentMembersInjector.injectComponentWith(instance, injector);
        instance.mainRealm = dataStore.get();
        // The profileRepository provider feeds navigatorService, and the provider named analytics
        // further down feeds deviceControlService.
        instance.navigatorService = profileRepository.get();
        instance.launcherControlService = appLauncher.get();
        instance.permissionService = navigationHelper.get();
        instance.deviceControlService = analytics.get();
    }

}
