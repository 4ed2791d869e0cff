/*
 * Shows a five-star rating picker and a submit button bound to an AppRatingDialogViewModel.
 * Tapping a star writes its 1-based position into ratingLevel. The fragment observes ratingLevel
 * and redraws every star from that value, so the view model alone holds the rating. Setup waits
 * for onActivityCreated because the star lookups and listeners need the view inflated in
 * onCreateView.
 */
package org.minovik.hyti.core.parentsmode.feedback

import org.jetbrains.anko.find

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R

class AppRatingFragment : Fragment() {
    private lateinit var viewModel: AppRatingDialogViewModel
    private lateinit var starImages: List<ImageView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_rating_stars, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so the rating is shared with anything else in the same activity
        // that requests this view model.
        viewModel = ViewModelProviders.of(requireActivity()).get(AppRatingDialogViewModel::class.java)

        starImages = listOf(
            view!!.find(R.id.imageStar1),
            view!!.find(R.id.imageStar2),
            view!!.find(R.id.imageStar3),
            view!!.find(R.id.imageStar4),
            view!!.find(R.id.imageStar5)
        )

        setupListeners()
    }

    private fun setupListeners() {
        // Click listeners
        view!!.find<TextView>(R.id.buttonSubmit).setOnClickListener { viewModel.submitRating() }

        // Rating value
        viewModel.ratingLevel.observe(this, Observer { updateStars() })

        // Tapping a star sets the rating to its position
        starImages.indices.forEach { index ->
            starImages[index].setOnClickListener { viewModel.ratingLevel.value = index + 1 }
        }
    }

    private fun updateStars() {
        // For a rating of 3, stars 0 to 2 get the filled drawable and stars 3 and 4 the outline.
        // The !! expects ratingLevel to hold a value when the observer fires.
        val rating = viewModel.ratingLevel.value!!

        // Set the active rating
        (0 until rating).forEach {
            starImages[it].setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_star_black_24dp))
        }

        (rating until 5).forEach {
            starImages[it].setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_star_border_black_24dp))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
