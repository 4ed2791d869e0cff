/*
 * Shifts a LinearLayout inside a CoordinatorLayout upward so that it stays above a Snackbar while
 * the Snackbar slides in and out.
 */
package org.minovik.hyti.core.onboarding.a_c_login

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class MoveUpBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<LinearLayout>(context, attrs) {
    override fun layoutDependsOn(parent: CoordinatorLayout,
                   child: LinearLayout,
                   dependency: View): Boolean {
        // Only Snackbar layouts count as dependencies, so onDependentViewChanged runs only for
        // them.
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout,
                   child: LinearLayout,
                   dependency: View): Boolean {
        // For a 120 px Snackbar, a fully shown one (translationY 0) moves the child up 120 px. One
        // still off screen (translationY 120) leaves the child at 0, and min stops the child from
        // ever moving down.
        child.translationY = Math.min(
                0.0f,
                dependency.translationY - dependency.height
        )

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true
    }
}
