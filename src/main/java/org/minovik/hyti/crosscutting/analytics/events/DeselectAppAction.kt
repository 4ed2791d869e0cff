/*
 * Reports a recommended app being deselected, putting its package name into the event bundle.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class DeselectAppAction(packageName: String)
    : AnalyticsEvent("recommended_app_deselected", Bundle().apply {
        putString("package_name", packageName)
    }) {
}
