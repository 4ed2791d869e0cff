/*
 * Fills an EditKidDetailsFragment's injectable members. injectMembers forwards to injectFragment,
 * which checks for null and passes the instance and the AnalyticsTracker provider to
 * ManagerMembersInjector.injectManagerWith. It then assigns mainRealm from the RealmRepository
 * provider.
 */
package org.minovik.hyti.core.parentsmode.editkid;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class EditKidFragmentMembersInjector implements MembersInjector<EditKidDetailsFragment> {
  private final Provider<AnalyticsTracker> activityComponent;
  private final Provider<RealmRepository> dataStore;

  /**
   * Both providers are only stored here, not called; values are pulled from them when
   * injectFragment runs, once for each fragment injected.
   */
  public EditKidFragmentMembersInjector(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore) {
    assert activityComponent != null;
    this.activityComponent = activityComponent;
    assert dataStore != null;
    this.dataStore = dataStore;
  }

  public static MembersInjector<EditKidDetailsFragment> create(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore) {
    return new EditKidFragmentMembersInjector(activityComponent, dataStore);
  }

  @Override
  public void injectMembers(EditKidDetailsFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(EditKidDetailsFragment instance) {
    // Fails with a descriptive NullPointerException before the helper or any provider is invoked,
    // so a null target never causes a provider lookup.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ManagerMembersInjector.injectManagerWith(instance, activityComponent);
    instance.mainRealm = dataStore.get();
  }
}
