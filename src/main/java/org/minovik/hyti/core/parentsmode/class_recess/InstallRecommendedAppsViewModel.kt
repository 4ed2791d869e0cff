/*
 * Lists the recommended apps that the current session's kid can still install, and records a
 * parent's pick. reloadApps fills apps with saved recommendations plus ad-free, age-suitable apps
 * for mode, and drops any that are installed or already linked. installApp looks its id up in that
 * list, so reloadApps must run first.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.content.Context
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.SelectAppAction
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppPairing
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.Session

/**
 * The view model holds an injected Context, so the lint warning for it is suppressed.
 */
@SuppressLint("StaticFieldLeak")
class InstallRecommendedAppsViewModel : ViewModel() {

	@Inject
	lateinit var context: Context

	@Inject
	lateinit var mainRealm: RealmRepository

	@Inject
	lateinit var analyticsService: AnalyticsTracker

	@Inject
	lateinit var googlePlayStoreMetaService: PlayStoreMetaService

	/**
	 * Holds the saved recommendations first, then the rest in label order. reloadApps replaces the
	 * contents in place.
	 */
	val apps = mutableListOf<App2>()
	/**
	 * Filters apps by periodType and tags each new selection.
	 */
	var mode: ActivityKind = ActivityKind.CLASS

	init {
		// Fills the @Inject fields, which must not be used before this runs.
		App.COMPONENT.injectInstallRecommendedAppsViewModel(this)
	}

	fun reloadApps() {
		apps.clear()
		apps.addAll(queryRecommendedApps())
	}

	val currentKid: Kid
		get() = mainRealm.withRealm(MainSettingsQuery)

	private fun queryRecommendedApps(): List<App2> {
		val (selectedRecommendedApps, suitableApps) = mainRealm.withRealm { buildAppLists(it) }
		val linkedApps = mainRealm.withRealm(LinkedAppsQuery)
		// Example: saved [A] and suitable [A, B, C] give [A, B, C]. If B has a launch intent and C
		// is already linked, only A remains.
		return (selectedRecommendedApps + suitableApps).filter {
			it.isNotInstalled && linkedApps.none { selection -> selection.appId == it.id }
		}
	}

	private fun buildAppLists(realm: ManagedRealm): Pair<List<App2>, List<App2>> {
		val kidAge = realm.where(Session::class.java).findFirst()!!.kid.getAge()
		val savedSelections = realm
			.where(Session::class.java)
			.findFirst()!!
			.kid.selectedRecommendedApps
			.let(realm::copyAllFromRealm)
			.map(KidAppPairing::app)

		val allApps = realm.copyAllFromRealm(realm.where(App2::class.java).findAllSorted("label"))
		// Saved selections skip this filter, so they stay listed even when the age or mode no
		// longer matches.
		val suitableApps = allApps.filter { it.adFree && it.isSuitableForAge(kidAge) && it.periodType == mode }
		val remainingApps = suitableApps.filter { app -> savedSelections.none { it.id == app.id } }
		return Pair(savedSelections, remainingApps)
	}

	private val App2.isNotInstalled: Boolean
		get() = context.packageManager.getLaunchIntentForPackage(id) == null

	fun installApp(id: String) {
		mainRealm.withRealm { realm ->
			val kid = realm.where(Session::class.java).findFirst()!!.kid
			// Throws unless reloadApps has put this id into apps.
			val selectedApp = apps.firstOrNull { app -> app.id == id }!!
			// This is read before the transaction, so the check below sees the relations as they
			// were before this pick.
			val currentlySelectedApps = kid.getKidAppRelations(realm)

			realm.executeTransaction {
				val pairing = KidAppPairing.create(kid, selectedApp)
				kid.selectedRecommendedApps.add(realm.copyToRealmOrUpdate(pairing))

				val newSelection = KidAppSelection.create(kid.id, selectedApp.id, mode, selectedApp.label)
				val selection = realm.copyToRealmOrUpdate(newSelection)

				// Adds the id to appIds only when the selection is not among those earlier
				// relations.
				if (selection !in currentlySelectedApps) {
					kid.appIds.add(selection.appId)
				}
				googlePlayStoreMetaService.cacheLabel(selectedApp.id, selectedApp.label)
			}

			analyticsService.logEvent(SelectAppAction(selectedApp.id))
		}
	}
}
