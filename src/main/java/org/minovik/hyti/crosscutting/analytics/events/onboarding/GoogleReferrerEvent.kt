/*
 * Reports install referrer data: the referrer string, with the click and install times stored as
 * longs under click_time and install_time.
 */
package org.minovik.hyti.crosscutting.analytics.events.onboarding

import android.os.Bundle

import org.minovik.hyti.crosscutting.analytics.events.AnalyticsEvent

class GoogleReferrerEvent(referrer: String, clickTime: Long, installTime: Long)
    : AnalyticsEvent("google_referrer", Bundle().apply {
        putString("referrer", referrer)
        putLong("click_time", clickTime)
        putLong("install_time", installTime)
    }) {
}
