/*
 * Sets the mainRealm field of a UserSettingsViewModel from a RealmRepository provider.
 * injectMembers delegates to injectModel, which rejects null before reading the provider.
 */
package org.minovik.hyti.core.parentsmode.settings;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class UserSettingsViewModelMembersInjector implements MembersInjector<UserSettingsViewModel> {
  private final Provider<RealmRepository> dataStore;

  public UserSettingsViewModelMembersInjector(Provider<RealmRepository> dataStore) {
    assert dataStore != null;
    this.dataStore = dataStore;
  }

  /**
   * Static factory that only calls the constructor; the result is typed as
   * MembersInjector<UserSettingsViewModel>.
   */
  public static MembersInjector<UserSettingsViewModel> create(Provider<RealmRepository> dataStore) {
    return new UserSettingsViewModelMembersInjector(dataStore);
  }

  @Override
  public void injectMembers(UserSettingsViewModel instance) {
    injectModel(instance);
  }

  public void injectModel(UserSettingsViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get() per injection, so injecting two view models calls the provider twice.
    instance.mainRealm = dataStore.get();
  }
}
