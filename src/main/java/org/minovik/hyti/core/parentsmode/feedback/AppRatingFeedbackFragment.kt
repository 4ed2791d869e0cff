/*
 * Collects written feedback after a low rating and hands it to the shared view model on submit.
 * Setting feedbackText is the signal AppRatingDialog observes to send the feedback and close.
 */
package org.minovik.hyti.core.parentsmode.feedback

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_app_rating_feedback.*
import org.minovik.hyti.R

class AppRatingFeedbackFragment : Fragment() {

    private lateinit var viewModel: AppRatingDialogViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_app_rating_feedback, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(AppRatingDialogViewModel::class.java)
        buttonSubmit.setOnClickListener {
            val feedback = textFeedback.text.toString()
            // Blank or whitespace-only text is ignored, so the dialog stays open until something
            // is typed.
            if (!feedback.isBlank()) viewModel.feedbackText.value = feedback
        }
    }

}
