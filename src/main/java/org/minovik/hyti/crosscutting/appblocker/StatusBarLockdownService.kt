/*
 * Covers the status bar with an invisible overlay window that takes the touches meant for it, and
 * can remove that overlay again. Both calls must run on the main thread and need the
 * draw-over-other-apps permission. statusBarLocked turns repeated locks and repeated releases into
 * no-ops. The overlay is a TouchBlockerView sized to the system status bar height.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.Gravity
import android.view.WindowManager

import org.minovik.hyti.crosscutting.util.assertMainThread
import org.minovik.hyti.crosscutting.permissions.PermissionService

import timber.log.Timber

class StatusBarLockdownService(
        private val context: Context,
        private val permissionService: PermissionService
) {

    private var overlayView: TouchBlockerView? = null
    private var statusBarLocked = false

    fun lockStatusBar() {
        assertMainThread()
        Timber.d("Locking down status bar...")
        when {
            statusBarLocked -> Timber.d("Status bar already locked.")

            !permissionService.canDrawOverlays ->
                Timber.w("Cannot lock down status bar, no 'draw over other apps' permission")
            else -> {
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // NOT_FOCUSABLE keeps key input with the windows below, NOT_TOUCH_MODAL lets
                // touches outside the strip reach them, and LAYOUT_IN_SCREEN allows placement over
                // the status bar area.
                val flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

                val localLayoutParams = WindowManager.LayoutParams()

                // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older
                // versions use TYPE_SYSTEM_ERROR.
                if (VERSION.SDK_INT >= VERSION_CODES.O) {
                    localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                }

                localLayoutParams.gravity = Gravity.TOP
                localLayoutParams.flags = flags
                localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                // If the framework dimension is not found, the height is 0 and the strip covers
                // nothing.
                localLayoutParams.height = statusBarHeight()
                localLayoutParams.format = PixelFormat.TRANSPARENT

                overlayView = TouchBlockerView(context)
                manager.addView(overlayView, localLayoutParams)
                statusBarLocked = true

                Timber.d("Status bar locked down.")
            }

        }
    }

    fun releaseStatusBar() {
        assertMainThread()
        Timber.d("Attempting to release status bar...")

        when {
            !statusBarLocked -> Timber.d("Status bar already released.")

            // Without the permission the flag stays true and the view stays attached.
            !permissionService.canDrawOverlays ->
                Timber.w("Cannot release status bar, no 'draw over other apps' permission.")
            else -> {
                // The flag is cleared before removal, so a failed removeView still counts as
                // released, and a later lock adds a new view.
                statusBarLocked = false
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                try {
                    overlayView?.let {
                        Timber.d("released status bar")
                        manager.removeView(it)
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Exception while releasing status bar.")
                }
                statusBarLocked = false

                Timber.d("Status bar released.")

            }

        }
    }

    /**
     * Looks up the framework's status_bar_height dimension by name. Resource ids are positive, so
     * 0 means it was not found.
     */
    private fun statusBarHeight(): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}
