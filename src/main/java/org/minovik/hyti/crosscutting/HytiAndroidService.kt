/*
 * A sticky foreground service. On creation it injects its dependencies, shows the foreground
 * notification and reapplies the stored blocking and usage-tracking states. It then starts the
 * update checker and the foreground-app broadcaster.
 */
package org.minovik.hyti.crosscutting

import android.app.Service
import android.content.Intent
import android.os.IBinder
import javax.inject.Inject
import org.minovik.hyti.crosscutting.notification.NotificationService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.update.AppUpdateChecker
import org.minovik.hyti.crosscutting.usage.AppForegroundBroadcaster

class HytiAndroidService : Service() {
  @Inject
  lateinit var appUsageBroadcastService: AppForegroundBroadcaster

  @Inject
  lateinit var appUpdateService: AppUpdateChecker

  @Inject
  lateinit var mainRealm: RealmRepository

  @Inject
  lateinit var hytiDeviceControlService: DeviceControlService

  @Inject
  lateinit var notificationService: NotificationService

  override fun onCreate() {
    super.onCreate()
    // Injection must come first, because each lateinit field below stays unset until then and
    // throws on access.
    App.COMPONENT.injectHytiAndroidService(this)

    startForeground(NotificationService.ForegroundServiceNotificationId, notificationService.buildForegroundNotification(this))

    syncDeviceControl()

    appUpdateService.start()
    appUsageBroadcastService.start()
  }

  private fun syncDeviceControl() {
    // Reads a detached copy of Flags. isPinned drives blocking and isArchived drives usage
    // tracking, and each branch rewrites the same flag value.
    val appSettings = mainRealm.withRealm(HytiAndroidServiceSettingsLookup::findAppSettings)
    if (appSettings.isPinned) {
      hytiDeviceControlService.startBlocking()
    } else {
      hytiDeviceControlService.stopBlocking()
    }
    if (appSettings.isArchived) {
      hytiDeviceControlService.startUsageTracking()
    } else {
      hytiDeviceControlService.stopUsageTracking()
    }
  }

  override fun onBind(intent: Intent): IBinder? = null

  override fun onStartCommand(
    @Suppress("UNUSED_PARAMETER") intent: Intent?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") startId: Int
  ): Int {
    // START_STICKY asks the system to recreate the service after killing it, which runs onCreate
    // and this sync again.
    return Service.START_STICKY
  }
}
