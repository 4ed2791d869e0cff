/*
 * Shows one card per Kid in a RecyclerView, each with an avatar, the kid's name and a background
 * in the kid's color; tapping a card passes that Kid to the activity's selectKid.
 * onCreateViewHolder inflates the item layout and gives each holder the activity. onBindViewHolder
 * passes the whole list plus a position, so the holder picks its own entry. The list is fixed at
 * construction, and getItemCount reports its size.
 */
package org.minovik.hyti.core.parentsmode

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.AvatarView
import org.minovik.hyti.crosscutting.persistence.model.Kid

/**
 * Adapter for the Return From Parents Mode UI
 */
class ReturnToKidsModeAdapter(private val activity: ParentsModeActivity, private val entries : List<Kid>)
    : RecyclerView.Adapter<ReturnToKidsModeAdapter.EntryViewHolder>() {

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        holder.bind(entries, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_parentsmode_returntokidsmode_item, parent, false)
        return EntryViewHolder(parent.context, activity, view)
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    class EntryViewHolder(private val context: Context,
                          val activity: ParentsModeActivity,
                          itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val avatarView = itemView.findViewById<AvatarView>(R.id.avatar)
        private val nameView = itemView.findViewById<TextView>(R.id.name)
        /**
         * Cast to CardView so the card background can be tinted per kid.
         */
        private val cardView = itemView.findViewById<View>(R.id.card) as CardView

        fun bind(entries: List<Kid>, position: Int) {
            // Nothing is bound for an empty list; otherwise position indexes the same list whose
            // size getItemCount reports.
            if (entries.isNotEmpty()) {
                val r = entries[position]

                // Gender is compared with the enum's name string, so only "FEMALE" gives GIRL and
                // any other value gives BOY; the kid's color and white_quarter_alpha are passed as
                // the avatar colors.
                avatarView.setAvatar(
                        if (r.gender == Kid.Gender.FEMALE.name) AvatarView.AvatarType.GIRL else AvatarView.AvatarType.BOY,
                        r.color,
                        ContextCompat.getColor(context, R.color.white_quarter_alpha))

                // Set name
                nameView.text = r.name

                // Set background color
                cardView.setCardBackgroundColor(r.color)

                // Select Kid
                itemView.setOnClickListener { activity.selectKid(r) }
            }
        }
    }
}
