/*
 * Sets the three dependency fields of a CountdownOverlayService that already exists: an
 * AppBlocker, a RealmRepository and a NotificationService, each taken from its provider on every
 * injectMembers call.
 */
package org.minovik.hyti.crosscutting.appblocker;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.notification.NotificationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class CountdownOverlayServiceInjector implements MembersInjector<CountdownOverlayService> {
  private final Provider<AppBlocker> blockerProvider;
  private final Provider<RealmRepository> persistenceProvider;
  private final Provider<NotificationService> notifierProvider;

  public CountdownOverlayServiceInjector(
      Provider<AppBlocker> blockerProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<NotificationService> notifierProvider) {
    // With assertions disabled these checks do nothing, so a null provider only shows up as a
    // NullPointerException inside injectMembers.
    assert blockerProvider != null;
    this.blockerProvider = blockerProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public void injectMembers(CountdownOverlayService instance) {
    // The null check comes first, so no provider is queried for a missing target. The fields are
    // then assigned one by one, and a provider that throws leaves the later fields unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appBlockingService = blockerProvider.get();
    instance.persistenceService = persistenceProvider.get();
    instance.notificationService = notifierProvider.get();
  }

  public static MembersInjector<CountdownOverlayService> create(
      Provider<AppBlocker> blockerProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<NotificationService> notifierProvider) {
    return new CountdownOverlayServiceInjector(
        blockerProvider, persistenceProvider, notifierProvider);
  }
}
