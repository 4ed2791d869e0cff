/*
 * Fills five dependency fields of an AppLauncherExplanationActivity from providers given to the
 * constructor. Instances come from create or the public constructor, and the untyped injectMembers
 * casts and forwards to the typed overload. The typed overload first hands the analytics tracker
 * provider to ComponentMembersInjector. It then reads the repository, onboarding router, launcher
 * control service and navigation service providers once each and stores the results in the
 * activity's fields.
 */
package org.minovik.hyti.core.onboarding.h_app_launcher;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AppLauncherExplanationActivityMembersInjector implements MembersInjector {

    private final Provider<AnalyticsTracker> injector;

    private final Provider<RealmRepository> dataStore;

    private final Provider<OnboardingRouter> settings;

    private final Provider<LauncherControlService> appLauncher;

    private final Provider<NavigationService> profileRepository;

    @Override
    public void injectMembers(Object object) {
        injectMembers((AppLauncherExplanationActivity) object);
    }

    /**
     * The assert checks on each provider run only when the JVM has assertions enabled.
     */
    public AppLauncherExplanationActivityMembersInjector(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> settings, Provider<LauncherControlService> appLauncher, Provider<NavigationService> profileRepository) {
        assert injector != null;
        this.injector = injector;
        assert dataStore != null;
        this.dataStore = dataStore;
        assert settings != null;
        this.settings = settings;
        assert appLauncher != null;
        this.appLauncher = appLauncher;
        assert profileRepository != null;
        this.profileRepository = profileRepository;
    }

    public static MembersInjector<AppLauncherExplanationActivity> create(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> settings, Provider<LauncherControlService> appLauncher, Provider<NavigationService> profileRepository) {
        return new AppLauncherExplanationActivityMembersInjector(injector, dataStore, settings, appLauncher, profileRepository);
    }

    public void injectMembers(AppLauncherExplanationActivity instance) {
        // Throwing before any get() call means a null activity leaves every provider unread.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        ComponentMembersInjector.injectComponentWith(instance, injector);
        instance.mainRealm = dataStore.get();
        // The provider named settings supplies the onboarding router, and the one named
        // profileRepository on the next line supplies the NavigationService.
        instance.onboardingNavigationService = settings.get();
        instance.launcherControlService = appLauncher.get();
        instance.navigationService = profileRepository.get();
    }

}
