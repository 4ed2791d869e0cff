package org.minovik.hyti.crosscutting.receiver

import android.content.Intent
import android.net.Uri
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

        // Android creates the manifest's receiver for each PACKAGE_ADDED (Robolectric matches manifest
        // receivers on actions only, so the package: data is delivered the way Android does).
        KidFixture.install("com.duolingo")
        AppInstalledReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.duolingo")))
        KidFixture.install("com.example.unknown")
        AppInstalledReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unknown")))
        shadowOf(Looper.getMainLooper()).idle()

        val added = app.mainRealm.withRealm { r -> r.where(KidAppSelection::class.java).findAll().map { it.kidId to it.appId + ":" + it.type } }
        assertEquals(setOf(first to "com.duolingo:" + ActivityKind.CLASS.name, second to "com.duolingo:" + ActivityKind.CLASS.name), added.toSet())
    }
}
