/*
 * Injects a single member, mainRealm, into an AppRatingDialog, reading it from the RealmRepository
 * provider each time injectActivity runs; injectMembers just forwards to that method.
 */
package org.minovik.hyti.core.parentsmode.feedback;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class FeedbackActivityMembersInjector implements MembersInjector<AppRatingDialog> {
  private final Provider<RealmRepository> dataStore;

  public FeedbackActivityMembersInjector(Provider<RealmRepository> dataStore) {
    assert dataStore != null;
    this.dataStore = dataStore;
  }

  public static MembersInjector<AppRatingDialog> create(Provider<RealmRepository> dataStore) {
    return new FeedbackActivityMembersInjector(dataStore);
  }

  @Override
  public void injectMembers(AppRatingDialog instance) {
    injectActivity(instance);
  }

  /**
   * Named injectActivity but takes an AppRatingDialog; a null argument raises NullPointerException
   * before the provider is read.
   */
  public void injectActivity(AppRatingDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = dataStore.get();
  }
}
