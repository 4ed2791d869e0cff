/*
 * Lists editable daily time frames in a RecyclerView, and each row shows its start and end time in
 * the locale's short format. Tapping a time opens a radial picker, and the picked time is written
 * straight into the frame object. The delete button removes the frame from the list. Both kinds of
 * edit change the list object the caller passed in, so the caller sees them. After each change the
 * adapter is notified, so only the affected row is redrawn or removed.
 */
package org.minovik.hyti.core.parentsmode.time

import org.jetbrains.anko.find

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.usage2.MutableDailyTimeFrame

class DailyTimeFrameAdapter(
    private val fragmentManager: FragmentManager,
    private val entries: MutableList<MutableDailyTimeFrame>
) : RecyclerView.Adapter<DailyTimeFrameAdapter.ViewHolder>() {
    /**
     * Looks up the row's views once and keeps the fragment manager, which is needed to show picker
     * dialogs, and the adapter, which is notified after edits.
     */
    class ViewHolder(
        private val context: Context,
        private val fragmentManager: FragmentManager,
        private val adapter: DailyTimeFrameAdapter,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val startTimeContainer: View = itemView.find(R.id.containerStartTime)
        private val startTimeText: TextView = itemView.find(R.id.textViewStartTime)
        private val endTimeContainer: View = itemView.find(R.id.containerEndTime)
        private val endTimeText: TextView = itemView.find(R.id.textViewEndTime)
        private val deleteButton: View = itemView.find(R.id.buttonDelete)

        fun bind(entries: MutableList<MutableDailyTimeFrame>, position: Int) {
            // Guards the indexing below: with an empty list nothing is bound and no listeners are
            // set.
            if (entries.isNotEmpty()) {
                val entry = entries[position]
                startTimeText.text = entry.from.formatTime()
                endTimeText.text = entry.to.formatTime()

                // The listeners capture this entry object rather than its position, so a picker
                // that finishes after rows were deleted still edits the right frame.
                startTimeContainer.setOnClickListener {
                    RadialTimePickerDialogFragment()
                        .setOnTimeSetListener { _, hourOfDay, minute ->
                            val time = LocalTime.of(hourOfDay, minute)
                            entry.from = time
                            // Finds the entry by identity to get its current row. A result of -1
                            // means the entry was deleted while the picker was open, and then no
                            // row is refreshed.
                            val currentPosition = entries.indexOfFirst { it === entry }
                            if (currentPosition >= 0) adapter.notifyItemChanged(currentPosition)
                        }
                        .setStartTime(entry.from.hour, entry.from.minute)
                        .setDoneText("OK")
                        .setCancelText("Cancel")
                        .setThemeCustom(R.style.BetterPickersRadialTimePickerDialog)
                        .show(fragmentManager, "time picker")
                }

                // Works the same way as the start-time picker, but preselects and edits the end
                // time.
                endTimeContainer.setOnClickListener {
                    RadialTimePickerDialogFragment()
                        .setOnTimeSetListener { _, hourOfDay, minute ->
                            val time = LocalTime.of(hourOfDay, minute)
                            entry.to = time
                            val currentPosition = entries.indexOfFirst { it === entry }
                            if (currentPosition >= 0) adapter.notifyItemChanged(currentPosition)
                        }
                        .setStartTime(entry.to.hour, entry.to.minute)
                        .setDoneText("OK")
                        .setCancelText("Cancel")
                        .setThemeCustom(R.style.BetterPickersRadialTimePickerDialog)
                        .show(fragmentManager, "time picker")
                }

                deleteButton.setOnClickListener {
                    // Positions shift after a removal, so use the holder's current one
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        entries.removeAt(currentPosition)
                        adapter.notifyItemRemoved(currentPosition)
                    }
                }
            }
        }

        /**
         * Uses the device locale, so 21:05 may show as 9:05 PM under a US locale.
         */
        private fun LocalTime.formatTime(): String =
            format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.activity_setdailytimeframe_item, parent, false)

        // Passes this adapter in so the row handlers can send change and removal notifications.
        return ViewHolder(parent.context, fragmentManager, this, itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(entries, position)
    }

    override fun getItemCount(): Int {
        return entries.size
    }
}
