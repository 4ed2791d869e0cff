/*
 * Sends open_google_play with the given package name as its only own param.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class OpenGooglePlayEvent(packageName: String) : AnalyticsEvent("open_google_play", Bundle().apply {
    putString("package_name", packageName)
})
