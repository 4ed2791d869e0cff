/*
 * Declares how screens open other screens, return results and restart, plus the intent-extra key
 * that carries a navigation target.
 */
package org.minovik.hyti.crosscutting.onboarding

import android.app.Activity

interface NavigationService {
	
	fun navigateForResult(activity: Activity, requestCode: Int, navigationTargetArg: String)
	
	fun navigate(activity: Activity, target: NavigationTarget, vararg extras : Pair<String, Any?>)
	
	fun finishWithResult(activity: Activity, resultCode: Int)
	
	fun restart()
	
	companion object {
		// Extra key under which a navigation target is passed between screens.
		val navigationTargetArg = "ARG_NAVIGATION_TARGET"
	}
}
