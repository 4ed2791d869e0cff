/*
 * Turns the system broadcast sent when system dialogs close into a home-key callback on the
 * supplied listener. Register it with homeKeyFilter so that only this action arrives.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class AppChangeReceiver(private val listener: Listener) : BroadcastReceiver() {

    companion object {
        private val HOME_KEY_FILTER = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)

        val homeKeyFilter: IntentFilter get() = HOME_KEY_FILTER
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The same broadcast is sent for other reasons too; only the "homekey" reason reaches the
        // listener.
        if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && intent.getStringExtra("reason") == "homekey") {
            listener.onHomeKeyPressed()
        }
    }

    interface Listener {
        fun onHomeKeyPressed()
    }
}
