/*
 * Reports the chosen role as a string under the role key.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class RoleSelectedEvent(private val role: String)
    : AnalyticsEvent("role_selected", Bundle().apply {
        putString("role", role)
    }) {
}
