/*
 * A stateless singleton, so one listener instance can be shared by any number of views.
 */
package org.minovik.hyti.core.parentsmode

import android.view.MotionEvent
import android.view.View

object ConsumeAllTouches:View.OnTouchListener{
    /**
     * Returning true consumes every touch, so views beneath never receive it.
     */
    override fun onTouch(view:View, event: MotionEvent):Boolean = true
}
