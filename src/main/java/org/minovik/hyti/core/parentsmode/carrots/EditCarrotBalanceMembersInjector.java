/*
 * Sets the mainRealm field of an EditCarrotBalanceViewModel from a RealmRepository provider; the
 * static create method and the constructor give the same injector.
 */
package org.minovik.hyti.core.parentsmode.carrots;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class EditCarrotBalanceMembersInjector
    implements MembersInjector<EditCarrotBalanceViewModel> {
  private final Provider<RealmRepository> mainRealmProvider;

  public EditCarrotBalanceMembersInjector(Provider<RealmRepository> mainRealmProvider) {
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
  }

  @Override
  public void injectMembers(EditCarrotBalanceViewModel instance) {
    // A null target is refused with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = mainRealmProvider.get();
  }

  public static MembersInjector<EditCarrotBalanceViewModel> create(
      Provider<RealmRepository> mainRealmProvider) {
    return new EditCarrotBalanceMembersInjector(mainRealmProvider);
  }
}
