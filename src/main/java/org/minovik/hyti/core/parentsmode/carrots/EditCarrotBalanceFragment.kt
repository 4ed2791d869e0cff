/*
 * Lets a parent change a kid's carrot balance through a contextual action mode. Plus and minus
 * only move a pending delta kept in the view model, and the display shows it beside the current
 * count. The stored balance is rewritten only when the activity's result callback fires: balance
 * plus delta is rounded, an increase or decrease event is logged, and the balance and a progress
 * record are written in one Realm transaction. Finishing the action mode then clears the delta. On
 * first use outside tour mode, the carrots tour is pushed over this fragment.
 */
package org.minovik.hyti.core.parentsmode.carrots

import timber.log.Timber

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_edit_carrot_balance.*
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.e_tour.CarrotsTourFragment
import org.minovik.hyti.core.parentsmode.ParentsModeResultCallback
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.analytics.events.CarrotBalanceDecreasedEvent
import org.minovik.hyti.crosscutting.analytics.events.CarrotBalanceIncreasedEvent
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.KidProgress
import org.minovik.hyti.crosscutting.persistence.model.Session

class EditCarrotBalanceFragment : BaseFragment() {

    /**
     * When true, analytics tracking is switched off and the first-run tour is not shown.
     */
    private var tourMode: Boolean = false

    @Inject
    lateinit var mainRealm: RealmRepository

    private var actionMode: ActionMode? = null
    private lateinit var viewModel: EditCarrotBalanceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument bundle is required; the `!!` throws if the fragment was created without
        // one.
        tourMode = arguments!!.getBoolean("ARG_TOUR_MODE", false)
        if (arguments!!.getBoolean("ARG_TOUR_MODE", false)) {
            setTrackingEnabled(false)
        }

        // Injection must happen here, before `onResume` uses `mainRealm` to read the balance.
        App.COMPONENT.injectEditCarrotBalanceFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_carrot_balance, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so `carrots` and `delta` survive a configuration change.
        viewModel = ViewModelProviders.of(this).get(EditCarrotBalanceViewModel::class.java)

        buttonModifyCarrots.setOnClickListener {
            // Closing the mode by any route runs `onDestroyActionMode`, which drops an unconfirmed
            // delta.
            actionMode = (activity as AppCompatActivity).startSupportActionMode(object : android.support.v7.view.ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    Timber.d("Entering contextual action mode...")
                    return true
                }

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    mode?.title = getString(R.string.add_or_remove_carrots)
                    editModeButtons.visibility = View.VISIBLE
                    buttonModifyCarrots.visibility = View.GONE
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false

                override fun onDestroyActionMode(mode: ActionMode?) {
                    Timber.d("Destroying contextual action mode...")
                    // Resetting here also covers the confirm path, since the result callback
                    // finishes the mode after saving.
                    viewModel.delta = 0
                    editModeButtons.visibility = View.GONE
                    buttonModifyCarrots.visibility = View.VISIBLE
                    updateCarrotsDisplay()
                }
            })
        }

        buttonPlus.setOnClickListener {
            // Minus is disabled by `updateCarrotsDisplay` once `carrots + delta` reaches 0. With 2
            // carrots, one press gives 1 and minus stays enabled; a second press gives 0 and
            // disables it.
            ++viewModel.delta
            updateCarrotsDisplay()
        }

        buttonMinus.setOnClickListener {
            --viewModel.delta
            updateCarrotsDisplay()
        }

        (activity as ParentsModeResultCallback).onResult {
            mainRealm.withRealm { realm ->
                val session = realm.where<Session>().findFirst()!!
                val carrotBalanceBefore = session.kid.getCarrotValue(realm)
                Timber.d("Kid currently has $carrotBalanceBefore carrots.")
                // Rounds the raw stored value plus the delta. A balance of 4.6 with delta -2
                // becomes round(2.6) = 3.0, while the "before" value stays 4.6.
                val carrotBalanceAfter = Math.round(session.kid.getCarrotValue(realm) + viewModel.delta)
                        .toDouble()
                Timber.d("Kid's carrot balance will be changed to: $carrotBalanceAfter")

                // A zero delta counts as an increase, because equal balances pass the `>=` test.
                analyticsService.logEvent(if (carrotBalanceAfter >= carrotBalanceBefore)
                    CarrotBalanceIncreasedEvent(carrotBalanceBefore, carrotBalanceAfter)
                else
                    CarrotBalanceDecreasedEvent(carrotBalanceBefore, carrotBalanceAfter))

                // The new balance and its progress record commit together. For 4.6 to 3.0, the
                // record receives -1.6.
                realm.executeTransaction {
                    session.kid.setCarrotValue(realm, carrotBalanceAfter)
                    realm.copyToRealm(KidProgress.FACTORY.create(session.kid,
                            carrotBalanceAfter - carrotBalanceBefore))
                }
                // Reloads the rounded count before `finish()` triggers `updateCarrotsDisplay`, so
                // the minus-button check uses the new balance.
                refreshCarrots()
            }
            actionMode?.finish()
        }

        // Shows the tour only while it has not been shown and this fragment is not itself part of
        // the tour, then records it as shown so it appears once.
        if (!viewModel.hasTourBeenShown() && !tourMode) {
            showOnboardingTour()
            viewModel.setTourShown(true)
        }
    }

    private fun updateCarrotsDisplay() {
        val delta = viewModel.delta
        // The check uses the rounded count, not the stored double.
        val enable = viewModel.carrots + delta > 0
        buttonMinus.isEnabled = enable
        buttonMinus.isClickable = enable

        if (delta > 0) {
            textViewSubtractedCarrots.visibility = View.INVISIBLE
            textViewAddedCarrots.apply {
                text = "+$delta"
                visibility = View.VISIBLE
            }
        } else if (delta < 0) {
            textViewAddedCarrots.visibility = View.INVISIBLE
            textViewSubtractedCarrots.apply {
                // A negative Int already prints its minus sign, so no prefix is added.
                text = delta.toString()
                visibility = View.VISIBLE
            }
        } else {
            textViewAddedCarrots.visibility = View.INVISIBLE
            textViewSubtractedCarrots.visibility = View.INVISIBLE
        }
    }

    private fun showOnboardingTour() {
        // Replaces the fragment container and adds the change to the back stack, so Back returns
        // to the editor.
        fragmentManager!!
                .beginTransaction()
                .replace(R.id.fragment_edit_carrots, CarrotsTourFragment())
                .addToBackStack(null)
                .commit()
    }

    override fun onResume() {
        super.onResume()

        // The count must be refreshed first, because `updateCarrotsDisplay` reads
        // `viewModel.carrots`.
        refreshCarrots()
        updateCarrotsDisplay()
    }

    private fun refreshCarrots() {
        // Rounds to the nearest whole carrot for display. The `!!` throws if no Session row
        // exists.
        viewModel.carrots = mainRealm.withRealm { realm ->
            Math.round(realm.where<Session>().findFirst()!!.kid.getCarrotValue(realm)).toInt()
        }

        carrots.text = viewModel.carrots.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
