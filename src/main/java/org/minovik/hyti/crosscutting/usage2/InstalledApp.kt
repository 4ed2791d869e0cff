package org.minovik.hyti.crosscutting.usage2

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * A class to hold the AppId (package name) and App label (the name the user
 * sees in home screen) of an installed app on the device.
 */
class InstalledApp(private val context: Context, val appId: String) {
    /**
     * Throws PackageManager.NameNotFoundException when appId is not installed, so construction
     * fails. The label is resolved once, while the icon is looked up on every access.
     */
    private val applicationInfo = context.packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA)
    val label = context.packageManager.getApplicationLabel(applicationInfo).toString()
    val icon: Drawable
        get() = context.packageManager.getApplicationIcon(appId)

    // Considered equal if the appId is equal
    override fun equals(other: Any?): Boolean = appId == (other as? InstalledApp)?.appId

    /**
     * Only appId is hashed, consistent with equals, which ignores the label.
     */
    override fun hashCode(): Int = appId.hashCode()

}
