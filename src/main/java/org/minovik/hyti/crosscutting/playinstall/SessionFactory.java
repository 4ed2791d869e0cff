/*
 * Assembles AppInstaller objects from five providers: Context, AppInfoRepository,
 * NavigationService, RealmRepository and AnalyticsTracker. get() delegates to create(), which asks
 * each provider once, in field order, and passes the values positionally to the AppInstaller
 * constructor. The settings field holds the same AppInfoRepository type that RepositoryFactory
 * builds. Each call produces a separate installer, and no state is kept beyond the providers.
 */
package org.minovik.hyti.crosscutting.playinstall;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.onboarding.NavigationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SessionFactory implements Factory<AppInstaller> {

    private final Provider<Context> context;
    private final Provider<AppInfoRepository> settings;
    private final Provider<NavigationService> preferences;
    private final Provider<RealmRepository> repository;
    private final Provider<AnalyticsTracker> accountState;

    public SessionFactory(Provider<Context> context, Provider<AppInfoRepository> settings, Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<AnalyticsTracker> accountState) {
        // All five asserts are skipped unless assertions are enabled. A null provider then
        // surfaces only when create() runs.
        assert context != null;
        this.context = context;
        assert settings != null;
        this.settings = settings;
        assert preferences != null;
        this.preferences = preferences;
        assert repository != null;
        this.repository = repository;
        assert accountState != null;
        this.accountState = accountState;
    }

    @Override
    public AppInstaller get() {
        return create();
    }

    public AppInstaller create() {
        // Argument order must match the AppInstaller constructor: context, settings, preferences,
        // repository, accountState. The types all differ, so a mismatch is caught at compile time.
        return new AppInstaller(context.get(), settings.get(), preferences.get(), repository.get(), accountState.get());
    }

    public static Factory<AppInstaller> of(Provider<Context> context, Provider<AppInfoRepository> settings, Provider<NavigationService> preferences, Provider<RealmRepository> repository, Provider<AnalyticsTracker> accountState) {
        return new SessionFactory(context, settings, preferences, repository, accountState);
    }
}
