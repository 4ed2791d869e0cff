// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), whose dependencies are
// not served here: it sends nothing and keeps what it is given (the current screen, the logged
// events and the user properties) for whoever reads them, a test for instance.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    /** The screen name last set and its screen class (the activity's, unless overridden). */
    var currentScreen: String? = null
        private set
    var currentScreenClass: String? = null
        private set
    /** Every logged event, in order: its name and a copy of its parameters. */
    val events: MutableList<Pair<String, Bundle?>> = mutableListOf()
    val userProperties: MutableMap<String, String?> = mutableMapOf()

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        currentScreen = screenName
        currentScreenClass = screenClassOverride ?: activity.javaClass.simpleName
    }

    fun logEvent(name: String, params: Bundle?) {
        // Any name and parameters are kept, unlike Firebase, which checks event names and
        // parameters against its limits before logging them.
        events.add(name to params?.let { Bundle(it) })
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
