/*
 * Shows the last rating step, where the user can open the store page or close the dialog. Both
 * buttons write to the activity-scoped AppRatingDialogViewModel shared with AppRatingDialog, which
 * closes itself once dismissRequest becomes true.
 */
package org.minovik.hyti.core.parentsmode.feedback

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_app_rating_complete.*
import org.minovik.hyti.R

class AppRatingCompleteFragment : Fragment() {

    private lateinit var viewModel: AppRatingDialogViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_app_rating_complete, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to the activity rather than this fragment yields the same instance that the
        // parent dialog and the other steps use.
        viewModel = ViewModelProviders.of(activity!!).get(AppRatingDialogViewModel::class.java)
        bindListeners()
    }

    private fun bindListeners() {
        buttonLater.setOnClickListener {
            viewModel.dismissRequest.value = true
        }
        buttonYes.setOnClickListener {
            viewModel.markAsRated()
            viewModel.dismissRequest.value = true
            viewModel.openStorePage(activity!!)
        }
    }

}
