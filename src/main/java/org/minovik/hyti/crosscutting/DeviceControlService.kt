/*
 * Pairs each start or stop of blocking and usage tracking with a write of the matching Flags
 * value, so the stored state follows the last command; the status bar lockdown is only delegated,
 * not stored.
 */
package org.minovik.hyti.crosscutting

import javax.inject.Inject
import org.minovik.hyti.crosscutting.appblocker.AppBlocker
import org.minovik.hyti.crosscutting.appblocker.StatusBarLockdownService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.usage.AppUsagePersistor

/**
 * Starts and stops app blocking, usage tracking and the status bar lockdown. The blocking and
 * usage tracking states are stored in the main realm.
 */
class DeviceControlService @Inject constructor(
    private val mainRealm: RealmRepository,
    private val blockingService: AppBlocker,
    private val usagePersistor: AppUsagePersistor,
    private val statusBarLockdownService: StatusBarLockdownService
) {

  /**
   * Stops usage tracking, then blocking, then the status bar lockdown; only the first two write
   * their flags as false.
   */
  fun stopAll() {
    stopUsageTracking()
    stopBlocking()
    stopStatusBarLockdown()
  }

  fun startBlocking() {
    // The blocker starts before the flag is written, so if start throws, isPinned keeps its old
    // value.
    blockingService.start()
    mainRealm.withRealm(BlockingOnTransaction::markBlockingOn)
  }

  fun stopBlocking() {
    blockingService.stop()
    mainRealm.withRealm(BlockingOffTransaction::markBlockingOff)
  }
  fun startUsageTracking() {
    // Usage tracking is stored as isArchived, which HytiAndroidService reads back when it is
    // created.
    usagePersistor.start()
    mainRealm.withRealm(UsageOnTransaction::markUsageOn)
  }

  fun stopUsageTracking() {
    usagePersistor.stop()
    mainRealm.withRealm(UsageOffTransaction::markUsageOff)
  }

  fun startStatusBarLockdown() {
    statusBarLockdownService.lockStatusBar()
  }

  fun stopStatusBarLockdown() {
    statusBarLockdownService.releaseStatusBar()
  }

}
