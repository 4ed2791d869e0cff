/*
 * Each permission supplies a live grant check, a settings Intent, an explanation string resource
 * and an analytics event; isGranted runs the check once, at call time.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.Context
import android.content.Intent
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent

/**
 * A permission the user grants in the system settings, asked for by GrantPermissionsActivity.
 */
interface Permission {
    val name: String
    val explanationRes: Int
    val analyticsEvent: AnalyticsEvent

    fun getCanGrantCheck(): () -> Boolean

    fun createSettingsIntent(context: Context): Intent

    fun isGranted(): Boolean = getCanGrantCheck()()
}
