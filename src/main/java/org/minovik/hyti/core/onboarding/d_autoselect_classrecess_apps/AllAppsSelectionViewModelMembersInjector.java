/*
 * Fills three fields of an AllAppsSelectionViewModel from providers held at construction. The
 * constructor, reached directly or through create, only captures the providers. injectMembers
 * later pulls one value from each and assigns appScanner, mainRealm and appMetaService in that
 * order.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.AppLoader;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class AllAppsSelectionViewModelMembersInjector implements dagger.MembersInjector<AllAppsSelectionViewModel> {
  private final Provider<AppLoader> repositoryProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<AppInfoRepository> schedulerProvider;

  public AllAppsSelectionViewModelMembersInjector(
      Provider<AppLoader> repositoryProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> schedulerProvider) {
    // These assert checks run only when the JVM has assertions enabled. Otherwise a null provider
    // is stored and fails later, with a NullPointerException, when injectMembers calls get on it.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(AllAppsSelectionViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider anew, so whether two injected instances share an object
    // depends on how the provider is bound, not on this class.
    instance.appScanner = repositoryProvider.get();
    instance.mainRealm = persistenceProvider.get();
    instance.appMetaService = schedulerProvider.get();
  }

  public static dagger.MembersInjector<AllAppsSelectionViewModel> create(
      Provider<AppLoader> repositoryProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> schedulerProvider) {
    return new AllAppsSelectionViewModelMembersInjector(
        repositoryProvider, persistenceProvider, schedulerProvider);
  }
}
