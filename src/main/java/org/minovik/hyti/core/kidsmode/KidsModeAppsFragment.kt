/*
 * Shows one page of a kids-mode app grid, either class apps or recess apps, cut from the lists
 * held by a KidsModeViewModel shared across the activity. The factory methods store the mode, the
 * index range and the onboarding flag in the arguments, and lazy properties read them back.
 * onActivityCreated injects dependencies, picks the background, slices the view model's list into
 * appRelations and builds the grid adapter from that slice. A five-second timer then refreshes the
 * view model, slices again and pushes the new app ids into the same adapter.
 */
package org.minovik.hyti.core.kidsmode

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_kidsmode_apps.*
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection

class KidsModeAppsFragment : BaseFragment() {

    /**
     * Mode picks the analytics screen, the background and whether the classes or recesses list is
     * sliced.
     */
    enum class Mode {
        CLASS_APPS,
        RECESS_APPS,
    }

    companion object {

        private val argModeKey = "ARG_MODE"
        private val argRangeIndexStartKey = "ARG_RANGE_INDEX_START"
        private val argRangeIndexEndKey = "ARG_RANGE_INDEX_END"
        private val argIsOnboardingKey = "ARG_IS_ONBOARDING"

        /**
         * The range is a (start, end) pair of indexes into the view model's list, with end
         * exclusive as in subList.
         */
        fun createClassApps(indexRange: Pair<Int, Int>, isOnboarding: Boolean) =
                KidsModeAppsFragment().apply {
                    arguments = Bundle().apply {
                        putString(argModeKey, Mode.CLASS_APPS.name)
                        putInt(argRangeIndexStartKey, indexRange.first)
                        putInt(argRangeIndexEndKey, indexRange.second)
                        putBoolean(argIsOnboardingKey, isOnboarding)
                    }
                }

        fun createRecessApps(indexRange: Pair<Int, Int>, isOnboarding: Boolean) =
                KidsModeAppsFragment().apply {
                    arguments = Bundle().apply {
                        putString(argModeKey, Mode.RECESS_APPS.name)
                        putInt(argRangeIndexStartKey, indexRange.first)
                        putInt(argRangeIndexEndKey, indexRange.second)
                        putBoolean(argIsOnboardingKey, isOnboarding)
                    }
                }
    }

    /**
     * Falls back to false when there are no arguments, whereas mode and range use arguments!! and
     * throw in that case.
     */
    private val isOnboarding by lazy { arguments?.getBoolean(argIsOnboardingKey) ?: false }
    private val mode by lazy { Mode.valueOf(arguments!!.getString(argModeKey)) }
    private val range by lazy {
        Pair(
                arguments!!.getInt(argRangeIndexStartKey),
                arguments!!.getInt(argRangeIndexEndKey)
        )
    }
    private lateinit var viewModel: KidsModeViewModel
    /**
     * Grid click positions index into this list, so it must stay in the same order as the ids
     * given to the adapter.
     */
    private lateinit var appRelations: List<KidAppSelection>
    @Inject lateinit var appMetaService: AppInfoRepository
    @Inject lateinit var mainRealm: RealmRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreen(
                when (mode) {
                    Mode.CLASS_APPS -> AnalyticsEvent.KIDS_MODE_CLASS_APPS
                    Mode.RECESS_APPS -> AnalyticsEvent.KIDS_MODE_RECESS_APPS
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(
                    if (isOnboarding) R.layout.fragment_kidsmode_apps_onboarding
                    else R.layout.fragment_kidsmode_apps, container, false)

    /**
     * Injection has to come first because appMetaService and mainRealm are passed to the adapter
     * below. The view model is scoped to the activity, so all page fragments share one set of
     * lists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        App.COMPONENT.injectKidsModeFragment(this)
        viewModel = ViewModelProviders.of(activity!!).get(KidsModeViewModel::class.java)
        rootView.background = context!!.getDrawable(
                when (mode) {
                    KidsModeAppsFragment.Mode.CLASS_APPS -> R.drawable.bg_kids_mode_1280x720
                    else -> R.drawable.bg_kids_mode_recess_1280x720
                }
        )
        // toList copies the subList view, so the slice stays fixed until reloadAppList replaces
        // it.
        appRelations = when (mode) {
            KidsModeAppsFragment.Mode.CLASS_APPS -> viewModel.classes.subListClamped(range.first, range.second)
            KidsModeAppsFragment.Mode.RECESS_APPS -> viewModel.recesses.subListClamped(range.first, range.second)
        }.toList()
        gridView.adapter = AppsAdapter(
                activity!!.applicationContext,
                appRelations.map { it.appId }.toMutableList(),
                this.appMetaService,
                R.color.almost_white,
                mainRealm
        )
        // The position is valid for appRelations because the adapter's ids are mapped from this
        // list in the same order.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            (activity as KidsModeActivity).launchApp(appRelations[position])
        }
        // Reload the app list every five seconds until the fragment is destroyed.
        Observable.interval(5, TimeUnit.SECONDS)
                .bindUntilEvent(this, FragmentEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reloadAppList() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True only for pages made by createRecessApps.
     */
    fun isRecessMode() = mode == KidsModeAppsFragment.Mode.RECESS_APPS

    fun containsApp(appId: String) = appRelations.any { it.appId == appId }

    /**
     * Start and end are clamped to the list size, so a page past the end of a shortened list is
     * empty. Example: size 5, range (4, 8) gives subList(4, 5), one item.
     */
    private fun <T> List<T>.subListClamped(start: Int, end: Int) =
            this.subList(start.coerceAtMost(this.size), if (end >= this.size) this.size else end)

    /**
     * Reloads the view model first so the slice is taken from fresh lists. It then replaces
     * appRelations before updating the adapter, so click positions and shown ids stay in step. For
     * example, if classes shrinks from 12 items to 7, a page with range (8, 12) becomes empty.
     */
    private fun reloadAppList() {
        viewModel.reload()
        appRelations = when (mode) {
            KidsModeAppsFragment.Mode.CLASS_APPS -> viewModel.classes.subListClamped(range.first, range.second)
            KidsModeAppsFragment.Mode.RECESS_APPS -> viewModel.recesses.subListClamped(range.first, range.second)
        }.toList()
        (gridView?.adapter as AppsAdapter).setAppIds(appRelations.map { it.appId })
    }

}
