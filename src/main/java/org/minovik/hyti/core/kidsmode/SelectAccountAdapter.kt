/*
 * Binds the account chooser list. Row 0 is the signed-in custodian, and every later row is one kid
 * from viewModel.kidUsages, so an adapter position equals the kid index plus one. Taps are
 * reported through the view model: closeEvent for the custodian row and selectedIndex for a kid
 * row. Kid rows show today's usage and the class percentage only when usage is above zero. The
 * last kid row also shows an arrow placed at viewModel.percentage.
 */
package org.minovik.hyti.core.kidsmode

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.appusage.formatDuration
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid

class SelectAccountAdapter(private val viewModel: SelectAccountViewModel) : RecyclerView.Adapter<SelectAccountAdapter.SelectAccountHolder>() {

    /**
     * The holder keeps the view model so that the click listeners set in bind can write to it.
     */
    class SelectAccountHolder(
            private val viewModel: SelectAccountViewModel,
            itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView = itemView.findViewById<CardView>(R.id.cardView)

        private val circleView = itemView.findViewById<View>(R.id.circle)
        private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.name)
        private val usageTodayView = itemView.findViewById<TextView>(R.id.total_usage_today)
        private val percentClassContainer = itemView.findViewById<View>(R.id.percent_class_container)
        private val percentClassView = itemView.findViewById<TextView>(R.id.percent_class)
        private val percentView = itemView.findViewById<PercentView>(R.id.percentView)
        private val arrowView = itemView.findViewById<ImageView>(R.id.arrow)

        /**
         * Each branch sets the visibility of the usage text, the percent container and the arrow,
         * because a recycled holder may still show the state of the other kind of row.
         */
        fun bind(kids: List<KidProfileItem>, position: Int) {
            if (position == 0) {
                usageTodayView.visibility = View.GONE
                percentClassContainer.visibility = View.INVISIBLE

                cardView.setCardBackgroundColor(
                        ContextCompat.getColor(cardView.context, R.color.red))
                circleView.setBackgroundColor(
                        ContextCompat.getColor(cardView.context, R.color.red))
                avatarView.setImageResource(
                        when (viewModel.currentUser.gender) {
                            Account.Gender.MALE -> R.drawable.ic_custodian_male
                            Account.Gender.FEMALE -> R.drawable.ic_custodian_female
                            Account.Gender.UNKNOWN -> R.drawable.ic_custodian_parents
                        })
                nameView.text = viewModel.currentUser.getRoleLabel(itemView.context)
                arrowView.visibility = View.GONE

                cardView.setOnClickListener { viewModel.closeEvent.value = Unit }
            } else {
                // This shadows the adapter position with the kid index. Adapter position 3 reads
                // kids[2], and 2 is the value sent to selectedIndex.
                val position = (position - 1)
                val item = kids[position]
                cardView.setCardBackgroundColor(item.kid.color)
                // Tints the existing background drawable instead of replacing it. The layout must
                // give the circle a background, or the !! throws.
                circleView.background!!.colorFilter =
                        PorterDuffColorFilter(item.kid.color, PorterDuff.Mode.SRC_IN)
                avatarView.setImageResource(
                        if (item.kid.gender == Kid.Gender.FEMALE.name) R.drawable.ic_girl
                        else R.drawable.ic_boy)
                nameView.text = item.kid.name

                if (item.totalUsageTimeToday.toMillis() > 0) {
                    usageTodayView.visibility = View.VISIBLE
                    usageTodayView.text = item.totalUsageTimeToday.formatDuration()
                    percentClassContainer.visibility = View.VISIBLE
                    // percentage is a fraction, so 0.456 is shown as 46 and passes 45.6 to the
                    // PercentView.
                    percentClassView.text = Math.round(item.percentage * 100).toString()
                    percentView.setPercentage(item.percentage.times(100))
                } else {
                    usageTodayView.visibility = View.GONE
                    percentClassContainer.visibility = View.INVISIBLE
                }

                cardView.setOnClickListener { viewModel.selectedIndex.value = position }

                // The shifted kid index is compared with lastIndex, so the arrow only appears on
                // the final adapter row.
                if (position == kids.lastIndex) {
                    arrowView.drawable.setTint(item.kid.color)
                    arrowView.x = viewModel.percentage
                    arrowView.visibility = View.VISIBLE
                } else {
                    arrowView.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: SelectAccountHolder, position: Int) {
        holder.bind(viewModel.kidUsages, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAccountHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_kidsmode_select_account_item, parent, false)
        return SelectAccountHolder(viewModel, view)
    }

    /**
     * The extra row is the custodian, so the list still has one row when there are no kids.
     */
    override fun getItemCount() = viewModel.kidUsages.size + 1

}
