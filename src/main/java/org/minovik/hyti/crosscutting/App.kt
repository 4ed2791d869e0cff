/*
 * Boots the application process: onCreate runs a fixed chain of setup steps, from clearing session
 * preferences and planting the log tree, through building the dependency component and injecting
 * the services held on this object, to seeding default database rows and starting background work.
 * Static handles in the companion give code without a context access to the instance, the
 * component and the session preferences. A default uncaught-exception handler, installed first,
 * either returns a kids-mode user to the app's launcher or passes the crash on. Install referrer
 * data goes to the analytics tracker once per install, and AppsFlyer attribution callbacks are
 * logged.
 */
package org.minovik.hyti.crosscutting

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Process
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.squareup.leakcanary.LeakCanary
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.jetbrains.anko.runOnUiThread
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.AppClosedEvent
import org.minovik.hyti.crosscutting.analytics.events.onboarding.GoogleReferrerEvent
import org.minovik.hyti.crosscutting.appmeta.AppLoader
import org.minovik.hyti.crosscutting.di.AppComponent
import org.minovik.hyti.crosscutting.di.AppComponentProvider
import org.minovik.hyti.crosscutting.launcher.FakeLauncherActivity
import org.minovik.hyti.crosscutting.launcher.LauncherControlService
import org.minovik.hyti.crosscutting.logging.LogbackFileTree
import org.minovik.hyti.crosscutting.notification.NotificationService
import org.minovik.hyti.crosscutting.onboarding.StartupRouter
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.ChangeObserver
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Flags
import org.minovik.hyti.crosscutting.persistence.model.LabelGroup
import org.minovik.hyti.crosscutting.persistence.model.Label
import org.minovik.hyti.crosscutting.persistence.model.Preferences
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.playinstall.AppInstaller
import org.minovik.hyti.crosscutting.receiver.LeaveAppService
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : Application() {

  /**
   * Each is assigned during onCreate, so it can be read only after onCreate has passed the
   * matching step; in the LeakCanary analyzer process onCreate returns early and none of them is
   * assigned.
   */
  companion object {
    lateinit var INSTANCE: App
    lateinit var COMPONENT: AppComponent
    lateinit var SESSION_PREFS: SharedPreferences
    /**
     * Both suffix patterns are end-anchored and applied in order, so "a.b.debug.rc" becomes
     * "a.b.debug" and then "a.b", while a name with ".rc" in the middle is left as is.
     */
    lateinit var packageSuffix: String
  }

  /**
   * These fields and the ones further down are lateinit: reading one before it is assigned throws,
   * so onCreate uses them only after injectComponent.
   */
  lateinit var navigatorService: NavigationService
  lateinit var startupRouter: StartupRouter
  lateinit var databaseChangeRecorder: ChangeObserver
  internal lateinit var cottontailSyncService: SyncCoordinator

  override fun onCreate() {
    super.onCreate()

    // The crash handler is installed before anything else so failures during the rest of startup
    // reach it; it reads mainRealm and startupRouter lazily, so a crash before injection
    // finishes throws inside the handler.
    installCrashHandler()
    // LeakCanary runs its heap analysis in a separate process of the same app; that process skips
    // all remaining setup, while the crash handler installed above still applies there.
    if (LeakCanary.isInAnalyzerProcess(this)) {
      Log.i(App::class.java.simpleName, "Leak Canary Analyzer process started. Skipping application init for this process.")
      return
    }

    LeakCanary.install(this)

    INSTANCE = this
    // Package name without the ".rc" / ".debug" build suffixes
    packageSuffix = packageName
        .replace(Regex("\\.rc$"), "")
        .replace(Regex("\\.debug$"), "")
    packageManager.getUserBadgedLabel("", Process.myUserHandle())

    // Order matters: session prefs are cleared before anything can write them, logging is planted
    // before later steps log, and the component must be built and injected before startupRouter,
    // mainRealm or any other service field is used below.
    initSession()
    initLogging()
    initHockeyApp()
    initPlaceholder()
    AppInitializer.prepare(this)
    initLibraries()
    initDaggerComponent()
    injectComponent()
    initCalligraphy()
    startupRouter.start()
    recordFirstLaunch()
    seedDefaultData()
    // The scan runs on its own thread, so app loading overlaps the setup steps that follow.
    scheduleBackgroundScan()
    initEmptyStep()
    initAppsFlyer()
    launcherControlService.registerActivities(KidsModeActivity::class.java, FakeLauncherActivity::class.java)
    databaseChangeRecorder.start()
    cottontailSyncService.start()
    notificationService.createNotificationChannel()
    LeaveAppService().enqueue(this, Intent(this, LeaveAppService::class.java))
    trackFirstLaunch()
    initNotificationRealm()
    notificationService.scheduleInactivityAlarm()

    Timber.i("Application created.")
  }

  /**
   * A null activeNetworkInfo, as when no network is active, gives false.
   */
  fun isNetworkConnected(): Boolean {
    val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected ?: false
  }

  lateinit var mainRealm: RealmRepository
  lateinit var launcherControlService: LauncherControlService
  lateinit var hytiDeviceControlService: DeviceControlService
  lateinit var appInstallerService: AppInstaller
  lateinit var analyticsService: AnalyticsTracker
  lateinit var notificationService: NotificationService
  lateinit var thirdPartyAppScanner: AppLoader

  /**
   * Clears the "session" preferences on every process start, so values stored there last only for
   * the life of the process.
   */
  private fun initSession() {
    SESSION_PREFS = getSharedPreferences("session", Context.MODE_PRIVATE)
    SESSION_PREFS.edit().clear().apply()
  }

  /**
   * The flag is written before the referrer query starts, so the query runs at most once per
   * install; if the connection fails or returns an error, it is not retried on later launches.
   */
  private fun trackFirstLaunch() {
    val prefs = getSharedPreferences("hyti", Context.MODE_PRIVATE)
    if (prefs.getBoolean("isFirstLaunch", true)) {
      prefs.edit().putBoolean("isFirstLaunch", false).apply()

      val referrerClient = InstallReferrerClient.newBuilder(this).build()
      referrerClient.startConnection(object : InstallReferrerStateListener {
        override fun onInstallReferrerServiceDisconnected() {
          Timber.d("Google Play disconnected")
        }

        // Response codes other than the three handled here fall through with nothing logged.
        override fun onInstallReferrerSetupFinished(i: Int) {
          when (i) {
            InstallReferrerResponse.OK -> {
              Timber.d("Google Play connection established")
              val response = referrerClient.installReferrer
              Timber.d("Referrer: ${response.installReferrer}")
              Timber.d("Click time: ${response.referrerClickTimestampSeconds}")
              Timber.d("Install begin time: ${response.installBeginTimestampSeconds}")
              analyticsService.logEvent(GoogleReferrerEvent(
                  response.installReferrer,
                  response.referrerClickTimestampSeconds,
                  response.installBeginTimestampSeconds
              ))
              // The close is wrapped, so a failure here is only logged and does not reach the
              // crash handler once the event has been sent.
              try {
                referrerClient.endConnection()
              } catch (e: Exception) {
                Timber.e(e)
              }
            }
            InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
              Timber.d("Google Play service unavailable")
            }
            InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
              Timber.d("Google Play feature not enabled")
            }
          }
        }
      })
    }

  }

  /**
   * AppLastSeenUpdater runs as one transaction on the realm opened by withRealm, and the
   * recommendation notification is scheduled in the same block after that transaction commits.
   */
  private fun initNotificationRealm() {
    mainRealm.withRealm { realm ->
      realm.executeTransaction(AppLastSeenUpdater(realm))
      notificationService.scheduleRecommendationNotification()
    }
  }

  /**
   * Lifecycle callbacks are registered here, so every activity created after this point logs its
   * transitions at verbose level.
   */
  private fun initLogging() {
    registerLifecycleCallbacks()
    Timber.plant(LogbackFileTree(this, Log.INFO, net.hockeyapp.android.utils.Util.getAppIdentifier(this)))
    Timber.i("Logging initialized.")
  }

  private fun initHockeyApp() {
    net.hockeyapp.android.metrics.MetricsManager.register(this)
  }

  private fun initPlaceholder() {}

  private fun registerLifecycleCallbacks() {
    registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
      // Yields null for a null receiver instead of throwing, and the log template then prints
      // "null".
      private fun Any?.classSimpleName() = this?.let { it::class.java.simpleName }

      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.v("onActivityCreated: ${activity.classSimpleName()}")
      }

      override fun onActivityStarted(activity: Activity) {
        Timber.v("onActivityStarted: ${activity.classSimpleName()}")
      }

      override fun onActivityResumed(activity: Activity) {
        Timber.v("onActivityResumed: ${activity.classSimpleName()}")
      }

      override fun onActivityPaused(activity: Activity) {
        Timber.v("onActivityPaused: ${activity.classSimpleName()}")
      }

      override fun onActivityStopped(activity: Activity) {
        Timber.v("onActivityStopped: ${activity.classSimpleName()}")
      }

      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Timber.v("onActivitySaveInstanceState: ${activity.classSimpleName()}")
      }

      override fun onActivityDestroyed(activity: Activity) {
        Timber.v("onActivityDestroyed: ${activity.classSimpleName()}")
      }
    })
  }

  private fun initLibraries() {
    com.jakewharton.threetenabp.AndroidThreeTen.init(this)
    net.danlew.android.joda.JodaTimeAndroid.init(this)
  }

  /**
   * Must run before injectComponent, which reads COMPONENT.
   */
  private fun initDaggerComponent() {
    Timber.d("Initializing dagger component...")
    COMPONENT = AppComponentProvider.createAppComponent(this)
  }

  private fun initEmptyStep() {}

  private fun injectComponent() {
    COMPONENT.injectApp(this)
  }

  /**
   * Sets the default font from a string resource and names the fontPath attribute that individual
   * views can use to choose another font.
   */
  private fun initCalligraphy() {
    CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
        .setDefaultFontPath(getString(R.string.defaultFontPath))
        .setFontAttrId(R.attr.fontPath)
        .build())
  }

  private fun recordFirstLaunch() {
    mainRealm.withRealm { realm ->
      AppFirstLaunchRecorder(realm)
    }
  }

  /**
   * Flags, LabelGroup and Preferences each get one default row only when their table has none, so
   * repeated launches add no duplicates; each insert runs in its own transaction.
   */
  private fun seedDefaultData() {
    mainRealm.withRealm { realm ->
      if (realm.where(Flags::class.java).findFirst() == null) {
        realm.executeTransaction { realm.copyToRealm(Flags()) }
      }
      if (realm.where(LabelGroup::class.java).findFirst() == null) {
        realm.executeTransaction {
          // The new group's adultLabels starts with one Label per launchable app, built from its
          // appId; with no launchable apps the list stays empty.
          realm.copyToRealm(LabelGroup()).adultLabels.addAll(
              appInstallerService.getLaunchableApps().map { Label.fromPackageName(it.appId) })
        }
      }
      if (realm.where(Preferences::class.java).findFirst() == null) {
        realm.executeTransaction { realm.insert(Preferences()) }
      }
    }
  }

  /**
   * The previous default handler is captured before it is replaced, so crashes not handled here
   * can be passed on to it.
   */
  private fun installCrashHandler() {
    val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
    // The isInitialized check sends crashes that happen before injection straight to the previous
    // handler, without reading an unset field.
    Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
      exception.printStackTrace()
      // The crash is handled here only while at least one Session row exists; otherwise it is
      // handed to the previous default handler.
      if (::mainRealm.isInitialized && mainRealm.withRealm { realm -> realm.where(Session::class.java).count() > 0L }) {
        // runOnUiThread posts the branch to the main thread, so the current activity is navigated
        // or finished there rather than on the crashing thread.
        runOnUiThread {
          // In kids mode, go back to our launcher instead of passing the crash on
          if (startupRouter.currentActivity is KidsModeActivity) {
            // The previous handler is not called in this branch.
            navigatorService.navigate(startupRouter.currentActivity!!, NavigationTarget.OUR_LAUNCHER)
          } else {
            startupRouter.currentActivity?.finish()
            oldHandler.uncaughtException(thread, exception)
          }
        }
      } else {
        oldHandler?.uncaughtException(thread, exception)
      }
    }
  }

  /**
   * loadDefaultApps finishes before loadLibraryApps starts, both on a new thread; the empty
   * subscriber discards the result.
   */
  private fun scheduleBackgroundScan() {
    Observable.fromCallable(Callable {
      with(thirdPartyAppScanner) {
        loadDefaultApps()
        loadLibraryApps()
      }
    }).subscribeOn(Schedulers.newThread())
        .subscribe { }
  }

  /**
   * init registers the key from a string resource and the listener before startTracking begins
   * tracking.
   */
  private fun initAppsFlyer() {
    AppsFlyerLib.getInstance().init(
        getString(R.string.apps_flyer_key),
        AttributionListener(),
        applicationContext
    )
    AppsFlyerLib.getInstance().startTracking(this)
  }

  override fun onTerminate() {
    super.onTerminate()
    analyticsService.logEvent(AppClosedEvent.closedByAndroid())
    startupRouter.stop()
  }

  /**
   * Only logs: each conversion or attribution entry goes out at debug level as key -> value, and
   * failures at error level; nothing is stored or forwarded.
   */
  internal class AttributionListener : AppsFlyerConversionListener {

    override fun onInstallConversionDataLoaded(data: Map<String, String>) {
      data.keys.forEach {
        Timber.d("AppsFlyer onInstallConversionDataLoaded item: $it -> ${data[it]}")
      }
    }

    override fun onInstallConversionFailure(error: String) {
      Timber.e("AppsFlyer onInstallConversionFailure: $error")
    }

    override fun onAppOpenAttribution(data: Map<String, String>) {
      data.keys.forEach {
        Timber.d("AppsFlyer onAppOpenAttribution item: $it -> ${data[it]}")
      }
    }

    override fun onAttributionFailure(error: String) {
      Timber.e("AppsFlyer onAttributionFailure: $error")
    }
  }
}
