/*
 * Reports whether a recommended app ended up installed, storing its id as a string and the install
 * flag as a boolean.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class RecommendedAppPostInstallEvent(private val appId: String, private val installed: Boolean)
    : AnalyticsEvent("recommended_app_post_install", Bundle().apply {
        putString("app_id", appId)
        putBoolean("is_installed", installed)
    }) {
}
