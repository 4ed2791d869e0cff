/*
 * Feeds a RecyclerView with a fixed list of two toggle settings, each shown as a label, a
 * description and a switch. The holder reads each switch's state from the view model's
 * userSettings. On every toggle it writes the new state back and calls saveSettings. The adapter
 * keeps no setting values of its own; all state lives in the UserSettingsViewModel passed in.
 */
package org.minovik.hyti.core.parentsmode.settings

import org.jetbrains.anko.find

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import org.minovik.hyti.R

/**
 * Adapter for user settings list
 * @param context calling context
 * @param viewModel app settings controller
 */
class SettingsContract(context: Context,
                       private val viewModel: UserSettingsViewModel) : RecyclerView.Adapter<SettingsContract.SettingViewHolder>() {
    /**
     * The order of this list is the display order, and getItemCount is always 2.
     */
    private val items = listOf(
        SettingItem(context, SettingKey.APP_LAUNCH_DELAY,
            R.string.user_settings_app_launch_delay_label,
            R.string.user_settings_app_launch_delay_description),
        SettingItem(context, SettingKey.AUTOMATIC_APP_ADD,
            R.string.user_settings_auto_add_app_label,
            R.string.user_settings_auto_add_app_description)
    )

    enum class SettingKey {
        APP_LAUNCH_DELAY, AUTOMATIC_APP_ADD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_user_setting_toggle_item, parent, false)

        // Every holder gets the same view model, so all rows read and write one userSettings
        // object.
        return SettingViewHolder(viewModel, view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(items, position)
    }

    /**
     * ViewHolder for each setting item
     */
    class SettingViewHolder(
        private val viewModel: UserSettingsViewModel,
        itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val labelView: TextView = itemView.find(R.id.textLabel)
        private val descriptionView: TextView = itemView.find(R.id.textDescription)
        private val switchView: Switch = itemView.find(R.id.switchValue)

        fun bind(settings: List<SettingItem>, position: Int) {
            val item = settings[position]

            labelView.text = item.label
            descriptionView.text = item.description

            // Get current setting value
            when (item.key) {
                // APP_LAUNCH_DELAY reads isNotifyEnabled and AUTOMATIC_APP_ADD reads
                // isSoundEnabled. The save branch below must use the same pairing, or a switch
                // would show one field and write another.
                SettingKey.APP_LAUNCH_DELAY ->
                    switchView.isChecked = viewModel.userSettings.isNotifyEnabled
                SettingKey.AUTOMATIC_APP_ADD ->
                    switchView.isChecked = viewModel.userSettings.isSoundEnabled
            }

            // Each bind replaces the holder's previous listener, so a recycled row writes to the
            // key of the item it now shows.
            switchView.setOnCheckedChangeListener { _, isChecked ->
                // Save new setting value
                when (item.key) {
                    SettingKey.APP_LAUNCH_DELAY ->
                        viewModel.userSettings.isNotifyEnabled = isChecked

                    SettingKey.AUTOMATIC_APP_ADD ->
                        viewModel.userSettings.isSoundEnabled = isChecked
                }

                // Persist these settings
                viewModel.saveSettings()
            }
        }
    }

    /**
     * Container for user setting items
     *
     * @param key identifier for the setting
     * @param labelRes resource ID for the setting's label
     * @param descriptionRes resource ID for the setting's description
     */
    class SettingItem(context: Context,
                      val key: SettingKey,
                      labelRes: Int,
                      descriptionRes: Int) {

        /**
         * Both strings are resolved when the item is built, so the adapter needs its context only
         * while creating the list.
         */
        val label: String = context.getString(labelRes)
        val description: String = context.getString(descriptionRes)
    }
}
