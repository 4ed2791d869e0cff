/*
 * Feeds a RecyclerView that lets the user pick an account. Position 0 is always the current user's
 * red card, and each later position shows one entry of the view model's kidUsages. Every bind
 * reads that list from the view model again. Taps switch nothing here: they only post to the view
 * model, Unit to closeEvent for the first card or the kid's list index to selectedIndex. With
 * singleMode set, only the first card is listed.
 */
package org.minovik.hyti.core.account

import android.support.v4.content.ContextCompat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.KidProfileItem
import org.minovik.hyti.core.kidsmode.PercentView
import org.minovik.hyti.core.kidsmode.SelectAccountViewModel
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.AvatarView
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid

/**
 * singleMode hides every kid row, leaving only the current user's card.
 */
class AccountListAdapter(
    private val viewModel: SelectAccountViewModel,
    private val singleMode: Boolean
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {
    class AccountViewHolder(private val viewModel: SelectAccountViewModel, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val cardView: CardView = itemView.findViewById(R.id.cardView)
        private val circleView: View = itemView.findViewById(R.id.circle)
        private val avatar: AvatarView = itemView.findViewById(R.id.avatar)
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val percentContainer: View =
            itemView.findViewById(R.id.percent_class_container)
        private val percentText: TextView =
            itemView.findViewById(R.id.percent_class)
        private val percentView: PercentView =
            itemView.findViewById(R.id.percentView)

        /**
         * Sets up the whole card for position i, including its click listener, because a recycled
         * holder keeps whatever the previous binding left on it.
         */
        fun bind(kids: List<KidProfileItem>, i: Int) {
            // Position 0 is the current user's card, the kids follow it.
            if (i == 0) {
                showAddCard()
                cardView.setOnClickListener {
                    viewModel.closeEvent.value = Unit
                }
                return
            }
            // Kid rows are shifted by one: position 3 shows kids[2], and a tap stores 2, which is
            // an index into the same kidUsages list.
            val kidIndex = i - 1
            bindKid(kids[kidIndex])
            cardView.setOnClickListener {
                viewModel.selectedIndex.value = kidIndex
            }
        }

        private fun showAddCard() {
            percentContainer.visibility = View.INVISIBLE
            cardView.setCardBackgroundColor(
                ContextCompat.getColor(cardView.context, R.color.red)
            )
            circleView.setBackgroundColor(
                ContextCompat.getColor(cardView.context, R.color.red)
            )
            val currentUser = viewModel.currentUser
            // The when is used as a value, so it must cover every Account.Gender constant.
            val type = when (currentUser.gender) {
                Account.Gender.MALE -> AvatarView.AvatarType.FATHER
                Account.Gender.FEMALE -> AvatarView.AvatarType.MOTHER
                Account.Gender.UNKNOWN -> AvatarView.AvatarType.PARENTS
            }
            avatar.setAvatar(type)
            nameView.text = currentUser.getRoleLabel(itemView.context)
        }

        private fun bindKid(kidItem: KidProfileItem) {
            cardView.setCardBackgroundColor(kidItem.kid.color)
            // SRC_IN keeps the shape of the circle's background and paints it in the kid's colour;
            // the !! fails if the layout gives the circle no background.
            val background = circleView.background!!
            background.colorFilter = PorterDuffColorFilter(kidItem.kid.color, PorterDuff.Mode.SRC_IN)
            val type = if (kidItem.kid.gender == Kid.Gender.FEMALE.name) {
                AvatarView.AvatarType.GIRL
            } else {
                AvatarView.AvatarType.BOY
            }
            avatar.setAvatar(type)
            nameView.text = kidItem.kid.name
            // The percent badge appears only after some use today; percentage is treated as a
            // fraction, so 0.37 shows as "37" and passes 37 to the PercentView.
            if (kidItem.totalUsageTimeToday.toMillis() > 0) {
                percentContainer.visibility = View.VISIBLE
                percentText.text =
                    Math.round(kidItem.percentage * 100).toString()
                percentView.setPercentage(kidItem.percentage * 100)
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, and setting it here clears a
                // badge left on a reused holder.
                percentContainer.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_choose_account_item, parent, false)
        return AccountViewHolder(
            viewModel,
            view
        )
    }

    override fun onBindViewHolder(
        viewHolder: AccountViewHolder,
        i: Int
    ) {
        viewHolder.bind(viewModel.kidUsages, i)
    }

    override fun getItemCount(): Int {
        // Three kids give four rows, the extra one being the user's card; singleMode gives one row
        // whatever the list holds.
        return if (singleMode) 1 else viewModel.kidUsages.size + 1
    }

}
