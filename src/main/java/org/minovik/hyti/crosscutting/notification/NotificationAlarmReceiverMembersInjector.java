/*
 * Fills a NotificationAlarmReceiver's mainRealm and notificationService fields from two providers.
 * create is a static shortcut for the constructor, and injectMembers must run on each receiver
 * before that receiver uses those fields.
 */
package org.minovik.hyti.crosscutting.notification;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

/**
 * Injects the repository and the NotificationService of a NotificationAlarmReceiver.
 */
public final class NotificationAlarmReceiverMembersInjector implements MembersInjector<NotificationAlarmReceiver> {
  private final Provider<RealmRepository> mainRealmProvider;
  private final Provider<NotificationService> notificationServiceProvider;

  public NotificationAlarmReceiverMembersInjector(
      Provider<RealmRepository> mainRealmProvider,
      Provider<NotificationService> notificationServiceProvider) {
    // assert checks run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, on get().
    assert mainRealmProvider != null;
    this.mainRealmProvider = mainRealmProvider;
    assert notificationServiceProvider != null;
    this.notificationServiceProvider = notificationServiceProvider;
  }

  public static MembersInjector<NotificationAlarmReceiver> create(
      Provider<RealmRepository> mainRealmProvider,
      Provider<NotificationService> notificationServiceProvider) {
    return new NotificationAlarmReceiverMembersInjector(mainRealmProvider, notificationServiceProvider);
  }

  @Override
  public void injectMembers(NotificationAlarmReceiver instance) {
    // A null receiver is rejected at once. Each call then asks both providers again, mainRealm
    // first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mainRealm = mainRealmProvider.get();
    instance.notificationService = notificationServiceProvider.get();
  }
}
