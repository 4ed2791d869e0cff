/*
 * Describes the Usage Access permission for onboarding: its check delegates to
 * PermissionService.canUseUsageStatsApi, and its settings intent opens the system Usage Access
 * screen.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.Context
import android.content.Intent
import android.provider.Settings
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.permissions.PermissionService

/**
 * Workflow/permission manager for the Usage Access settings.
 */
class UsagePermission(permissionService: PermissionService) : Permission {
    override val name = "usage_stats"
    /**
     * A bound function reference, so each call of the returned check asks the service afresh
     * rather than reusing a stored result.
     */
    private val usageCheck = permissionService::canUseUsageStatsApi

    override fun getCanGrantCheck(): () -> Boolean {
        return usageCheck
    }

    override fun createSettingsIntent(context: Context): Intent {
        return Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
    }

    override val explanationRes = R.string.grantpermissions_explanation_toast
    override val analyticsEvent = AnalyticsEvent.ONBOARDING_510_GRANT_PERMISSION_USAGE
}
