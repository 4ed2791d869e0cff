/*
 * Checks the app catalogue: the CSV import at start, the column parsing of both CSV sources, and
 * reading store-page titles and icons. The import runs in the background, so the first test waits
 * for a known row before reading TypedItem and App2. The store-page test points
 * PlayStoreMetaService at a StorePageServer through the static storePageUrl. It stops the server
 * in finally, whatever the outcome.
 */
package org.minovik.hyti.crosscutting.appmeta

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.TypedItem
import org.minovik.hyti.host.StorePageServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppCatalogueTest {

    @Test
    fun theStartImportsBothCsvsAndNoDemoAppsWhileDebugModeIsOff() {
        AppHost.start()
        // Waits until a known recess app's App2 row exists, since the import runs after start.
        assertTrue(KidFixture.waitFor { app.mainRealm.withRealm { it.where(App2::class.java).equalTo("id", "com.mojang.minecraftpe").count() } == 1L })
        // Maps each TypedItem id to its type. The lookups below check one class package, two
        // recess packages and one package with no entry.
        val kinds = app.mainRealm.withRealm { r -> r.where(TypedItem::class.java).findAll().associate { it.id to it.type } }
        assertEquals(ActivityKind.CLASS.name, kinds["com.google.android.apps.translate"])
        assertEquals(ActivityKind.RECESS.name, kinds["com.google.android.youtube"])
        assertEquals(ActivityKind.RECESS.name, kinds["com.mojang.minecraftpe"])
        assertEquals(null, kinds["org.mozilla.firefox"])
        // Copied out of the realm so its fields stay readable after withRealm returns.
        val minecraft = app.mainRealm.withRealm { r -> r.copyFromRealm(r.where(App2::class.java).equalTo("id", "com.mojang.minecraftpe").findFirst()!!) }
        assertEquals("Minecraft", minecraft.label)
        assertEquals(ActivityKind.RECESS, minecraft.periodType)
    }

    @Test
    fun libraryRowsParseTheirColumns() {
        // Description is null, which makes the map's value type String? and needs the cast for
        // parseLines. The age columns "3" and "12" hold "X" and "x", and both read as set.
        val row = mapOf("APPID" to "a.b", "Name" to "AB", "Developer" to "Dev", "Class/Recess" to "Class", "Recommend" to "x",
            "Paid - Free Trial" to "Free Trial", "Category" to " ", "Link" to "l", "Description" to null, "3" to "X", "12" to "x")
        @Suppress("UNCHECKED_CAST")
        val app2 = LibraryAppsSource.parseLines(listOf(row as Map<String, String>)).single()
        // The null Description becomes an empty string.
        assertEquals(listOf("a.b", "AB", "Dev", "l", ""), listOf(app2.id, app2.label, app2.developer, app2.playStoreLink, app2.description))
        assertEquals(ActivityKind.CLASS, app2.periodType)
        assertTrue(app2.adFree)
        assertEquals(App2.BusinessModel.FREE_TRIAL.label, app2.businessModelLabel)
        // A blank Category gives no category.
        assertEquals(null, app2.category)
        // Marked age columns are joined in the map's insertion order, giving " 3; 12;".
        assertEquals(" 3; 12;", app2.suitableAges)
        // "NAPP" in the Papp/Napp column gives RECESS.
        val recess = ClassRecessAppsSource.parseLines(listOf(mapOf("package_name" to "c.d", "Papp/Napp" to "NAPP"))).single()
        assertEquals(ActivityKind.RECESS.name, recess.type)
    }

    @Test
    fun theStorePageGivesTheTitleAndIconAndUnknownWithoutAPage() {
        // Android creates the manifest's providers at process start (Robolectric leaves that to the test); Picasso's gives it the context.
        val picasso = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name.startsWith("com.squareup.picasso.") }
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(picasso.name) as Class<ContentProvider>, picasso.authority)
        AppHost.start()
        val store = StorePageServer()
        // The URL is static and read by the service, so it is set before the service is created.
        PlayStoreMetaService.storePageUrl = store.pageUrl()
        try {
            val service = PlayStoreMetaService(app)
            // test() subscribes and records emitted values; the wait ends once a title has
            // arrived.
            val title = service.fetchLabel("com.duolingo").test()
            KidFixture.waitFor { title.valueCount() == 1 }
            title.assertValue("Duolingo")
            // An app that is not installed shows the store's 4x4 icon, not ic_app_default.
            val icon = ImageView(app)
            AppInfoRepository(app, app.mainRealm, service).loadIcon("com.duolingo", icon)
            // Picasso hands its results over in 200 ms batches on its own looper, so the clock moves on while waiting.
            assertTrue(KidFixture.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                (icon.drawable as? BitmapDrawable)?.bitmap?.width == 4
            })

            // Pointing at a path the server does not serve makes the label come back as "Unknown".
            PlayStoreMetaService.storePageUrl = store.pageUrl().replace("/details", "/missing")
            val missing = service.fetchLabel("com.example.nothing").test()
            KidFixture.waitFor { missing.valueCount() == 1 }
            missing.assertValue("Unknown")
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails.
            store.stop()
        }
    }
}
