/*
 * Fills the dependency fields of a SelectClassRecessAppsFragment from five providers supplied at
 * construction. Callers build it through create or the constructor, then call injectMembers once
 * per fragment instance. The analytics provider goes to a shared helper first, and the four
 * remaining providers are then read into the fragment's fields in order.
 */
package org.minovik.hyti.core.parentsmode.class_recess;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.playinstall.AppInstaller;

public final class ClassRecessMembersInjector implements MembersInjector<SelectClassRecessAppsFragment> {
  private final Provider<AnalyticsTracker> baseInjectorProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<AppInfoRepository> storeProvider;

  private final Provider<AppInstaller> ruleProvider;

  private final Provider<AppLoader> settingsProvider;

  public ClassRecessMembersInjector(
      Provider<AnalyticsTracker> baseInjectorProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> storeProvider,
      Provider<AppInstaller> ruleProvider,
      Provider<AppLoader> settingsProvider) {
    // These asserts run only when the JVM has assertions enabled. With them off, a null provider
    // is stored and fails later, when injectMembers calls get on it.
    assert baseInjectorProvider != null;
    this.baseInjectorProvider = baseInjectorProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert ruleProvider != null;
    this.ruleProvider = ruleProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<SelectClassRecessAppsFragment> create(
      Provider<AnalyticsTracker> baseInjectorProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> storeProvider,
      Provider<AppInstaller> ruleProvider,
      Provider<AppLoader> settingsProvider) {
    return new ClassRecessMembersInjector(
        baseInjectorProvider, persistenceProvider, storeProvider, ruleProvider, settingsProvider);
  }

  @Override
  public void injectMembers(SelectClassRecessAppsFragment instance) {
    // A null instance is rejected up front with an explicit message rather than failing at the
    // first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The analytics provider is passed on unresolved, so ManagerMembersInjector decides when get
    // is called on it.
    ManagerMembersInjector.injectManagerWith(instance, baseInjectorProvider);
    // Each injectMembers call reads the providers again, so injecting the same fragment twice
    // overwrites these fields.
    instance.mainRealm = persistenceProvider.get();
    instance.appMetaService = storeProvider.get();
    instance.appInstallerService = ruleProvider.get();
    instance.thirdPartyAppScanner = settingsProvider.get();
  }
}
