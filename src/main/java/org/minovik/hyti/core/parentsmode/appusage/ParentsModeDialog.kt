/*
 * Builds the parents' dashboard screen: it inflates a layout with three containers and, on first
 * creation, fills them with the injected usage-list fragment, a new ParentsModeMenu and the
 * injected ClassRecessDialog. Injection happens in onCreate, so the injected fragments are ready
 * by onActivityCreated. The tour flag read from the arguments turns tracking off for this screen
 * and is passed on to the usage-list fragment.
 */
package org.minovik.hyti.core.parentsmode.appusage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessDialog
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import javax.inject.Inject

class ParentsModeDialog : BaseFragment() {

    @Inject internal lateinit var appUsageEntriesFragment: ParentsModeDialogFragment
    @Inject internal lateinit var installRecommendedAppsFragment: ClassRecessDialog
    /**
     * Needs arguments to be set, since reading it with none throws; a missing key gives false.
     */
    private val showingTour by lazy { arguments!!.getBoolean("ARG_TOUR_MODE", false) }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (showingTour) setTrackingEnabled(false)
        App.COMPONENT.injectParentsModeDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parentsmode_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only on first creation; after recreation the child fragment manager restores the
        // children itself.
        if (null == savedInstanceState) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.appUsageFragmentContainer, appUsageEntriesFragment.withArguments(
                            "ARG_TOUR_MODE" to showingTour
                    ))
                    .replace(R.id.contactContainer, ParentsModeMenu())
                    .replace(R.id.recommendedAppsContainer, installRecommendedAppsFragment)
                    .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
