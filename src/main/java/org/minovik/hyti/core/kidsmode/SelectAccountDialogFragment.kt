/*
 * Shows the kid accounts from SelectAccountViewModel in a dialog anchored to the bottom of the
 * screen, and switches the active kid when one is tapped. The arrow position from the arguments
 * goes to the view model before init(). The adapter then reports taps through the view model's
 * selectedIndex, which this fragment observes. A picked kid with no app selections is rejected.
 * Otherwise, depending on a resource flag, either a result-returning screen opens or the kid is
 * written into the stored Session and kids mode restarts.
 */
package org.minovik.hyti.core.kidsmode

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import es.dmoral.toasty.Toasty
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_kidsmode_select_account.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.withArguments
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

@SuppressLint("ValidFragment")
class SelectAccountDialogFragment : AppCompatDialogFragment() {

    companion object {

        private val arrowPosArgKey = "ARG_ARROW_POS_X"

        private val tourModeArgKey = "ARG_TOUR_MODE"

        fun newInstance(arrowPos: Float): SelectAccountDialogFragment {
            return SelectAccountDialogFragment().withArguments(
                    arrowPosArgKey to arrowPos
            )
        }
    }

    // DI
    @Inject lateinit var navigationService: NavigationService

    @Inject lateinit var mainRealm: RealmRepository

    lateinit var adapter: SelectAccountAdapter

    @Inject lateinit var appSettings: AnalyticsTracker

    private lateinit var viewModel: SelectAccountViewModel
    private var tourMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws unless the fragment was built with arguments, as newInstance does.
        // Injection happens here, so the injected fields are set before onActivityCreated uses
        // them.
        tourMode = arguments!!.getBoolean(tourModeArgKey, false)
        App.COMPONENT.injectKidsModeHelper(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible.
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_kidsmode_select_account, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the dialog is recreated from saved state, it dismisses itself instead of
        // rebuilding. viewModel and adapter then stay uninitialized, and observeViewModel never
        // runs.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        viewModel = ViewModelProviders.of(this).get(SelectAccountViewModel::class.java)
        // percentage must be set before init(), which runs on the next line.
        viewModel.percentage = this.arguments!!.getFloat(arrowPosArgKey)
        viewModel.init()

        adapter = SelectAccountAdapter(viewModel)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The list starts scrolled to its last row.
        recyclerView.scrollToPosition(adapter.itemCount - 1)
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.closeEvent.observe(this, Observer {
            // Finishes the hosting activity with result code 2, then closes the dialog.
            navigationService.finishWithResult(activity!!, 2)
            dismiss()
        })

        viewModel.selectedIndex.observe(this, Observer { index ->
            requireNotNull(index)
            mainRealm.withRealm { realm ->
                val item = viewModel.kidUsages[index].kid

                // A kid with no KidAppSelection rows gets a warning, and the dialog closes without
                // touching the Session.
                if (checkKidUnassigned(item.id)) {
                    Toasty.warning(activity!!.applicationContext, "Please select at least one app for ${item.name} in Parent's mode first.", Toast.LENGTH_LONG).show()
                    dismiss()
                    return@withRealm
                }

                // Assumes a Session row exists; !! throws if none is stored.
                val session = realm.where(Session::class.java).findFirst()!!

                if (resources.getBoolean(R.bool.require_pin_to_switch_kid)) {
                    // Picking the kid who is already in the session opens nothing; the dialog just
                    // closes below.
                    if (session.kid.id != item.id) {
                        navigationService.navigateForResult(activity!!, 1, item.id)
                    }

                } else {
                    // The Session change has to happen inside a Realm write transaction, so the
                    // Kid is fetched by id from the same realm.
                    realm.executeTransaction {
                        val kid = realm.where(Kid::class.java).equalTo("id", item.id).findFirst()!!
                        session.kid = kid
                    }
                    // Finishing before navigating to KIDS_MODE restarts kids mode with the new
                    // session kid.
                    activity!!.finish()
                    navigationService.navigate(activity!!, NavigationTarget.KIDS_MODE)
                }

                // Closes the dialog on every path that did not return early.
                dismiss()
            }
        })

        spacer.setOnClickListener { dismiss() }
    }

    /**
     * Returns true when no KidAppSelection has this kidId. It opens its own withRealm call even
     * though it is called from inside another one.
     */
    private fun checkKidUnassigned(kidId: String): Boolean =
            mainRealm.withRealm { realm ->
                realm.where(KidAppSelection::class.java)
                        .equalTo("kidId", kidId)
                        .count() == 0L
            }


    override fun onStart() {
        super.onStart()
        val window = dialog.window
        // The dialog fills the width and sits at the bottom; its width is then capped at the value
        // from dip(400).
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val params = window.attributes
        val maxWidth = activity!!.dip(400)
        if (params.width > maxWidth)
            params.width = maxWidth
        window.attributes = params
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
