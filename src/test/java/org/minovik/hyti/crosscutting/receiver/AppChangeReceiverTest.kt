/*
 * Checks that, while the device's own home stays the default, only the home-key close of the
 * system dialogs is logged as a home press in kids mode. The two ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcasts differ only in their reason extra, and the recent-apps one must not count. Broadcasts
 * are delivered on the main looper, so it is idled before the events are counted.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.Intent
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.core.onboarding.Screens
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppChangeReceiverTest {

    @Test
    fun theHomeKeyInKidsModeIsLoggedWhileTheDeviceHomeIsTheDefault() {
        KidFixture.enterKidsMode()
        // The kid's kids mode was opened "just once": the device's own home stays the default.
        Screens.deviceHome()
        val analytics = FirebaseAnalytics.getInstance(app).apply { events.clear() }

        // The system closes its dialogs for the recent-apps key, then for the home key.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"))
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, analytics.events.count { it.first == "home_button_pressed_not_launcher" })
    }
}
