/*
 * The name embeds the lowercased permission, e.g. "CAMERA" gives permission_granted_camera;
 * granted_explicitly is sent as 1 or 0.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class PermissionGrantedEvent(permission: String, grantedExplicitly: Boolean) : AnalyticsEvent("permission_granted_${permission.toLowerCase()}", Bundle().apply {
    putInt("granted_explicitly", if (grantedExplicitly) 1 else 0)
})
