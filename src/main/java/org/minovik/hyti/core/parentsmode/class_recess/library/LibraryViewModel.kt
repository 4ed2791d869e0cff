/*
 * Holds the library filter state and produces the filtered list of apps the kid can add. Each
 * filter (age bucket, paid/free business models, categories) exists twice: pending values edited
 * from the filter screen and applied values used for chips and matching. commit copies pending to
 * applied and revertPendingFilters copies back, and both push a signal through a BehaviorSubject.
 * getLibraryUiModels combines the not-installed apps of appType with that signal, so each commit
 * or revert refilters the list. addLibraryApp stores the kid's choice in Realm and caches the
 * app's label.
 */
package org.minovik.hyti.core.parentsmode.class_recess.library

import android.arch.lifecycle.ViewModel
import android.content.Context
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.appmeta.PlayStoreMetaService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.Session

class LibraryViewModel : ViewModel() {

    // name of an ActivityKind, passed in as the ARG_APP_TYPE extra
    lateinit var mode: String

    @Inject
    lateinit var mainRealm: RealmRepository

    @Inject
    lateinit var appMetaService: AppInfoRepository

    @Inject
    lateinit var googlePlayStoreMetaService: PlayStoreMetaService

    // only library apps of this kind are listed
    var appType: ActivityKind = ActivityKind.NEITHER

    // age filter; only one value can be selected
    var currentAgeFilterId = R.id.age2to4
        private set
    /**
     * Applied filters are replaced only by commit, never changed in place.
     */
    var appliedPaidFreeFilters: List<App2.BusinessModel>
        private set
    var appliedCategories: List<String>
        private set

    // pending values, copied to the applied ones by commit()
    var pendingAgeFilterId = currentAgeFilterId
    /**
     * add and remove calls change only these pending lists until commit.
     */
    private val pendingPaidFreeFilters: MutableList<App2.BusinessModel> = mutableListOf()
    private val pendingCategories: MutableList<String> = mutableListOf()

    // emits whenever the filters are committed or reverted
    private val filterSubject = BehaviorSubject.createDefault(Unit)

    init {
        // The default paid/free filter is the one business model parsed from this string resource,
        // set in both applied and pending state.
        val defaultPaidFree = App.INSTANCE.getString(R.string.library_filter_free_no_ads)
        appliedPaidFreeFilters = listOf(App2.parseBusinessModel(defaultPaidFree))
        pendingPaidFreeFilters.addAll(appliedPaidFreeFilters)
        appliedCategories = emptyList()

        // Injection must run before mainRealm is used below; the !! throws if no Session object is
        // stored.
        App.COMPONENT.injectLibraryViewModel(this)

        val kid = mainRealm.withRealm {
            val hytiSession = it.where(Session::class.java).findFirst()!!
            // copyFromRealm returns an unmanaged copy of the kid, read after the Realm block.
            it.copyFromRealm(hytiSession.kid)
        }
        // Default age filter is the age bucket that holds the kid's age
        when (kid.getAge()) {
            // For example, age 6 selects age5to7; any age outside 1 to 7, such as 9, selects
            // age8up.
            1, 2, 3, 4 -> currentAgeFilterId = R.id.age2to4
            5, 6, 7 -> currentAgeFilterId = R.id.age5to7
            else -> currentAgeFilterId = R.id.age8up
        }
        // Pending starts equal to applied, so an immediate commit or revert changes nothing.
        pendingAgeFilterId = currentAgeFilterId
    }

    private fun ageFilterLabel(context: Context?): String? {
        // -1 is the cleared age filter, set by clearAgeFilter and then committed; it yields no age
        // chip rather than a label.
        val labelId = when (currentAgeFilterId) {
            R.id.age2to4 -> R.string.library_filter_age_2_4
            R.id.age5to7 -> R.string.library_filter_age_5_7
            R.id.age8up -> R.string.library_filter_age_8
            -1 -> return null
            else -> throw IllegalArgumentException("Unknown id")
        }

        // Without a context the label falls back to the fixed "All Ages" text.
        return context?.getString(labelId) ?: "All Ages"
    }

    fun clearAgeFilter() {
        // Marks the age filter cleared only in pending state; it takes effect on commit.
        pendingAgeFilterId = -1
    }

    fun addPaidFreeFilter(paidFree: String) {
        pendingPaidFreeFilters.add(App2.parseBusinessModel(paidFree))
    }

    fun removePaidFreeFilter(paidFree: String) {
        // MutableList.remove drops only the first equal entry, so a model added twice needs two
        // removals.
        pendingPaidFreeFilters.remove(App2.parseBusinessModel(paidFree))
    }

    fun addCategoryFilter(category: String) {
        pendingCategories.add(category)
    }

    fun removeCategoryFilter(category: String) {
        pendingCategories.remove(category)
    }

    /**
     * Chips for the applied filters: age first, then paid/free, then categories
     */
    fun buildFilterChips(context: Context?): List<Pair<FilterType, String>> {
        val ageLabel = ageFilterLabel(context)

        // Example: with age5to7 applied, one business model and no categories, the result is two
        // chips, AGE then PAID_FREE.
        val result: MutableList<Pair<FilterType, String>> = if (ageLabel != null) {
            mutableListOf(FilterType.AGE to ageLabel)
        } else {
            mutableListOf()
        }

        appliedPaidFreeFilters.forEach {
            result.add(FilterType.PAID_FREE to it.label)
        }

        appliedCategories.forEach {
            result.add(FilterType.CATEGORY to it)
        }

        return result
    }

    fun commit() {
        // The applied lists become snapshots of the pending ones, so later pending edits do not
        // alter them.
        currentAgeFilterId = pendingAgeFilterId
        appliedPaidFreeFilters = pendingPaidFreeFilters.toList()
        appliedCategories = pendingCategories.toList()

        // refresh the filtered list
        filterSubject.onNext(Unit)
    }

    fun revertPendingFilters() {
        // Pending state is restored from applied; the emission below refilters with unchanged
        // applied values.
        pendingAgeFilterId = currentAgeFilterId

        // overwrite the values with the applied
        pendingPaidFreeFilters.clear()
        pendingPaidFreeFilters.addAll(appliedPaidFreeFilters)

        pendingCategories.clear()
        pendingCategories.addAll(appliedCategories)

        // also fire when reverting
        filterSubject.onNext(Unit)
    }

    /** BEGIN LibraryUiModel */
    data class LibraryUiModel(
            val libraryItems: List<App2> = emptyList()
    )

    /**
     * Each subscription loads the apps once, then emits a new LibraryUiModel whenever filters are
     * committed or reverted.
     */
    fun getLibraryUiModels(): Observable<LibraryUiModel> =
            getFilteredLibraryApps()
                    .map { LibraryUiModel(libraryItems = it) }
    /** END LibraryUiModel */

    fun addLibraryApp(libraryApp: App2) {
        mainRealm.withRealm { hytiRealm ->
            hytiRealm.executeTransaction {
                // The selection is keyed on the session kid's id and the app id and typed by mode
                // parsed as ActivityKind; copyToRealmOrUpdate replaces an existing row with the
                // same primary key.
                val session = hytiRealm.where(Session::class.java).findFirst()!!
                hytiRealm.copyToRealmOrUpdate(KidAppSelection.create(
                        session.kid.id,
                        libraryApp.id,
                        ActivityKind.valueOf(mode),
                        libraryApp.label))
            }
        }
        // The label is cached only after the Realm transaction has run.
        googlePlayStoreMetaService.cacheLabel(libraryApp.id, libraryApp.label)
    }

    /** BEGIN Filtering */
    /**
     * Returns the available library apps that pass the applied filters
     */
    private fun getFilteredLibraryApps(): Observable<List<App2>> =
            Observable.combineLatest(
                    loadAvailableApps(),
                    filterSubject,
                    BiFunction { t1: List<App2>, t2: Unit -> Pair(t1, t2) })
                    .flatMap { (apps, _) ->
                        Observable.fromCallable {
                            // Matching reads the applied fields when each signal arrives, so it
                            // uses the values from the latest commit or revert.
                            val filteredServiceAppIds = apps.filter { matchesFilters(it) }
                            filteredServiceAppIds
                        }
                    }

    /**
     * Returns a list of available service library apps that are not installed
     */
    private fun loadAvailableApps(): Observable<List<App2>> = Observable.fromCallable {
        // Apps are sorted by label in Realm, copied out, then kept only if their periodType equals
        // appType.
        val allApps = mainRealm.withRealm { realm ->
            realm.where(App2::class.java).findAllSorted("label").let { realm.copyAllFromRealm(it) }.filter { it.periodType == appType }
        }
        // drop apps that are already installed
        val notInstalledApps = allApps.filter { !appMetaService.isInstalled(it.id) }
        notInstalledApps
    }

    private fun matchesFilters(app: App2): Boolean {
        // An app must pass all three checks; a null category is compared as an empty string, so it
        // passes only when no category filter is applied.
        return matchesCategory(app.category ?: "") &&
                matchesAge(app) &&
                matchesPaidFree(App2.parseBusinessModel(app.businessModelLabel))
    }

    private fun matchesCategory(category: String): Boolean {
        // An empty list means no category filter; otherwise the category must match a listed one
        // exactly.
        return appliedCategories.isEmpty() || appliedCategories.contains(category)
    }

    private fun matchesPaidFree(businessModel: App2.BusinessModel): Boolean {
        // Same rule for business models: an empty list matches any.
        return appliedPaidFreeFilters.isEmpty() || appliedPaidFreeFilters.contains(businessModel)
    }

    private fun matchesAge(app: App2): Boolean {
        // With -1 every app passes; otherwise the app must suit at least one age in the bucket, so
        // an app suitable only for age 3 fails age5to7.
        if (currentAgeFilterId != -1) {
            val ages = getAgeIds()
            if (!ages.any { app.isSuitableForAge(it) }) {
                return false
            }
        }

        return true
    }

    private fun getAgeIds(): List<Int> =
            when (currentAgeFilterId) {
                // Each bucket is expanded into the single ages passed to isSuitableForAge.
                R.id.age2to4 -> listOf(2, 3, 4)
                R.id.age5to7 -> listOf(5, 6, 7)
                R.id.age8up -> listOf(8, 9, 10, 11, 12)
                -1 -> listOf(0) // All ages because still they need to be an integer
                else -> throw IllegalArgumentException("Unknown age id")
            }
    /** END Filtering */
}
