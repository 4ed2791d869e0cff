/*
 * Fills the dependencies of an EditCarrotBalanceFragment that already exists. The analytics
 * tracker goes through the shared ManagerMembersInjector helper, then a RealmRepository is written
 * straight into the fragment's mainRealm field. Only providers are stored, so every injectMembers
 * call asks them again for their values.
 */
package org.minovik.hyti.core.parentsmode.carrots;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class CarrotsMembersInjector implements MembersInjector<EditCarrotBalanceFragment> {
  private final Provider<AnalyticsTracker> startupManagerProvider;
  private final Provider<RealmRepository> mainRealmProvider;

  public CarrotsMembersInjector(
      Provider<AnalyticsTracker> startupManagerProvider, Provider<RealmRepository> mainRealmProvider) {
    // The assert checks run only when assertions are enabled; otherwise a null provider is stored
    // and fails later inside injectMembers.
    assert startupManagerProvider != null;
    this.startupManagerProvider = startupManagerProvider;
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
  }

  @Override
  public void injectMembers(EditCarrotBalanceFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider itself is handed over, not a tracker it has already produced.
    org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector.injectManagerWith(
        instance, startupManagerProvider);
    instance.mainRealm = mainRealmProvider.get();
  }

  public static MembersInjector<EditCarrotBalanceFragment> create(
      Provider<AnalyticsTracker> startupManagerProvider, Provider<RealmRepository> mainRealmProvider) {
    return new CarrotsMembersInjector(startupManagerProvider, mainRealmProvider);
  }
}
