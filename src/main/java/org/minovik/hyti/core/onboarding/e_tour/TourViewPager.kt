package org.minovik.hyti.core.onboarding.e_tour

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager that stops swiping only once the last page is shown; assumes an adapter is set before
 * any touch reaches it.
 */
class TourViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The super call still runs so the pager keeps tracking touch state, though its result is
        // ignored.
        super.onInterceptTouchEvent(ev)
        // Disable swiping on the final tour page. We want the child fragment
        // to handle the event in this case.
        return currentItem != (adapter!!.count - 1)
    }
}
