/*
 * Fills five fields of a HytiAndroidService instance from providers that are held since
 * construction. A call to injectMembers rejects null, then reads each provider once and stores its
 * value. The device control service is set first and the notification service last. No values are
 * cached between calls, so every injection asks the providers again.
 */
package org.minovik.hyti.crosscutting;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.notification.NotificationService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.update.AppUpdateChecker;
import org.minovik.hyti.crosscutting.usage.AppForegroundBroadcaster;

public final class HytiAndroidServiceMembersInjector implements MembersInjector<HytiAndroidService> {
  /**
   * Feeds hytiDeviceControlService with the DeviceControlService type, which BlockerFactory is
   * able to produce.
   */
  private final Provider<DeviceControlService> configProvider;

  private final Provider<AppForegroundBroadcaster> eventSinkProvider;

  private final Provider<AppUpdateChecker> updateProvider;

  private final Provider<RealmRepository> persistenceProvider;

  private final Provider<NotificationService> notifierProvider;

  public HytiAndroidServiceMembersInjector(
      Provider<DeviceControlService> configProvider,
      Provider<AppForegroundBroadcaster> eventSinkProvider,
      Provider<AppUpdateChecker> updateProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<NotificationService> notifierProvider) {
    // These checks apply only with assertions enabled; without them a null provider is kept and
    // fails later, inside injectMembers.
    assert configProvider != null;
    this.configProvider = configProvider;
    assert eventSinkProvider != null;
    this.eventSinkProvider = eventSinkProvider;
    assert updateProvider != null;
    this.updateProvider = updateProvider;
    assert persistenceProvider != null;
    this.persistenceProvider = persistenceProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
  }

  /**
   * Same as the constructor, with identical argument order, but returned as
   * MembersInjector<HytiAndroidService>.
   */
  public static MembersInjector<HytiAndroidService> create(
      Provider<DeviceControlService> configProvider,
      Provider<AppForegroundBroadcaster> eventSinkProvider,
      Provider<AppUpdateChecker> updateProvider,
      Provider<RealmRepository> persistenceProvider,
      Provider<NotificationService> notifierProvider) {
    return new HytiAndroidServiceMembersInjector(
        configProvider,
        eventSinkProvider,
        updateProvider,
        persistenceProvider,
        notifierProvider);
  }

  @Override
  public void injectMembers(HytiAndroidService instance) {
    // Explicit null check so the error says what was wrong, instead of failing on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are queried in this fixed order. An exception from one leaves every later field
    // unset for this call.
    instance.hytiDeviceControlService = configProvider.get();
    instance.appUsageBroadcastService = eventSinkProvider.get();
    instance.appUpdateService = updateProvider.get();
    instance.mainRealm = persistenceProvider.get();
    instance.notificationService = notifierProvider.get();
  }
}
