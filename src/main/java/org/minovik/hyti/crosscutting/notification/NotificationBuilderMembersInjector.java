/*
 * Sets a NotificationBuilder's notificationService field from one provider each time injectMembers
 * is called; create only wraps the constructor.
 */
package org.minovik.hyti.crosscutting.notification;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the NotificationService of a NotificationBuilder.
 */
public final class NotificationBuilderMembersInjector implements MembersInjector<NotificationBuilder> {
  private final Provider<NotificationService> notificationServiceProvider;

  public NotificationBuilderMembersInjector(
      Provider<NotificationService> notificationServiceProvider) {
    // Enforced only when Java assertions are enabled; otherwise a null provider is kept until
    // get() is called on it.
    assert notificationServiceProvider != null;
    this.notificationServiceProvider = notificationServiceProvider;
  }

  public static MembersInjector<NotificationBuilder> create(
      Provider<NotificationService> notificationServiceProvider) {
    return new NotificationBuilderMembersInjector(notificationServiceProvider);
  }

  @Override
  public void injectMembers(NotificationBuilder instance) {
    // A null target throws NullPointerException before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationService = notificationServiceProvider.get();
  }
}
