/*
 * Fades views via animateAlpha: fadeIn shows the view before animating to full opacity, while
 * fadeOut hides it only after the animation ends.
 */
package org.minovik.hyti.crosscutting.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun View.fadeOut() {
    animateAlpha(0f) { visibility = View.INVISIBLE }
}

fun View.fadeIn() {
    // Set visible first, or the fade-in would not be seen.
    visibility = View.VISIBLE
    animateAlpha(1f)
}

fun View.animateAlpha(alpha: Float, completeListener: () -> Unit = {}) {
    animate().alpha(alpha).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            completeListener()
        }
    })
}
