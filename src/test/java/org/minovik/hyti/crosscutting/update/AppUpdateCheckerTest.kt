/*
 * Checks the forced-update flow: the foreground service asks the local test server for version
 * infos, and only a MANDATORY version above the build's own code may open ForceUpdateActivity. The
 * class shares one server, and its URL is given to the connector once in the companion.
 * startAndWaitForForcedUpdate catches the activity start whether it happens during AppHost.start
 * or afterwards. The first test then presses the dialog's positive button and looks for the store
 * intent for this app. The second test checks that the server was asked and that no update screen
 * appears.
 */
package org.minovik.hyti.crosscutting.update

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.crosscutting.HytiAndroidService
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.host.CottontailServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckerTest {
    companion object {
        lateinit var server: CottontailServer

        /** Before any App of the class is created, so its connector is built on the stand-in. */
        @BeforeClass @JvmStatic
        fun startBackend() {
            server = CottontailServer()
            CottontailConnector.backendUrl = server.url()
        }
    }

    /** The class shares one backend: each test starts with an empty version list. */
    @Before
    fun emptyVersionList() = server.clearVersionInfos()

    /** Runs the foreground service, resumes the app's first screen, and returns a ForceUpdateActivity start, if any. */
    private fun startAndWaitForForcedUpdate(): Intent? {
        // The service is created before the first screen starts, so the version check may already
        // be under way while AppHost.start runs.
        Robolectric.buildService(HytiAndroidService::class.java).create()
        // The answer may come while AppHost follows the start: it then opens ForceUpdateActivity itself.
        var found: Intent? = (AppHost.start() as? ForceUpdateActivity)?.intent
        // nextStartedActivity takes each start off the queue, so a matching intent is kept in
        // found once it is seen.
        KidFixture.waitFor {
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.className == ForceUpdateActivity::class.java.name) found = next
            found != null
        }
        return found
    }

    @Test
    fun mandatoryNewerVersionOpensForceUpdateWhoseButtonOpensTheStore() {
        // An optional newer and a mandatory older version don't count; the mandatory newer one does.
        server.addVersionInfo(BuildVersionCodeProvider().versionCode + 10, "9.0", "OPTIONAL")
        server.addVersionInfo(BuildVersionCodeProvider().versionCode - 10, "0.9", "MANDATORY")
        server.addVersionInfo(BuildVersionCodeProvider().versionCode + 1, "2.0", "MANDATORY")
        val forced = startAndWaitForForcedUpdate()
        assertNotNull(forced)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        KidFixture.installStore()
        val activity = AppHost.launch(forced!!) as ForceUpdateActivity
        // The dialog lives in a fragment tagged dialog, and its AlertDialog gives access to the
        // positive button.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as ForceUpdateActivity.ForceUpdateDialog).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the click's work before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence drains started activities until null, so the store intent is found
        // whatever was started before it.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.data == market.data })
    }

    @Test
    fun noNewerMandatoryVersionOpensNothing() {
        val code = BuildVersionCodeProvider().versionCode
        server.addVersionInfo(code + 10, "9.0", "OPTIONAL")
        server.addVersionInfo(code - 10, "0.9", "MANDATORY")
        // A MANDATORY entry equal to the build's own code is not newer, so none of the three
        // entries may force an update.
        server.addVersionInfo(code, "1.0", "MANDATORY")
        // The request count is taken before the start, so the wait below is for this run's own
        // request.
        val asked = server.versionInfoRequests()
        Robolectric.buildService(HytiAndroidService::class.java).create()
        val first = AppHost.start()
        assertTrue(KidFixture.waitFor { server.versionInfoRequests() > asked })

        // The answer is handled in the background once sent: no forced update, no required version stored.
        assertFalse(first is ForceUpdateActivity || KidFixture.waitFor(2) {
            generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == ForceUpdateActivity::class.java.name }
        })
        assertEquals(0, app.mainRealm.withRealm { it.where(Settings::class.java).findFirst()!!.kidsModeSetting })
    }
}
