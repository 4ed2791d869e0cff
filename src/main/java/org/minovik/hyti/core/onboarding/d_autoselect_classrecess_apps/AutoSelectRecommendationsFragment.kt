/*
 * Lists the apps picked in the selection step and watches for one of them to become installed. The
 * activity-scoped AutoSelectAppsViewModel supplies the list and a recommendationSubject. Each time
 * that subject emits, the item's app id is stored as pendingPackageName and a once-a-second poll
 * starts. When the package shows up as installed, the poll removes its row, relabels the button as
 * done, brings the app's task to the front and stops itself. The poll's Disposable lives in the
 * view model and is disposed on resume, on destroy and before each new poll, so at most one poll
 * runs through that field.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.app.ActivityManager
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind

class AutoSelectRecommendationsFragment: BaseFragment(), OnboardingAction {

    /**
     * Screens are reported by hand with trackScreen below, where the event depends on
     * viewModel.appType.
     */
    init {
        setTrackingEnabled(false)
    }

    private lateinit var viewModel: AutoSelectAppsViewModel

    private lateinit var recommendationsAdapter: RecommendationsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_autoselectapps_3_recommendations2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so this fragment shares one view model, with its selection and
        // pendingPackageName, with the other steps of the same activity.
        viewModel = ViewModelProviders.of(activity!!).get(AutoSelectAppsViewModel::class.java)

        // CLASS maps to the 300 event; any other kind, RECESS included, maps to the 326 event.
        analyticsService.trackScreen(activity!!, when(viewModel.appType) {
            ActivityKind.CLASS -> AnalyticsEvent.ONBOARDING_300_AUTO_SELECT_APPS_RECOMMENDATIONS_CONFIRMATION
            else             -> AnalyticsEvent.ONBOARDING_326_RECOMMENDED_RECESS_APPS_CONFIRMATION
        })

        recommendationsAdapter = RecommendationsAdapter(activity!!, viewModel.selectedApps(), viewModel)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(this@AutoSelectRecommendationsFragment.context)
            adapter = recommendationsAdapter
        }

        // Show snackbar to guide users
        showInstructionsSnackbar()

        // No selection or Download recommended apps
        view!!.findViewById<TextView>(R.id.buttonNext)!!.let { buttonNext ->
            buttonNext.text = getString(R.string.later)
            // The button starts as a grey "later" that only proceeds; the poll relabels it "done"
            // once the pending app is installed.
            buttonNext.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_gray))
            buttonNext.setOnClickListener { proceed() }
        }

        // Each emission overwrites pendingPackageName, so only the latest chosen app is watched;
        // startInstallPolling disposes the earlier poll first.
        viewModel.recommendationSubject.bindToLifecycle(this).subscribe {
            viewModel.pendingPackageName = it.appId
            startInstallPolling()
        }
    }

    override fun onResume() {
        super.onResume()

        // Resuming stops any running poll but leaves pendingPackageName as it was, so only a new
        // emission restarts the watch.
        viewModel.subscription?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The poll also ends on the activity's DESTROY event, but this fragment can be destroyed
        // before its activity.
        viewModel.subscription?.dispose()
    }

    private fun proceed() {
        analyticsService.trackScreen(activity!!, when(viewModel.appType) {
            ActivityKind.CLASS -> AnalyticsEvent.ONBOARDING_305_AUTO_SELECT_APPS_RECOMMENDATIONS_CONFIRMATION_NEXT
            else -> AnalyticsEvent.ONBOARDING_328_RECOMMENDED_RECESS_APPS_CONFIRMATION_NEXT
        })

        (activity as AutoSelectAppsActivity).proceed()
    }

    override fun perform() {
    }

    private fun startInstallPolling() {
        viewModel.subscription?.dispose()

        // interval ticks on a background scheduler; observeOn moves each check to the main thread,
        // which the adapter and view changes need.
        viewModel.subscription = (Observable.interval(1000, TimeUnit.MILLISECONDS).bindUntilEvent(activity as RxAppCompatActivity, ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread()).subscribe {

            // Ticks with no pending package do nothing and keep the poll alive.
            if (viewModel.pendingPackageName != null) {
                if (viewModel.appMetaService.isInstalled(viewModel.pendingPackageName!!)) {
                    recommendationsAdapter.removeApp(viewModel.pendingPackageName!!)

                    viewModel.pendingPackageName = null

                    view!!.findViewById<TextView>(R.id.buttonNext)!!.let {
                        it.text = getString(R.string.done_label)

                    }

                    // Bring the app's task back to the front
                    val mgr = activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    mgr.moveTaskToFront(activity!!.taskId, 0)

                    // The !! holds because the field was set to this running subscription before
                    // the first tick, one second after subscribing.
                    viewModel.subscription!!.dispose()
                }
            }
        })
    }

    private fun showInstructionsSnackbar() {
        Snackbar.make(
            view!!.findViewById<TextView>(R.id.buttonNext)!!,
            R.string.autoselect_pappsnapps_recommendations_intall_instructions,
            Snackbar.LENGTH_LONG
        ).let {
            // Centers the message; the !! depends on the snackbar layout having a TextView with
            // the snackbar_text id.
            it.view.findViewById<TextView>(R.id.snackbar_text)!!.gravity = Gravity.CENTER_HORIZONTAL
            it.show()
        }
    }
}
