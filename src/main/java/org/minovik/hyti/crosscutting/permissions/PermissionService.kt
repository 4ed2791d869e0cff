package org.minovik.hyti.crosscutting.permissions

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber

/**
 * Utilities related to getting or verifying app permissions.
 */
class PermissionService(private val context: Context) {

    /** Returns true if the app has permission to draw overlays, false otherwise.  */
    val canDrawOverlays: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** Returns true if the app has been granted usage access from the user(s), false otherwise.  */
    val hasUsageStatsAccess: Boolean
        get() {
            Timber.d("Determining Usage Stats API access permission...")

            // The duration is logged because the check may run a real usage query, not just read a
            // flag.
            val start = System.currentTimeMillis()
            val usageAccess = queryUsageStatsAccess()
            Timber.d("Determined Usage Stats API access permission in ${System.currentTimeMillis() - start} ms.")

            return usageAccess
        }

    /**
     * InlinedApi is suppressed because the SDK check below guards use of the newer constants.
     */
    @SuppressLint("InlinedApi", "ObsoleteSdkInt")
    private fun queryUsageStatsAccess(): Boolean {
        // UsageStatsManager is not available before API 21, so access is always reported as false
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            Timber.i("We are on a pre-lollipop device (< 5.0, v21), no Usage API here.")
            return false

        } else {

            // The safe cast turns a missing service into null instead of a crash.
            @Suppress("DEPRECATION") val appOpsManager = (context.getSystemService(Context.APP_OPS_SERVICE)) as? AppOpsManager
            // Without an App Operations Manager, fall through to querying the Usage API directly.
            if (appOpsManager != null && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.packageName) != AppOpsManager.MODE_ALLOWED) {
                Timber.i("App Operations Manager reports that we do not have access to Usage Stats API.")
                // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, counts as no access.
                return false
            }

            Timber.i("Checking if we can see results from the Usage API...")

            // This is the end of the query window; the start comes from a separate Instant.now()
            // read.
            val now = System.currentTimeMillis()
            val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Access is inferred from data: a null or empty result means false, even on a device
            // with no usage recorded in this window.
            val stats: List<UsageStats>? = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, Instant.now().minus(10L, ChronoUnit.MINUTES).toEpochMilli(),
                    now)
            val accessible = stats != null && !stats.isEmpty()
            Timber.i("Determined Usage Stats API access: $accessible")
            return accessible
        }
    }

    /** Returns true if the app has permission to all permissions, false otherwise.  */
    val hasAllPermissions: Boolean
        get() = canDrawOverlays && hasUsageStatsAccess

    fun canUseUsageStatsApi() = hasUsageStatsAccess

}
