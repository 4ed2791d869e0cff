/*
 * Robolectric tests of SubscriptionActivity against fake billing services. openWith registers the
 * given billing binder for the billing bind intent, then seeds a kid and opens the subscription
 * screen from the bottom navigation menu. Binding to the billing service then reaches the fake.
 * One test uses a fake that cannot sell: buying shows a toast, and "later" closes the screen and
 * stores remindLater on the user. The other returns an owned purchase, so the screen closes on its
 * own.
 */
package org.minovik.hyti.core.parentsmode.subscription

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.view.View
import com.android.vending.billing.IInAppBillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {

    /**
     * The binder must be registered before the screen opens, because the screen binds to the
     * billing service when it starts.
     */
    private fun openWith(billing: IInAppBillingService): SubscriptionActivity {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                ComponentName("com.android.vending", "InAppBillingService"), billing.asBinder())
        seed("Ann")
        val parents = enter()
        parents.findViewById<NavigationView>(R.id.nav_view_bottom).menu.performIdentifierAction(R.id.nav_subscribe, 0)
        // Idles after following, so the service connection and purchase check finish before the
        // test looks at the screen.
        return (AppHost.follow(parents) as SubscriptionActivity).also { idle() }
    }

    /**
     * Reads the remindLater flag from the session's user.
     */
    private fun remindLater() = store.withRealm { it.where(Session::class.java).findFirst()!!.user.remindLater }

    @Test
    fun unpaidStoreCannotSellAndLaterIsRemembered() {
        val screen = openWith(IInAppBillingService.Unpaid())
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        // A failed purchase shows a toast and keeps the screen open.
        assertEquals("Could not load subscription...Please try again", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.buttonLater).performClick(); idle()
        // "Later" closes the screen and stores the choice on the user.
        assertTrue(screen.isFinishing)
        assertTrue(remindLater())
    }

    @Test
    fun ownedSubscriptionClosesTheScreen() {
        // This fake already owns a purchase. getPurchases lists it under INAPP_PURCHASE_ITEM_LIST.
        val owned = object : IInAppBillingService.Stub() {
            override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?) =
                    Bundle().apply { putStringArrayList("INAPP_PURCHASE_ITEM_LIST", arrayListOf("support_our_mission_")) }
            // Returns an empty bundle. This test only checks that the screen closes when it opens.
            override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?) = Bundle()
        }
        assertTrue(openWith(owned).isFinishing)
    }
}
