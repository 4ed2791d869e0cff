/*
 * Maps an activity or fragment to its analytics screen event, or null.
 */
package org.minovik.hyti.crosscutting.analytics

import android.app.Activity
import android.support.v4.app.Fragment

interface AppRegistry {
  fun getScreenForFragment(fragment: Fragment): AnalyticsEvent?
  fun getScreenForActivity(activity: Activity): AnalyticsEvent?
}
