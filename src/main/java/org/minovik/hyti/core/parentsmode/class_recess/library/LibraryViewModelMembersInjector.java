/*
 * Fills the three dependency fields of a LibraryViewModel from providers given at construction: a
 * RealmRepository, an AppInfoRepository and a PlayStoreMetaService. The static create factory and
 * the constructor are equivalent. injectMembers then calls get on each provider once per call and
 * assigns the results directly, so the fields must be visible from this package.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class LibraryViewModelMembersInjector implements MembersInjector<LibraryViewModel> {
  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<AppInfoRepository> storeProvider;

  private final Provider<PlayStoreMetaService> settingsProvider;

  public LibraryViewModelMembersInjector(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> storeProvider,
      Provider<PlayStoreMetaService> settingsProvider) {
    // These asserts guard against null providers only when assertions are enabled at runtime;
    // otherwise the null is stored as is.
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<LibraryViewModel> create(
      Provider<RealmRepository> persistenceProvider,
      Provider<AppInfoRepository> storeProvider,
      Provider<PlayStoreMetaService> settingsProvider) {
    return new LibraryViewModelMembersInjector(
        persistenceProvider, storeProvider, settingsProvider);
  }

  @Override
  public void injectMembers(LibraryViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned one after another, so if a later get throws, the earlier fields keep
    // their new values.
    instance.mainRealm = persistenceProvider.get();
    instance.appMetaService = storeProvider.get();
    instance.googlePlayStoreMetaService = settingsProvider.get();
  }
}
