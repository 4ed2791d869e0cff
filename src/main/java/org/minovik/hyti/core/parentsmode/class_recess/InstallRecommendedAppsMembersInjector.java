/*
 * Completes an InstallRecommendedAppsViewModel by assigning four dependencies straight into its
 * fields: the RealmRepository to mainRealm, an Android Context to context, the AnalyticsTracker to
 * analyticsService and the PlayStoreMetaService to googlePlayStoreMetaService. No helper is
 * involved; each value comes from its own provider, held for the injector's whole life.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import android.content.Context;
import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class InstallRecommendedAppsMembersInjector
    implements MembersInjector<InstallRecommendedAppsViewModel> {
  private final Provider<RealmRepository> mainRealmProvider;
  /**
   * The Context is whatever the binding behind this provider returns; the injector does not choose
   * between application and activity contexts.
   */
  private final Provider<Context> contextProvider;
  private final Provider<AnalyticsTracker> analyticsServiceProvider;
  private final Provider<PlayStoreMetaService> googlePlayStoreMetaServiceProvider;

  public InstallRecommendedAppsMembersInjector(
      Provider<RealmRepository> mainRealmProvider,
      Provider<Context> contextProvider,
      Provider<AnalyticsTracker> analyticsServiceProvider,
      Provider<PlayStoreMetaService> googlePlayStoreMetaServiceProvider) {
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert googlePlayStoreMetaServiceProvider != null;
    this.googlePlayStoreMetaServiceProvider = googlePlayStoreMetaServiceProvider;
  }

  @Override
  public void injectMembers(InstallRecommendedAppsViewModel instance) {
    // A null target is rejected before any provider is touched, so a failed call leaves every
    // provider unused.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in order; if a provider throws midway, fields already set keep their new
    // values and the later ones stay untouched.
    instance.mainRealm = mainRealmProvider.get();
    instance.context = contextProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.googlePlayStoreMetaService = googlePlayStoreMetaServiceProvider.get();
  }

  public static MembersInjector<InstallRecommendedAppsViewModel> create(
      Provider<RealmRepository> mainRealmProvider,
      Provider<Context> contextProvider,
      Provider<AnalyticsTracker> analyticsServiceProvider,
      Provider<PlayStoreMetaService> googlePlayStoreMetaServiceProvider) {
    return new InstallRecommendedAppsMembersInjector(
        mainRealmProvider, contextProvider, analyticsServiceProvider, googlePlayStoreMetaServiceProvider);
  }
}
