/*
 * Shows a list of Kid records in a RecyclerView, one row per kid with avatar, name, gender word
 * and age, and sends row actions back to the owning ParentsModeFragment. The adapter keeps the
 * list it was given and binds by position. The holder wires a tap on the row to editKid and the
 * delete button to deleteKid. Before deleting it asks the fragment for the kid count at click
 * time, which is read from the stored session rather than from the list held here.
 */
package org.minovik.hyti.core.parentsmode.injection

import es.dmoral.toasty.Toasty

import timber.log.Timber

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.persistence.model.Kid

class KidsAdapter(private val fragment: ParentsModeFragment,
                  private val entries: List<Kid>)
    : RecyclerView.Adapter<KidsAdapter.KidViewHolder>() {

    override fun onBindViewHolder(holder: KidViewHolder, position: Int) {
        holder.bind(entries, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_parentsmode_manage_accounts_kid_item, parent, false)
        return KidViewHolder(parent.context, fragment, view)
    }

    override fun getItemCount(): Int = entries.size

    /**
     * The context is used only to show the warning toast.
     */
    class KidViewHolder(val context: Context,
                        val fragment: ParentsModeFragment,
                        itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
        private val name   = itemView.findViewById<TextView>(R.id.name)
        private val gender = itemView.findViewById<TextView>(R.id.gender)
        private val age    = itemView.findViewById<TextView>(R.id.age)
        private val deleteButton = itemView.findViewById<View>(R.id.buttonDelete)

        fun bind(entries: List<Kid>, position: Int) {
            if (entries.isNotEmpty()) {
                val kid = entries[position]
                // Any gender value other than FEMALE's name, null included, shows the boy icon and
                // the word "Boy".
                avatar.setImageResource(
                        if (kid.gender == Kid.Gender.FEMALE.name) R.drawable.ic_girl
                        else R.drawable.ic_boy
                )
                name.text = kid.name
                gender.text = if (kid.gender == Kid.Gender.FEMALE.name) "Girl" else "Boy"
                age.text = ", ${kid.getAge()} years old"
                deleteButton.setOnClickListener {
                    // Fewer than two kids means this is the only one, so a warning toast is shown
                    // instead of deleting; with two or more, deleteKid runs.
                    if (fragment.getKidCount() < 2) {
                        Toasty.warning(context,
                                fragment.getString(R.string.parentsmode_delete_only_kid_toast),
                                Toast.LENGTH_LONG
                        )
                                .show()
                    } else {
                        fragment.deleteKid(kid)
                    }
                }

                itemView.setOnClickListener {
                    Timber.d("onItemClicked")

                    fragment.editKid(kid)
                }
            }
        }
    }
}
