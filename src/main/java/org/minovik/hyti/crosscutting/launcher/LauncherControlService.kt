/*
 * Turns the app's launcher activity and a fake launcher activity on or off through PackageManager
 * component settings, and reports which package the HOME intent currently resolves to. Each public
 * toggle funnels into setComponentEnabled, which maps the boolean to a component state and picks
 * the kill flag. The two activity classes come from registerActivities, which must run before any
 * toggle.
 */
package org.minovik.hyti.crosscutting.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import timber.log.Timber

class LauncherControlService(private val context: Context) {

  /**
   * Unset until registerActivities runs; any toggle before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var launcherClass: Class<*>
  private lateinit var fakeLauncherClass: Class<*>
  private var exiting = false

  fun registerActivities(launcherClass: Class<*>, fakeLauncherClass: Class<*>) {
    this.launcherClass = launcherClass
    this.fakeLauncherClass = fakeLauncherClass
  }
  fun enableLauncher() {
    setComponentEnabled(launcherClass, true)
  }

  /**
   * Only this toggle can pass killApp, so only it can let the system stop the app's process.
   */
  fun disableLauncher(killApp: Boolean = false) {
    setComponentEnabled(launcherClass, false, killApp)
  }

  fun enableFakeLauncher() {
    setComponentEnabled(fakeLauncherClass, true)
  }

  fun disableFakeLauncher() {
    setComponentEnabled(fakeLauncherClass, false)
  }


  /**
   * Enables our home activity and clears the stored default home, by toggling the fake launcher,
   * so that the home chooser is offered.
   */
  fun prepareDefaultLauncherSelection() {
    enableLauncher()
    enableFakeLauncher()
    disableFakeLauncher()
  }

  fun setExiting(exiting: Boolean) {
    this.exiting = exiting
  }

  /**
   * Computed on every read, so it reflects the current default and can throw just as
   * getHomePackageName does.
   */
  val defaultLauncherPackage: String
    get() = getHomePackageName()

  /**
   * toLowerCase uses the default locale before comparing the manufacturer string.
   */
  fun isHuaweiDevice() = Build.MANUFACTURER.toLowerCase() == "huawei"

  private fun setComponentEnabled(
    c: Class<*>,
    enabled: Boolean,
    killApp: Boolean = false) {

    Timber.d("${if (enabled) "Enabling" else "Disabling"} launcher: ${c.name} ...")
    val name = ComponentName(context, c)
    val state = if (enabled) {
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    } else {
      PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    }
    // Flags of 0 let the package manager kill the app after the change, while DONT_KILL_APP keeps
    // it running.
    val flags = if (killApp) {
      0
    } else {
      PackageManager.DONT_KILL_APP
    }
    context.packageManager.setComponentEnabledSetting(name, state, flags)
    Timber.d("Launcher ${c.name} ${if (enabled) "enabled" else "disabled"}.")
  }

  /**
   * The !! throws a NullPointerException if no activity resolves for the MAIN/HOME intent with
   * MATCH_DEFAULT_ONLY.
   */
  fun getHomePackageName() : String {
    val localPackageManager = context.packageManager
    val intent = Intent("android.intent.action.MAIN")
    intent.addCategory("android.intent.category.HOME")
    return localPackageManager.resolveActivity(intent,
      PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.packageName
  }
}
