/*
 * Robolectric tests of the parents mode screen that shows app usage and recommends apps. Each test
 * seeds kids, then writes app, selection and session rows into the Realm store inside one
 * transaction, and only then calls enter(), so the rows are already stored when parents mode
 * opens. The first test checks which catalogue apps are recommended to the kid. The second checks
 * the class and recess totals shown for each period button.
 */
package org.minovik.hyti.core.parentsmode.appusage

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.R
import org.minovik.hyti.core.OnboardedFamily
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.App2
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class ParentsModeDialogFragmentTest {

    /**
     * Returns one minute past local midnight, daysAgo days back, as an Instant. The extra minute
     * keeps the time inside that day rather than on its boundary, so at(1) is yesterday at 00:01.
     */
    private fun at(daysAgo: Long) = LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).plusMinutes(1).toInstant()
    /**
     * Converts minutes to the milliseconds that SessionRecord.create takes, so minutes(20) is
     * 1,200,000.
     */
    private fun minutes(m: Long) = m * 60_000

    @Test
    fun recommendsAdFreeClassAppsForTheKidsAgeNotOnTheDeviceNorSelected() {
        // The id is built from the lowercased label, so "Gamma" becomes "com.example.gamma", which
        // matches the ids given to install and KidAppSelection below. Every app is ad-free unless
        // the caller says otherwise.
        fun app(label: String, type: String, ages: String, adFree: Boolean = true) = App2().apply {
            id = "com.example." + label.toLowerCase()
            appType = type
            businessModelLabel = "Free - No Ads"
            suitableAges = ages
            this.adFree = adFree
            this.label = label
        }
        // The seeded kid is referred to as "kid0" in the selection below.
        seed("Ann")
        // Beta is now on the device, which is one of the reasons for leaving an app out.
        OnboardedFamily.install("com.example.beta", "Beta")
        store.withRealm { realm ->
            realm.executeTransaction {
                // Only Alpha passes every rule. Beta is installed, Gamma is selected for the kid,
                // Delta suits age 3, Omega is a recess app and Zeta has ads.
                listOf(app("Alpha", "Class", " 8; 9;"), app("Beta", "Class", " 8;"), app("Gamma", "Class", " 8;"),
                        app("Delta", "Class", " 3;"), app("Omega", "Recess", " 8;"), app("Zeta", "Class", " 8;", adFree = false))
                        .forEach { realm.copyToRealm(it) }
                realm.copyToRealm(KidAppSelection.create("kid0", "com.example.gamma", ActivityKind.CLASS, "Gamma"))
            }
        }
        val activity = enter()
        val recommended = activity.findViewById<View>(R.id.recommendedAppsContainer)
        val list = recommended.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out at an exact, tall size makes the RecyclerView bind a view
        // holder for every item. Without this, findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        val titles = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.appTitle).text.toString()
        }
        // The list may hold apps other than the seeded ones, so only the seeded labels are
        // compared.
        assertEquals(listOf("Alpha"), titles.filter { it in listOf("Alpha", "Beta", "Gamma", "Delta", "Omega", "Zeta") })
        // The list's fragment shows only once it has apps.
        assertEquals(View.VISIBLE, (recommended as ViewGroup).getChildAt(0).visibility)
    }

    @Test
    fun showsTheSelectedKidsStoredUsageForEachPeriod() {
        // Seeds two kids, "kid0" and "kid1". The screen is expected to show the first one.
        seed("Ann", "Ben")
        store.withRealm { realm ->
            realm.executeTransaction {
                realm.copyToRealm(KidAppSelection.create("kid0", "com.example.cls", ActivityKind.CLASS, "Cls"))
                realm.copyToRealm(KidAppSelection.create("kid0", "com.example.rec", ActivityKind.RECESS, "Rec"))
                realm.copyToRealm(KidAppSelection.create("kid1", "com.example.cls", ActivityKind.CLASS, "Cls"))
                // Today's usage: a 20-minute class session.
                realm.copyToRealm(SessionRecord.create("kid0", "com.example.cls", at(0), minutes(20)))
                // Yesterday's usage: a 5-minute recess session.
                realm.copyToRealm(SessionRecord.create("kid0", "com.example.rec", at(1), minutes(5)))
                // Outside every period, and another kid's usage: neither is counted.
                realm.copyToRealm(SessionRecord.create("kid0", "com.example.cls", at(40), minutes(7)))
                // This 40 minutes belongs to kid1, so it must not appear in kid0's totals.
                realm.copyToRealm(SessionRecord.create("kid1", "com.example.cls", at(0), minutes(40)))
            }
        }
        val activity = enter()
        fun totals() = activity.findViewById<TextView>(R.id.textClassTotal).text.toString() + " / " +
                activity.findViewById<TextView>(R.id.textRecessTotal).text.toString()
        // Clicks a period button, then idles so the totals are redrawn before they are read.
        fun show(button: Int) { activity.findViewById<View>(button).performClick(); idle() }

        // The default period is today, so class shows 20 minutes and recess shows nothing. The
        // text has two spaces after the colon.
        assertEquals("Class:  20 MIN / Recess: ", totals())
        show(R.id.buttonYesterday)
        // Yesterday has only the 5-minute recess session.
        assertEquals("Class:  / Recess:  5 MIN", totals())
        show(R.id.buttonWeek)
        // Week and month both still show 20. The 7-minute session from 40 days ago would make 27,
        // so it falls outside the month. The recess half is not compared here.
        assertEquals("Class:  20 MIN", totals().substringBefore(" /"))
        show(R.id.buttonMonth)
        assertEquals("Class:  20 MIN", totals().substringBefore(" /"))
        // There is usage in the period, so the no-usage notice stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textNoUsage).visibility)
    }
}
