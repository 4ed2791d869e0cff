package org.minovik.hyti.crosscutting.playinstall

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.core.kidsmode.KidsModeActivity
import org.minovik.hyti.crosscutting.KidFixture
import org.minovik.hyti.crosscutting.KidFixture.app
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallerTest {

    @Test
    fun storeInstallAddsTheAppForTheKidAndGoesBack() {
        val screen = AppHost.start()
        val kidId = KidFixture.storeKid(emptyList(), emptyList(), carrots = 0.0)
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.duolingo"))
        KidFixture.installStore()

        app.appInstallerService.installAndMark(screen, "com.duolingo", NavigationTarget.KIDS_MODE, ActivityKind.RECESS)
        assertEquals(market.data, shadowOf(screen).nextStartedActivity.data)
        KidFixture.install("com.duolingo")

        val selection = { app.mainRealm.withRealm { it.where(KidAppSelection::class.java).equalTo("id", kidId + "_com.duolingo").findFirst()?.type } }
        assertTrue(KidFixture.waitFor { selection() != null })
        assertEquals(ActivityKind.RECESS.name, selection())
        var back: Intent? = null
        KidFixture.waitFor { back = shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity; back != null }
        assertEquals(KidsModeActivity::class.java.name, back?.component?.className)
    }
}
