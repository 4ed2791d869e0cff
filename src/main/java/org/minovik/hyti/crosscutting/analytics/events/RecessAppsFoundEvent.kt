/*
 * Reports found recess apps: their count, the list's toString form such as "[a, b]", and the
 * installed count.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class RecessAppsFoundEvent(apps: List<String>, installedAppsCount: Int) : AnalyticsEvent("recess_apps_found", Bundle().apply {
    putInt("apps_count", apps.size)
    putString("apps", apps.toString())
    putInt("installed_apps_count", installedAppsCount)
})
