/*
 * Checks that a newly installed package already in the imported TypedItem catalogue is added for
 * every stored kid with the catalogue's type. An unknown package must be added for no one. Two
 * kids are stored, the catalogue import is awaited and isSoundEnabled is set before any install.
 * Each PACKAGE_ADDED is delivered by looking up the app's own manifest receiver and calling
 * onReceive on a fresh instance of it.
 */
package org.minovik.hyti.crosscutting.receiver

import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Preferences
import org.minovik.hyti.crosscutting.persistence.model.TypedItem
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstalledReceiverTest {

    @Test
    fun installingAPreclassifiedPackageAddsItForEveryKid() {
        AppHost.start()
        val first = KidFixture.storeKid(emptyList(), emptyList(), carrots = 0.0)
        val second = KidFixture.storeKid(emptyList(), emptyList(), carrots = 0.0)
        // The catalogue is imported at the start, and the parent's setting turns the auto-add on.
        assertTrue(KidFixture.waitFor { app.mainRealm.withRealm { it.where(TypedItem::class.java).equalTo("id", "com.duolingo").count() } > 0 })
        app.mainRealm.withRealm { r -> r.executeTransaction { r.where(Preferences::class.java).findFirst()!!.isSoundEnabled = true } }

        // Android 8 and later deliver this implicit broadcast to a manifest receiver only of an app
        // that targets below 26; it then creates the manifest's receiver for each PACKAGE_ADDED
        // (Robolectric's sendBroadcast does not, so the package: data is delivered the way Android does).
        assertTrue(app.applicationInfo.targetSdkVersion < Build.VERSION_CODES.O)
        for (pkg in listOf("com.duolingo", "com.example.unknown")) {
            KidFixture.install(pkg)
            val added = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg"))
            // setPackage limits the query to this app. single() fails if the manifest declares no
            // receiver, or more than one, for the action.
            val receiver = app.packageManager.queryBroadcastReceivers(Intent(added).setPackage(app.packageName), 0).single().activityInfo.name
            (Class.forName(receiver).newInstance() as BroadcastReceiver).onReceive(app, added)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val added = app.mainRealm.withRealm { r -> r.where(KidAppSelection::class.java).findAll().map { it.kidId to it.appId + ":" + it.type } }
        // The unknown package adds no rows, so exactly the two CLASS pairs must remain.
        assertEquals(setOf(first to "com.duolingo:" + ActivityKind.CLASS.name, second to "com.duolingo:" + ActivityKind.CLASS.name), added.toSet())
    }
}
