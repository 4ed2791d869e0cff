/*
 * Keeps a one-bit record of whether the screen has gone off since the flag was last cleared.
 * onReceive only ever sets it; shouldShowAccountSelection returns it and clears it, while
 * isConnected reads it without clearing.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Notes that the screen went off (the device was locked or put to sleep), so the screen that
 * registered it can ask on its next resume who is using the device now.
 */
class DeviceReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Builds a new IntentFilter on every read, matching screen-off only.
         */
        val intentFilter: IntentFilter get() = createIntentFilter()

        fun createIntentFilter() = IntentFilter(Intent.ACTION_SCREEN_OFF)
    }

    /**
     * One flag per receiver instance, starting false. Several screen-offs before a read count as
     * one.
     */
    private var screenWentOff = false

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action leaves the flag as it was.
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            screenWentOff = true
        }
    }

    /**
     * True once after each time the screen went off.
     */
    fun shouldShowAccountSelection(): Boolean = screenWentOff.also { screenWentOff = false }

    /**
     * True while a screen-off since registration is pending.
     */
    fun isConnected(): Boolean = screenWentOff
}
