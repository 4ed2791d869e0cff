/*
 * Reports the app closing with a free-text reason; the Factory offers three fixed reason strings
 * so callers send consistent values.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class AppClosedEvent(private val reason: String) : AnalyticsEvent("app_closed", Bundle().apply {
    putString("reason", reason)
}) {

    companion object Factory {

        fun exitButtonPressed() = AppClosedEvent("exit button pressed")
        fun closedOutsideApp() = AppClosedEvent("app closed by user outside of app")
        fun closedByAndroid() = AppClosedEvent("android has closed the app")
    }
}
