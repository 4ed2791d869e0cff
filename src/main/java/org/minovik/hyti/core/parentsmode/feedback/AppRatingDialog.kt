/*
 * Hosts a three-step rating flow in a fixed-width dialog by swapping child fragments in one
 * container. Each start shows the star step, then the dialog reacts to the shared activity-scoped
 * view model. A submitted rating below 4 moves to the feedback step and 4 or more moves to the
 * thank-you step. A feedback text is sent, the dialog closes and a success toast appears, and a
 * true dismissRequest also closes it. The title follows the shown step.
 */
package org.minovik.hyti.core.parentsmode.feedback

import es.dmoral.toasty.Toasty

import timber.log.Timber

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_app_rating.*
import org.jetbrains.anko.dip
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository

/**
 * The fragment's own lifecycle drives the LiveData observers below.
 */
class AppRatingDialog : DialogFragment() {

    private lateinit var viewModel: AppRatingDialogViewModel

    @Inject
    lateinit var mainRealm: RealmRepository

    private val starFragment by lazy { AppRatingFragment() }
    private val feedbackFragment by lazy { AppRatingFeedbackFragment() }
    private val completeFragment by lazy { AppRatingCompleteFragment() }

    init {
        App.COMPONENT.injectAppRatingDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_app_rating, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(AppRatingDialogViewModel::class.java)
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        switchFragment(starFragment)
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, after the dialog window exists, so the width is 320 dp scaled to
        // screen density and the height wraps the content.
        dialog!!.window!!.setLayout(requireContext().dip(320), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun switchFragment(fragment: Fragment) {
        // Only the complete step gets the thank-you title, while the star and feedback steps share
        // the give-feedback title.
        textTop.setText(when (fragment) {
            is AppRatingCompleteFragment -> R.string.all_thank_you_bang
            else -> R.string.parentsmode_app_rating_dialog_give_us_feedback
        })
        childFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit()
    }

    private fun bindListeners() {
        buttonClose.setOnClickListener {
            dismiss()
        }
        viewModel.submittedRating.observe(this, Observer {
            switchFragment(when {
                // For example, a rating of 3 shows the feedback form, while 4 or 5 shows the
                // thank-you step.
                it!! < 4 -> feedbackFragment
                else -> completeFragment
            })
        })
        viewModel.feedbackText.observe(this, Observer {
            Timber.d("Feedback: $it")
            viewModel.submitFeedback()
            dismiss()
            Toasty.success(context!!, getString(R.string.all_thank_you_bang)).show()
        })
        viewModel.dismissRequest.observe(this, Observer {
            // Only true dismisses, and false or null values are ignored.
            if (it == true) dismiss()
        })
    }

}
