package org.minovik.hyti.crosscutting.view

import android.app.Activity
import android.content.pm.ActivityInfo
import org.minovik.hyti.R

/** Applies orientation (portrait vs. landscape) from the device based on the folder type.  */
fun Activity.applyOrientationFromResources() {
    // Portrait wins if both flags are set; if neither is set, the orientation is left unchanged.
    if (resources.getBoolean(R.bool.portrait_only)) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    } else if (resources.getBoolean(R.bool.landscape_only)) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
