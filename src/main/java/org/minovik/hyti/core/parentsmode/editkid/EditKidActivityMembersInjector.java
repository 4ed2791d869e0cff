/*
 * Fills the injectable members of an EditKidActivity from two providers. injectMembers delegates
 * to injectActivity, which rejects a null target and hands the instance and the AnalyticsTracker
 * provider to ComponentMembersInjector.injectComponentWith. It then sets mainRealm from the
 * RealmRepository provider.
 */
package org.minovik.hyti.core.parentsmode.editkid;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class EditKidActivityMembersInjector implements MembersInjector<EditKidActivity> {
  private final Provider<AnalyticsTracker> activityComponent;
  private final Provider<RealmRepository> dataStore;

  public EditKidActivityMembersInjector(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore) {
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored as is, and the failure only shows up later at get().
    assert activityComponent != null;
    this.activityComponent = activityComponent;
    assert dataStore != null;
    this.dataStore = dataStore;
  }

  public static MembersInjector<EditKidActivity> create(Provider<AnalyticsTracker> activityComponent, Provider<RealmRepository> dataStore) {
    return new EditKidActivityMembersInjector(activityComponent, dataStore);
  }

  @Override
  public void injectMembers(EditKidActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(EditKidActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ComponentMembersInjector.injectComponentWith(instance, activityComponent);
    // This runs after the helper call, so if injectComponentWith throws, mainRealm is left unset.
    instance.mainRealm = dataStore.get();
  }
}
