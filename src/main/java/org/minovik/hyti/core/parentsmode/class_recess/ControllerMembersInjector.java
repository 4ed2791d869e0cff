/*
 * Prepares a ClassRecessAppsFragment: the analytics tracker provider goes to the shared
 * ManagerMembersInjector helper, then three fields are filled directly. Provider names and field
 * names differ: the UsageRepository goes into settings, the RealmRepository into appRepository and
 * the AppInfoRepository into preferenceStore. The field types, not the provider names, tell which
 * value lands where.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.usage.UsageRepository;

public final class ControllerMembersInjector
    implements MembersInjector<ClassRecessAppsFragment> {
  private final Provider<AnalyticsTracker> startupManagerProvider;
  /**
   * Yields the UsageRepository assigned to the fragment's settings field.
   */
  private final Provider<UsageRepository> preferenceStoreProvider;
  private final Provider<RealmRepository> appRepositoryProvider;
  /**
   * Yields the AppInfoRepository assigned to the fragment's preferenceStore field.
   */
  private final Provider<AppInfoRepository> appMetaServiceProvider;

  public ControllerMembersInjector(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<UsageRepository> preferenceStoreProvider,
      Provider<RealmRepository> appRepositoryProvider,
      Provider<AppInfoRepository> appMetaServiceProvider) {
    // Each assert runs only with assertions enabled, so without them a null provider surfaces as a
    // NullPointerException on the first injectMembers call.
    assert startupManagerProvider != null;
    this.startupManagerProvider = startupManagerProvider;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
    assert appRepositoryProvider != null;
    this.appRepositoryProvider = appRepositoryProvider;
    assert appMetaServiceProvider != null;
    this.appMetaServiceProvider = appMetaServiceProvider;
  }

  @Override
  public void injectMembers(ClassRecessAppsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The tracker is handled first through the helper, before any of this fragment's own fields
    // are assigned.
    org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector.injectManagerWith(
        instance, startupManagerProvider);
    instance.settings = preferenceStoreProvider.get();
    instance.appRepository = appRepositoryProvider.get();
    instance.preferenceStore = appMetaServiceProvider.get();
  }

  public static MembersInjector<ClassRecessAppsFragment> create(
      Provider<AnalyticsTracker> startupManagerProvider,
      Provider<UsageRepository> preferenceStoreProvider,
      Provider<RealmRepository> appRepositoryProvider,
      Provider<AppInfoRepository> appMetaServiceProvider) {
    return new ControllerMembersInjector(
        startupManagerProvider, preferenceStoreProvider, appRepositoryProvider, appMetaServiceProvider);
  }
}
