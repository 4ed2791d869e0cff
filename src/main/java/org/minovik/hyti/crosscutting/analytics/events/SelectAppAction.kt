/*
 * Reports a recommended app being selected, carrying its package name like the deselect event.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class SelectAppAction(private val packageName: String)
    : AnalyticsEvent("recommended_app_selected", Bundle().apply {
        putString("package_name", packageName)
    }) {
}
