/*
 * Reports a blocked package with its reason sent as a number.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle
import org.minovik.hyti.crosscutting.appblocker.BlockReason

class AppBlockedEvent(reason: String, packageName: String) : AnalyticsEvent("app_blocked", Bundle().apply {
    putString("package", packageName)
    /**
     * The reason string is matched against BlockReason names, so "DAILY_TIME_FRAME" gives 3 and
     * any unmatched string gives -1.
     */
    putInt("reason", when (reason) {
        BlockReason.APP_BLOCKED.name -> 0
        BlockReason.CARROTS_DEPLETED.name -> 1
        BlockReason.DAILY_TIME_ALLOWANCE.name -> 2
        BlockReason.DAILY_TIME_FRAME.name -> 3
        else -> -1
    })
})
