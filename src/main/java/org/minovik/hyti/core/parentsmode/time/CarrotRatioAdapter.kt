/*
 * Shows each ratio in the view model's carrotRatios list as one row, turning the fraction into a
 * tier label, explanation texts and a percentage. The adapter and every holder it creates share
 * the same view model: the adapter reads the list for the count and for binding, and each holder
 * reads kidName and computeRecessTime from it. Tapping a row writes that row's value into the view
 * model's selectedRatio.
 */
package org.minovik.hyti.core.parentsmode.time

import org.jetbrains.anko.find

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R

class CarrotRatioAdapter(
    private val viewModel: CarrotRatioViewModel
): RecyclerView.Adapter<CarrotRatioAdapter.CarrotRatioViewHolder> () {

    override fun onBindViewHolder(holder: CarrotRatioViewHolder, position: Int) {
        // The whole list goes to the holder along with the position, and bind does the indexing
        // itself.
        holder.bind(viewModel.carrotRatios, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrotRatioViewHolder {
        val view =
                LayoutInflater
                .from(parent.context)
                .inflate(R.layout.activity_setcarrotratio_item, parent, false)

        return CarrotRatioViewHolder(viewModel, view)
    }

    /**
     * The count is read from the view model's list on each call, so it follows the list's current
     * size.
     */
    override fun getItemCount(): Int = viewModel.carrotRatios.size

    class CarrotRatioViewHolder(
        private val viewModel: CarrotRatioViewModel,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder and reused every time a recycled holder is bound
         * again.
         */
        private val ratioLabel: TextView = itemView.find(R.id.ratioLabelTextView)
        private val ratioDescription1: TextView = itemView.find(R.id.ratioDescription1TextView)
        private val ratioDescription2: TextView = itemView.find(R.id.ratioDescription2TextView)
        private val percentage: TextView = itemView.find(R.id.percentageTextView)

        @SuppressLint("SetTextI18n")
        fun bind(entries: List<Float>, position: Int) {
            with (entries) {
                // With an empty list, nothing is bound and no click listener is set.
                if (isNotEmpty()) {
                    val progress = get(position)
                    val ctx = itemView.context
                    // Tiers are: under 0.0001 is none, up to 0.34 is low, up to 0.66 is medium,
                    // and above that is high. For example, 0.5 gives the medium label.
                    ratioLabel.text = ctx.getString(when {
                        progress < 0.0001 -> R.string.carrot_ratio_none_label
                        progress <= 0.34 -> R.string.carrot_ratio_low_label
                        progress <= 0.66 -> R.string.carrot_ratio_medium_label
                        else -> R.string.carrot_ratio_high_label
                    })

                    if (progress > 0.0001) {
                        ratioDescription1.text = ctx.getString(
                            R.string.carrot_ratio_explanation_1,
                            viewModel.kidName, 2, viewModel.computeRecessTime()
                        )
                        ratioDescription2.text = ctx.getString(
                            R.string.carrot_ratio_explanation_2, (100 * progress).toInt()
                        )
                        ratioDescription2.visibility = View.VISIBLE
                        percentage.text = "${(100 * progress).toInt()}%"
                    } else {
                        ratioDescription1.text = ""
                        // GONE removes the second description from the layout. The other branch
                        // sets it back to VISIBLE because holders are recycled across rows.
                        ratioDescription2.visibility = View.GONE
                        percentage.text = ""
                    }

                    // The listener is replaced on every bind and captures this row's value, so a
                    // recycled holder never reports an old row.
                    itemView.setOnClickListener {
                        viewModel.selectedRatio.value = progress
                    }
                }
            }
        }
    }
}
