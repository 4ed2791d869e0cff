/*
 * Sets the single appMetaService field of a LibraryAdapter from one AppInfoRepository provider,
 * calling get on it anew on every injectMembers call.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;

public final class LibraryItemMembersInjector implements MembersInjector<LibraryAdapter> {
  private final Provider<AppInfoRepository> storeProvider;

  public LibraryItemMembersInjector(Provider<AppInfoRepository> storeProvider) {
    // This assert is skipped unless assertions are enabled, so a null provider would only show up
    // as a failure inside injectMembers.
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<LibraryAdapter> create(
      Provider<AppInfoRepository> storeProvider) {
    return new LibraryItemMembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(LibraryAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appMetaService = storeProvider.get();
  }
}
