/*
 * Describes the overlay permission for the grant flow: its check reads
 * PermissionService.canDrawOverlays, and its settings intent opens the system overlay screen for
 * this package.
 */
package org.minovik.hyti.core.onboarding.f_permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.AnalyticsEvent
import org.minovik.hyti.crosscutting.permissions.PermissionService

class DrawOverOtherAppsPermission(private val permissionService: PermissionService) : Permission {
    override val name = "draw_over_other_apps"

    /**
     * The returned lambda reads canDrawOverlays on every call, so a check made after the user
     * comes back from settings sees the new state.
     */
    override fun getCanGrantCheck(): () -> Boolean {
        return { permissionService.canDrawOverlays }
    }

    override fun createSettingsIntent(context: Context): Intent {
        return Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
    }

    override val explanationRes = R.string.grantpermissions_explanation_toast
    override val analyticsEvent = AnalyticsEvent.ONBOARDING_540_GRANT_PERMISSION_DRAW_OVER_APPS
}
