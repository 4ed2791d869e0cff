/*
 * Reports confirmed recommendations, storing the app list as one string from List.toString, such
 * as "[a, b]".
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class RecommendationsConfirmedEvent(apps: List<String>)
    : AnalyticsEvent("recommendations_confirmed", Bundle().apply {
        putString("apps", apps.toString())
    }) {
}
