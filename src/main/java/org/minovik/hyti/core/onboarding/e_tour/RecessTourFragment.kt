/*
 * Shows a tour step listing the apps selected for the kid under the RECESS kind. The kid comes
 * from the first stored Session, and its matching KidAppSelection rows are read from Realm. Those
 * rows are reduced to app ids and handed, with the app metadata repository, to an AppsAdapter that
 * fills the grid. Injection must run first, because both repositories are lateinit.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_onboarding_tour_step2.*
import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.AppsAdapter
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

class RecessTourFragment : BaseFragment(), OnboardingAction {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_onboarding_tour_step2, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        App.COMPONENT.injectRecessTourFragment(this)
        (queryRecessRelations().map { it.appId } as MutableList<String>).apply {
            // activity!! throws if the fragment is no longer attached; the adapter gets the
            // application context.
            gridView.adapter = AppsAdapter(activity!!.applicationContext, this, appMetaService, R.color.almost_white)
        }
    }

    override fun perform() { }

    @Inject lateinit var appMetaService: AppInfoRepository

    @Inject lateinit var mainRealm: RealmRepository

    private fun queryRecessRelations(): List<KidAppSelection> {
        return mainRealm.withRealm { realm ->
            val kid = realm.where(Session::class.java).findFirst()!!.kid
            // copyAllFromRealm returns unmanaged copies, detached from the Realm used inside
            // withRealm. The rows are filtered by the Session kid's id and by the RECESS enum name
            // as a string.
            realm.copyAllFromRealm(realm.where(KidAppSelection::class.java)
                .equalTo("kidId", kid.id)
                .equalTo("type", ActivityKind.RECESS.name)
                .findAll()).toList()
        }
    }
}
