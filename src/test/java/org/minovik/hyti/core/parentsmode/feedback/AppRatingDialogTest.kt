/*
 * Robolectric tests of the app rating prompt in parents mode. A local CottontailServer is started
 * once for the class, and the connector's backendUrl points to it, so written feedback goes to a
 * backend the test can read. prompt seeds a kid at its third visit, then waits for the dialog
 * fragment by its tag. The tests tap stars and buttons, then check what the server received, the
 * stored Settings flag and whether the dialog is still added.
 */
package org.minovik.hyti.core.parentsmode.feedback

import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.waitFor
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppRatingDialogTest {

    /**
     * The server is shared by every test in the class. It is started before the first test and
     * stopped after the last.
     */
    companion object {
        private lateinit var server: CottontailServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = CottontailServer()
            // Set before any test opens parents mode, so requests are sent to this server.
            CottontailConnector.backendUrl = server.url()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = server.stop()
    }

    /**
     * Reads the server's private feedback list by reflection while holding the server's lock.
     * toList then returns a copy that later posts cannot change.
     */
    @Suppress("UNCHECKED_CAST")
    private fun received(): List<JsonObject> = synchronized(server) {
        CottontailServer::class.java.getDeclaredField("feedback").apply { isAccessible = true }.get(server) as List<JsonObject>
    }.toList()

    /** Parents mode on its third visit, when the rating prompt comes up after three seconds. */
    private fun prompt(): Pair<ParentsModeActivity, AppRatingDialog> {
        // A visit count of 2 means entering parents mode is the third visit, on which the prompt
        // appears.
        seed("Ann") { it.visitCount = 2 }
        val activity = enter()
        var dialog: AppRatingDialog? = null
        // Polls until the dialog is added under its class name. The prompt comes up after a delay,
        // so it is not there right after enter().
        waitFor("the rating prompt") {
            dialog = activity.supportFragmentManager.findFragmentByTag(AppRatingDialog::class.java.name) as AppRatingDialog?
            dialog != null
        }
        return activity to dialog!!
    }

    /**
     * dialog here is the Dialog that the AppRatingDialog fragment shows. The helper idles after
     * each click.
     */
    private fun AppRatingDialog.click(id: Int) { dialog!!.findViewById<View>(id).performClick(); idle() }

    @Test
    fun lowRatingSendsWrittenFeedbackToTheBackend() {
        val (_, dialog) = prompt()
        // Two stars count as a low rating. Submitting asks for written feedback.
        dialog.click(R.id.imageStar2)
        dialog.click(R.id.buttonSubmit)

        val text = dialog.dialog!!.findViewById<EditText>(R.id.textFeedback)
        // Text made only of spaces is not sent, and the dialog stays open.
        text.setText("   ")
        dialog.click(R.id.buttonSubmit)
        assertTrue(dialog.isAdded)

        text.setText("More class apps, please")
        dialog.click(R.id.buttonSubmit)
        // The POST is not instant, so the test waits until the server has some feedback.
        waitFor("the feedback POST") { received().isNotEmpty() }
        // single() also checks that exactly one feedback object was posted.
        assertEquals("More class apps, please", received().single().get("feedback").asString)
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun highRatingAsksForTheStoreAndIsNotAskedAgain() {
        val (_, dialog) = prompt()
        // Five stars count as a high rating. After submit, the dialog asks about the store, and
        // the test answers yes.
        dialog.click(R.id.imageStar5)
        dialog.click(R.id.buttonSubmit)
        dialog.click(R.id.buttonYes)

        // Answering marks the prompt as seen, so it is not shown again.
        assertTrue(store.withRealm { it.where(Settings::class.java).findFirst()!!.hasSeenFeedbackPrompt })
        // No store app on this device: the store page can't open and the user is told so.
        assertEquals("Google Play is required for this action.", ShadowToast.getTextOfLatestToast())
        // The dialog closes even though the store page could not open.
        assertTrue(!dialog.isAdded)
    }
}
