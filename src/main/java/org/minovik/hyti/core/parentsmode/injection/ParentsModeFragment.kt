/*
 * Manages the list of kids in parents mode: it loads kids from Realm into a KidsAdapter, opens
 * EditKidActivity to add or edit one, and deletes kids when the adapter asks. Injection in
 * onCreate must come before onActivityCreated and onResume use mainRealm. Each refresh rebuilds
 * the adapter from the session user's kids; when none remain it clears the mode-change time,
 * deactivates the session, restarts navigation and finishes the activity. Deleting a kid also
 * refreshes the hosting ParentsModeActivity when the host is one.
 */
package org.minovik.hyti.core.parentsmode.injection

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_parentsmode_manage_accounts.*
import org.jetbrains.anko.intentFor
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.editkid.EditKidActivity
import org.minovik.hyti.core.parentsmode.editkid.EditKidViewModel
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import javax.inject.Inject

class ParentsModeFragment : BaseFragment() {

    @Inject internal lateinit var mainRealm: RealmRepository
    @Inject internal lateinit var navigationService: NavigationService

    private lateinit var kids: List<Kid>
    lateinit var adapter: KidsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectParentsModeFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parentsmode_manage_accounts, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This first copy of all Kid rows is replaced by refresh in onResume, which reads only the
        // session user's kids.
        kids = mainRealm.withRealm { realm -> realm.copyAllFromRealm(realm.where(Kid::class.java).findAll()) }

        buttonAdd.setOnClickListener {
            startActivity(activity!!.intentFor<EditKidActivity>(
                    EditKidActivity.ARG_MODE to EditKidViewModel.EditKidAction.ADD_KID.name
            ))
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            // copyFromRealm gives unmanaged copies, so the adapter's list does not follow later
            // Realm changes until the next refresh.
            kids = realm.copyFromRealm(session).user.kids

            adapter = KidsAdapter(this@ParentsModeFragment, kids)

            recyclerView.apply {
                layoutManager = LinearLayoutManager(this@ParentsModeFragment.context)
                adapter = this@ParentsModeFragment.adapter
            }

            // An empty list resets the settings and the session in one transaction, then leaves
            // this screen through a navigation restart.
            if (kids.size == 0) {
                realm.executeTransaction {
                    realm.where(Settings::class.java).findFirst()!!.modeChangedAt = null
                    session.isActive = false
                }
                navigationService.restart()
                activity!!.finish()
            }
        }
    }

    fun editKid(entry: Kid) {
        startActivity(activity!!.intentFor<EditKidActivity>(
                EditKidActivity.ARG_MODE to EditKidViewModel.EditKidAction.EDIT_KID.name,
                EditKidActivity.ARG_KID_UUID to entry.id
        ))
    }

    fun deleteKid(entry: Kid) {
        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            // Checked before the transaction, while the session still points at this kid.
            val isCurrentKid = session.kid.id == entry.id

            realm.executeTransaction {
                val kid = realm.where(Kid::class.java).equalTo("id", entry.id).findFirst()!!
                session.user.kids.remove(kid)
                // Removing the kid from the user's list first means the first() below cannot pick
                // the kid being deleted.
                realm.markGroupForDeletion(kid)
                // The first remaining kid becomes current when the current one is deleted
                if (isCurrentKid && session.user.kids.size > 0) {
                    session.kid = session.user.kids.first()!!
                }
            }
        }
        // Runs after the write so the list shows the deletion, and takes the empty-list path if
        // this was the last kid.
        refresh()
        (activity as? ParentsModeActivity)?.refresh()
    }

    fun getKidCount(): Int {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.user.kids.size
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
