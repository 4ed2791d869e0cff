/*
 * Wires StartupRouter into the dependency graph from the App, NavigationService, RealmRepository
 * and AnalyticsTracker providers held in its fields. The public constructor and the static of()
 * helper are two ways to build the same factory, and get() and create() return the same kind of
 * newly built router.
 */
package org.minovik.hyti.crosscutting.onboarding;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.App;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Builds a new StartupRouter on every get(). Each of the four providers is asked once per
 * call.
 */
public final class NavigationFactory implements Factory<StartupRouter> {

    private final Provider<App> app;
    private final Provider<NavigationService> preferences;
    private final Provider<RealmRepository> repository;
    private final Provider<AnalyticsTracker> accountState;

    public NavigationFactory(Provider<App> app, Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<AnalyticsTracker> accountState) {
        // Each assert guards one provider before it is stored. These checks do nothing unless
        // assertions are enabled.
        assert app != null;
        this.app = app;
        assert preferences != null;
        this.preferences = preferences;
        assert repository != null;
        this.repository = repository;
        assert accountState != null;
        this.accountState = accountState;
    }

    @Override
    public StartupRouter get() {
        return create();
    }

    public StartupRouter create() {
        // All four arguments have distinct types. If the StartupRouter constructor's parameter
        // order changed, this line would fail to compile instead of silently passing values to the
        // wrong parameters.
        return new StartupRouter(app.get(), preferences.get(), repository.get(), accountState.get());
    }

    public static Factory<StartupRouter> of(Provider<App> app, Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<AnalyticsTracker> accountState) {
        return new NavigationFactory(app, preferences, repository, accountState);
    }
}
