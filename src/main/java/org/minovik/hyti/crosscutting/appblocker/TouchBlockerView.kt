/*
 * A childless view group used as the status bar overlay; it intercepts touches and lays out
 * nothing.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup

class TouchBlockerView(context: Context) : ViewGroup(context) {
    // Swallows every touch that reaches this view.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * Empty because the view has no children to position.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
