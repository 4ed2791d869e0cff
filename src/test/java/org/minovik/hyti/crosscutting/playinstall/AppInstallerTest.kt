/*
 * Follows a kid's tap on a recess app that is not installed. Kids mode opens the store's details
 * page for the package, and once the package is installed the app returns to kids mode. The app's
 * launcher activity is removed from the shadow package manager, and a store is installed so that
 * the market: intent has somewhere to go. At the end the stored KidAppSelection must still carry
 * the RECESS type.
 */
package org.minovik.hyti.crosscutting.playinstall

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.GridView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily.ANNA_RECESS
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.core.kidsmode.KidsModeAppsFragment
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallerTest {

    @Test
    fun storeInstallAddsTheAppForTheKidAndGoesBack() {
        // Anna taps her recess app, which is not installed: the store opens on it.
        val kidsMode = KidFixture.enterKidsMode()
        shadowOf(app.packageManager).removeActivity(ComponentName(ANNA_RECESS, "$ANNA_RECESS.Main"))
        KidFixture.installStore()
        // Index 1 picks the second KidsModeAppsFragment, whose grid holds the recess app that is
        // tapped.
        val recess = kidsMode.supportFragmentManager.fragments.filterIsInstance<KidsModeAppsFragment>()[1].view!!.findViewById<GridView>(R.id.gridView)
        recess.performItemClick(recess.getChildAt(0), 0, 0)
        assertEquals(Uri.parse("market://details?id=$ANNA_RECESS"), shadowOf(kidsMode).nextStartedActivity.data)
        KidFixture.install(ANNA_RECESS)

        // Once it is installed the app goes back to kids mode, and the app stays her recess app.
        var back: Intent? = null
        // The return may be started from the activity or from the application context, so both
        // queues are polled until one holds an intent.
        KidFixture.waitFor { back = shadowOf(kidsMode).nextStartedActivity ?: shadowOf(app).nextStartedActivity; back != null }
        assertEquals(KidsModeActivity::class.java.name, back?.component?.className)
        assertEquals(ActivityKind.RECESS.name, app.mainRealm.withRealm { it.where(KidAppSelection::class.java).equalTo("appId", ANNA_RECESS).findFirst()!!.type })
    }
}
