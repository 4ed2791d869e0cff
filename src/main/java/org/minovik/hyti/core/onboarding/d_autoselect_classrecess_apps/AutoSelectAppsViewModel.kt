/*
 * Backs the onboarding step that recommends class or recess apps for the session's kid. Injected
 * repositories supply Realm data, installed-app scans, install state and analytics. appType must
 * be set before the queries that filter by it. loadSelectableApps fills selectableApps with
 * recommendation items, whose isSelected flags decide what saveSelectedApps writes as
 * KidAppSelection rows. loadAppsForMode scans installed apps off the main thread and raises
 * loading while it runs, which consumeBackPress reports.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.RecommendationsConfirmedEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.appmeta.AppLoader
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService
import org.minovik.hyti.crosscutting.playinstall.AppInstaller
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.TypedItem
import android.databinding.ObservableField
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AutoSelectAppsViewModel : ViewModel() {

  @Inject lateinit var mainRealm: RealmRepository
  @Inject lateinit var thirdPartyAppScanner: AppLoader
  @Inject lateinit var appMetaService: AppInfoRepository
  @Inject lateinit var appInstallerService: AppInstaller
  @Inject lateinit var analyticsService: AnalyticsTracker
  @Inject lateinit var googlePlayStoreMetaService: PlayStoreMetaService
  @SuppressLint("StaticFieldLeak")
  @Inject lateinit var context: Context

  /**
   * Must be assigned before saveSelectedApps, loadSelectableApps, hasClassRecessRelations or
   * getUnassignedApps run; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var appType: ActivityKind

  val progressLive = ObservableField<Int>()

  val relations: MutableList<KidAppSelection> = mutableListOf()

  val selectableApps: MutableList<AutoSelectItem> = mutableListOf()
  var selectionSubject: BehaviorSubject<SelectionChangedEvent> = BehaviorSubject.create()
    private set
  val recommendationSubject: BehaviorSubject<RecommendationChangedEvent> = BehaviorSubject.create()
  var subscription: Disposable? = null
  /**
   * Holds the size of the list from the last loadAppsForMode scan; classAppCount returns it.
   */
  var appCount = 0
  var lastCount = 0
  /**
   * Written on an io thread inside loadAppsForMode and read from the caller's thread.
   */
  var loading = false
    private set
  var kidName: String? = null

  init {
    App.COMPONENT.injectAutoSelectAppsViewModel(this)
  }

  fun saveSelectedApps() {
    mainRealm.withRealm<Unit> { realm ->
      val kidModel = realm.where(Session::class.java)
          .findFirst()!!.kid
      val selected = recommendedApps().filter { it.isSelected }
      // Every selected id must exist as an App2 row. Otherwise the !! throws before the
      // transaction starts, so nothing is written.
      val asyncApps = selected.map { item ->
        realm.where(App2::class.java)
            .equalTo("id", item.app.id)
            .findFirst()!!
      }
      // Fetched before the transaction, so each new selection is compared with the relations as
      // they stood before this save; only apps not already related get their id appended to
      // appIds.
      val relations = kidModel.getKidAppRelations(realm)
      realm.executeTransaction {
        asyncApps.forEach { app ->
          val selection = KidAppSelection.create(kidModel.id, app.id, appType, app.label)
          // copyToRealmOrUpdate updates a row with the same primary key instead of adding a second
          // one, so saving an app twice does not duplicate it.
          val asyncSelection = realm.copyToRealmOrUpdate(selection)
          if (!relations.contains(asyncSelection)) {
            kidModel.appIds.add(asyncSelection.appId)
          }
          googlePlayStoreMetaService.cacheLabel(app.id, app.label)
        }
      }.also {
        // Runs only after executeTransaction returns, so a throwing transaction sends no event;
        // the event lists every saved id, including already related ones.
        analyticsService.logEvent(RecommendationsConfirmedEvent(asyncApps.map { it.id }))
      }
    }
  }

  fun loadSelectableApps() {
    selectableApps.clear()
    val available = mainRealm.withRealm { realm ->
      val kidLimit = realm.where(Session::class.java)
          .findFirst()!!.kid.getAge()
      realm.where(App2::class.java)
          .findAllSorted("label")
          .run { realm.copyAllFromRealm(this) }
          .filter {
            // An app qualifies only if it is ad-free, suits the kid's age, parses as FREE_NO_ADS
            // and matches appType; an ad-free app whose label parses to another model is dropped.
            it.adFree &&
                it.isSuitableForAge(kidLimit) &&
                App2.parseBusinessModel(it.businessModelLabel) == App2.BusinessModel.FREE_NO_ADS &&
                it.periodType == appType
          }
    }
    // Works on detached copies from copyAllFromRealm, so the list is usable outside the withRealm
    // block; installed apps are left out.
    selectableApps.addAll(
        available.filter { !appMetaService.isInstalled(it.id) }
            .map { AppItem(it) }
    )
  }

  fun hasAccount() =
      mainRealm.withRealm<Boolean> { realm ->
        realm.where(Account::class.java)
            .findFirst() != null
      }

  /**
   * Observable.create is cold, so each subscription scans again; the work runs on an io thread and
   * the list arrives on the main thread.
   */
  fun loadAppsForMode(
      mode: AutoSelectAppsAdapter.SelectionMode): Observable<List<TypedItem>> =
      Observable.create<List<TypedItem>> {
        loading = true
        thirdPartyAppScanner.scanInstalledApps()
        val start = System.currentTimeMillis()
        val apps = if (mode == AutoSelectAppsAdapter.SelectionMode.CLASS) thirdPartyAppScanner.getClassApps()
        else thirdPartyAppScanner.getRecessApps()
        // When the scanner returns null, apps!! throws inside create, and RxJava passes that to
        // onError.
        appCount = apps!!.size
        val elapsed = System.currentTimeMillis() - start
        // Keep the scanning screen visible for at least the minimum delay
        if (elapsed < getDelay()) {
          try {
            // Example: a scan taking 1200 ms sleeps 1800 ms more, so the list arrives after 3
            // seconds; an interrupt just ends the wait early.
            Thread.sleep(getDelay() - elapsed)
          } catch (e: InterruptedException) {
          }
        }
        loading = false
        it.onNext(apps)
        it.onComplete()
      }
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())

  fun queryKidName() = mainRealm.withRealm<String>(KidNameQuery)

  fun queryRecessLimit() = mainRealm.withRealm(KidRecessLimitQuery)

  /**
   * Reloads selectableApps as a side effect, then keeps recommendations whose id matches a saved
   * relation of this appType.
   */
  fun getUnassignedApps() =
      queryKidRelations()
          .run {
            loadSelectableApps()
            recommendedApps().filter { app -> this.any { it.appId == app.app.id } }
          }

  /**
   * Returns false when no Account row exists; otherwise true if any kid under the account has a
   * relation whose type equals appType's name.
   */
  fun hasClassRecessRelations() =
      mainRealm.withRealm<Boolean> { realm ->
        val kid = realm.where(Account::class.java)
            .findFirst() ?: return@withRealm false
        val models = kid.kids
        models.any { kidModel ->
          kidModel.getKidAppRelations(realm)
              .any { it.type == appType.name }
        }
      }

  /**
   * Returns detached copies sorted by label, for the session kid and the current appType only;
   * throws when no Session exists.
   */
  private fun queryKidRelations() =
      mainRealm.withRealm<List<KidAppSelection>> { realm ->
        val kidModel = realm.where(Session::class.java)
            .findFirst()!!.kid
        val relations = realm.where(KidAppSelection::class.java)
            .equalTo("kidId", kidModel.id)
            .equalTo("type", appType.name)
            .findAllSorted("label")
        realm.copyAllFromRealm(relations)
      }

  /** The step of AutoSelectAppsActivity shown last. */
  private var step = 0

  var pendingPackageName: String? = null

  fun currentStep() = step

  fun saveStep(step: Int) {
    this.step = step
  }

  /** Back is held while the installed apps are scanned. */
  fun consumeBackPress() = loading

  /** Apps found by the last scan (class apps, or recess apps after the recess scan). */
  fun classAppCount() = appCount

  /** The recommendations the user can pick from. */
  fun recommendedApps() = selectableApps.filterIsInstance<AppItem>()

  /** The picked recommendations, to be installed. */
  fun selectedApps() = recommendedApps().filter { it.isSelected }

  /** True when recommendations were picked, so the install page is shown instead of all apps. */
  fun hasSelectedRecommendations() = selectedApps().isNotEmpty()

  class SelectionChangedEvent(val appId: String,
      val selected: Boolean)

  class RecommendationChangedEvent(val appId: String)

  companion object SleepDelay {

    private val minDelayMillis = TimeUnit.SECONDS.toMillis(3)

    private fun getDelay() = minDelayMillis
  }


}
