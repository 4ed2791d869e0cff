/*
 * Builds OnboardingRouter objects for injection. get() hands off to create(), which asks the
 * preferences, repository and launcherState providers once each, in that order. It passes the
 * results by position to the OnboardingRouter constructor, so every call yields a new router.
 */
package org.minovik.hyti.crosscutting.onboarding;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class FlowFactory implements Factory<OnboardingRouter> {

    private final Provider<NavigationService> preferences;
    private final Provider<RealmRepository> repository;
    private final Provider<LauncherControlService> launcherState;

    public FlowFactory(Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<LauncherControlService> launcherState) {
        // Assertions are off unless enabled at runtime. If they are off, a null provider shows up
        // only later, as a NullPointerException inside create().
        assert preferences != null;
        this.preferences = preferences;
        assert repository != null;
        this.repository = repository;
        assert launcherState != null;
        this.launcherState = launcherState;
    }

    @Override
    public OnboardingRouter get() {
        return create();
    }

    public OnboardingRouter create() {
        return new OnboardingRouter(preferences.get(), repository.get(), launcherState.get());
    }

    public static Factory<OnboardingRouter> of(Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<LauncherControlService> launcherState) {
        return new FlowFactory(preferences, repository, launcherState);
    }
}
