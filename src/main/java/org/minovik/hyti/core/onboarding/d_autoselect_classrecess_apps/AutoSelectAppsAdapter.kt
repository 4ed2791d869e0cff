/*
 * Fragment that shows an app-scanning screen in one of two modes, class or recess, chosen by a
 * fragment argument that readMode parses back into SelectionMode. After the view exists, it
 * injects its services, attaches the activity-scoped AutoSelectAppsViewModel and fills the
 * background colour, texts and image for the mode. It then asks the view model to load the apps
 * for that mode and logs the found ids against the count of launchable apps. If any apps are
 * found, it replaces itself with the matching result fragment; otherwise it waits two seconds and
 * tells the activity to proceed.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.class_recess.SelectClassRecessAppsFragment
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.analytics.events.ClassAppsFoundEvent
import org.minovik.hyti.crosscutting.analytics.events.RecessAppsFoundEvent
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.playinstall.AppInstaller
import org.minovik.hyti.databinding.FragmentAutoselectappsAppsscannerBinding

class AutoSelectAppsAdapter : BaseFragment() {

    /**
     * Filled by App.COMPONENT in onActivityCreated, so it cannot be used in onCreate or
     * onCreateView.
     */
    @Inject
    lateinit var preferences: AppInfoRepository

    @Inject
    lateinit var appInstallerService: AppInstaller

    enum class SelectionMode {
        CLASS, RECESS
    }

    companion object {
        /**
         * The stored value is the enum constant's name, which readMode turns back into a
         * SelectionMode with valueOf.
         */
        private val argModeKey = "ARG_MODE"

        fun newClassInstance(): AutoSelectAppsAdapter =
                AutoSelectAppsAdapter().withArguments(argModeKey to SelectionMode.CLASS.name)

        fun newRecessInstance(): AutoSelectAppsAdapter =
                AutoSelectAppsAdapter().withArguments(argModeKey to SelectionMode.RECESS.name)
    }

    private lateinit var binding: FragmentAutoselectappsAppsscannerBinding

    private lateinit var viewModel: AutoSelectAppsViewModel

    /**
     * Throws if the arguments or the key are missing, or if the name matches no constant, so
     * instances must come from the two factory methods.
     */
    private fun readMode(): SelectionMode {
        val modeName = arguments!!.getString(argModeKey)!!
        return SelectionMode.valueOf(modeName)
    }

    private fun isClassMode(): Boolean {
        return readMode() == SelectionMode.CLASS
    }

    /**
     * Needs an attached activity; the result goes into progressLive in onActivityCreated.
     */
    private fun getBackgroundColor(): Int =
            ContextCompat.getColor(activity!!,
                    if (isClassMode()) R.color.background_green else R.color.background_yellow)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreen(when (readMode()) {
            SelectionMode.CLASS -> AnalyticsEvent.ONBOARDING_260_AUTO_SELECT_APPS_SCAN_CLASS
            SelectionMode.RECESS -> AnalyticsEvent.ONBOARDING_320_AUTO_SELECT_APPS_SCAN_RECESS
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_autoselectapps_2_appsscanner,
                container, false)
        return binding.rootLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before the subscription below, which reads appInstallerService.
        App.COMPONENT.injectAutoSelectAppsAdapter(this)
        // Scoped to the activity, so it is the same instance that RecommendationsFragment gets,
        // and its relations outlive this fragment.
        viewModel = ViewModelProviders.of(activity!!).get(AutoSelectAppsViewModel::class.java)

        binding.setViewModel(viewModel)
        viewModel.progressLive.set(getBackgroundColor())

        val classOrRecess = when (readMode()) {
            SelectionMode.CLASS -> getString(R.string.all_class_quotes)
            SelectionMode.RECESS -> getString(R.string.all_recess_quotes)
        }
        val classRecessText = getString(R.string.autoselectapps_description_bottom, classOrRecess)
        val spannable = SpannableString(classRecessText)

        // Enlarge the quoted part of the text
        val span = RelativeSizeSpan(1.1f)
        // The span starts one character before the first quote. For example, in text where the
        // quotes sit at indices 5 and 11, the span starts at 4.
        val start = classRecessText.indexOfFirst { it == '"' } - 1
        val end = classRecessText.indexOfLast { it == '"' }
        // The span end is exclusive, so end + 1 includes the closing quote; in the example, the
        // span covers indices 4 to 11.
        spannable.setSpan(span, start, end + 1, 0)

        val classRecess = view!!.findViewById<TextView>(R.id.classRecess)!!
        classRecess.text = spannable

        val descTop = view!!.findViewById<TextView>(R.id.descriptionTop)!!
        descTop.text = getString(R.string.autoselectapps_description_top, when (readMode()) {
            SelectionMode.CLASS -> getString(R.string.all_more_upper)
            SelectionMode.RECESS -> getString(R.string.all_less_upper)
        })

        val classRecessImage = view!!.findViewById<ImageView>(R.id.classRecessImage)!!
        classRecessImage.setImageDrawable(activity!!.getDrawable(when (readMode()) {
            SelectionMode.CLASS -> R.drawable.ic_class_apps
            SelectionMode.RECESS -> R.drawable.ic_recess_apps
        }))

        // bindToLifecycle ends the subscription with the fragment's lifecycle, so a late result
        // does not act on a destroyed view.
        viewModel
                .loadAppsForMode(readMode())
                .bindToLifecycle(this)
                .subscribe { result ->
                    // analytics
                    val foundApps = result.map { it.id }
                    // Total is the count of all launchable apps, sent alongside the found ids for
                    // comparison.
                    val totalApps = appInstallerService.getLaunchableApps().size
                    analyticsService.logEvent(when (readMode()) {
                        SelectionMode.CLASS -> ClassAppsFoundEvent(foundApps, totalApps)
                        SelectionMode.RECESS -> RecessAppsFoundEvent(foundApps, totalApps)
                    })
                    // With zero apps, the timer is bound until PAUSE, so leaving the screen within
                    // the two seconds cancels proceed.
                    when (result.size) {
                        0 -> {
                            // If no apps would be whitelisted, progress to the next step
                            Observable.timer(2, TimeUnit.SECONDS).bindUntilEvent(this, FragmentEvent.PAUSE)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe { proceed() }
                        }
                        else -> showResultFragment()
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Shows the results again when the view model already holds relations, e.g. after the user
        // returns to this screen.
        if (viewModel.relations.isNotEmpty()) {
            showResultFragment()
        }
    }

    private fun proceed() {
        // Clearing relations keeps onResume from showing the result fragment again after moving
        // on.
        viewModel.relations.clear()
        (activity as AutoSelectAppsActivity).proceed()
    }

    private fun showResultFragment() {
        activity!!.supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, when (readMode()) {
                    SelectionMode.CLASS -> SelectClassRecessAppsFragment.newRecommendedClass()
                    SelectionMode.RECESS -> SelectClassRecessAppsFragment.newRecommendedRecess()
                })
                .commitAllowingStateLoss()
    }
}
