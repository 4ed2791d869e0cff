/*
 * Checks which screen AppHost.start lands on, depending on what the main Realm holds at start.
 * With only the seeded Settings, the start goes to the intro. With lastLaunchTime set and an
 * active parent session stored, it goes to the account chooser with the welcome flag on. The Realm
 * is changed before AppHost.start is called, so the routing sees the new state.
 */
package org.minovik.hyti.crosscutting.onboarding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.core.account.ChooseAccountActivity
import org.minovik.hyti.core.onboarding.a_intro.IntroActivity
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The app's start routes the LAUNCHER activity to onboarding first, to the account chooser after. */
@RunWith(RobolectricTestRunner::class)
class StartupRouterTest {

  @Test fun firstStartGoesToOnboarding() {
    val realm = App.INSTANCE.mainRealm.createRealm()
    assertNotNull("App.onCreate seeds Settings and records the first launch",
        realm.where(Settings::class.java).findFirst()?.firstLaunchTime)
    assertEquals(IntroActivity::class.java, AppHost.start().javaClass)
  }

  @Test fun onboardedStartGoesToTheAccountChooser() {
    val realm = App.INSTANCE.mainRealm.createRealm()
    realm.executeTransaction { r ->
      r.where(Settings::class.java).findFirst()!!.lastLaunchTime = Date()
      r.copyToRealmOrUpdate(Session.create(Account.createParent("parent", "parent", false)).apply { isActive = true })
    }
    val screen = AppHost.start()
    assertEquals(ChooseAccountActivity::class.java, screen.javaClass)
    // getBooleanExtra falls back to false, so only an extra that is really set to true passes.
    assertEquals(true, screen.intent.getBooleanExtra("ARG_SHOW_WELCOME", false))
  }
}
