/*
 * Each pair is (selected, total): parents come from usersSelected and kids from kidsSelected, so a
 * usersSelected of (1, 2) sends 1 of 2 parents.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class WhoUsesDeviceEvent(private val usersSelected: Pair<Int, Int>,
                         private val kidsSelected: Pair<Int, Int>) : AnalyticsEvent("who_uses_device", Bundle().apply {
    putInt("parents_selected", usersSelected.first)
    putInt("total_parents", usersSelected.second)
    putInt("kids_selected", kidsSelected.first)
    putInt("total_kids", kidsSelected.second)
})
