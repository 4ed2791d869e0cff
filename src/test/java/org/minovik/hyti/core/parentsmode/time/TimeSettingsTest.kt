/*
 * Drives the parents-mode time settings through their real screens under Robolectric, then checks
 * what lands on the stored kid and how AppBlocker judges apps afterwards. Each test seeds a
 * family, enters parents mode, opens a setting from the fourth tab, edits it by clicking views and
 * dialogs, submits, and reads the kid back from the store. The helpers rely on order: a list is
 * laid out before its rows are looked up, and the main looper is idled after each click so the
 * click's work has run. blockReason first clears earlier started activities, so each call sees
 * only the block screen its own evaluation opened.
 */
package org.minovik.hyti.core.parentsmode.time

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.NumberPicker
import mobi.upod.timedurationpicker.TimeDurationPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.AppHost
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.ParentsModeActivity
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.enter
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.idle
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.seed
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.store
import org.minovik.hyti.core.parentsmode.ParentsModeEntry.waitFor
import org.minovik.hyti.crosscutting.appblocker.AppBlocker
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class TimeSettingsTest {

    /**
     * Read on each use, so it always gives the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the kid of the first stored Session as an unmanaged copy, so its fields stay readable
     * after withRealm returns and show whatever the last submit wrote.
     */
    private fun kid(): Kid = store.withRealm { it.copyFromRealm(it.where(Session::class.java).findFirst()!!.kid) }

    /**
     * Adds to the seeded family one class app and one recess app for kid id "kid0", plus a session
     * record of class-app use. All three are written in one transaction.
     */
    private fun seedWithUsage() {
        seed("Ann")
        store.withRealm { realm ->
            realm.executeTransaction {
                realm.copyToRealm(KidAppSelection.create("kid0", "com.example.cls", ActivityKind.CLASS, "Cls"))
                realm.copyToRealm(KidAppSelection.create("kid0", "com.example.rec", ActivityKind.RECESS, "Rec"))
                // 50 × 60,000 ms is fifty minutes of use today, which later goes over a 30-minute
                // daily maximum.
                realm.copyToRealm(SessionRecord.create("kid0", "com.example.cls", Instant.now(), 50 * 60_000L))
            }
        }
    }

    /** Opens one of the time settings from the fourth tab. */
    private fun ParentsModeActivity.open(setting: Int): Activity {
        // Tab index 3 is the fourth tab. Idling lets its content show, so the setting view can be
        // found and clicked.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select(); idle()
        findViewById<View>(setting).performClick()
        // Returns the screen the click started, as AppHost.follow resolves it.
        return AppHost.follow(this)
    }

    /** The reason the blocker gives for the app, or null when it lets it run. */
    private fun blockReason(blocker: AppBlocker, app: String): String? {
        // Drops activities started before this call, so an old block screen cannot be taken as
        // this evaluation's answer.
        shadowOf(this.app).clearNextStartedActivities()
        // evaluatePackage returns false when the app may run, and the helper then returns null.
        if (!blocker.evaluatePackage(app)) return null
        var reason: String? = null
        // The lambda keeps the ARG_REASON extra of the next started activity and reports whether
        // one was found.
        waitFor("the block screen") {
            reason = shadowOf(this.app).nextStartedActivity?.getStringExtra("ARG_REASON"); reason != null
        }
        return reason
    }

    /**
     * Measures and lays the list out at exactly 1080 × 1920. Without a layout pass a RecyclerView
     * has no view holders, so findViewHolderForAdapterPosition returns null.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Sets the start or end time of one window row. A click on the row's container opens a
     * TimePickerDialog; the latest dialog is taken, set to the hour and minute, and confirmed with
     * its positive button.
     */
    private fun pickTime(activity: Activity, row: Int, container: Int, time: LocalTime) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.layOut()
        // The row must already exist at that adapter position, or the !! throws.
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(container).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(time.hour, time.minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    /**
     * Adds a row with the plus button, then fills its start and its end. row must be the position
     * the new row gets, counted from 0.
     */
    private fun addWindow(activity: Activity, row: Int, from: LocalTime, to: LocalTime) {
        activity.findViewById<View>(R.id.buttonPlus).performClick(); idle()
        pickTime(activity, row, R.id.containerStartTime, from)
        pickTime(activity, row, R.id.containerEndTime, to)
    }

    @Test
    fun dailyMaximumAndTimeWindowsAreStoredOnTheKidAndReadByTheBlocker() {
        seedWithUsage()
        val parents = enter()
        val blocker = AppBlocker(app, store)
        // With no limit set yet, the class app runs.
        assertEquals(null, blockReason(blocker, "com.example.cls"))

        // 50 minutes used today, the daily maximum set to 30.
        val maxTime = parents.open(R.id.settingDailyTimeAllowance)
        // The picker starts at the stored 90 minutes (1 h 30 min): the user turns the hours to 0.
        val hours = maxTime.findViewById<TimeDurationPicker>(R.id.timeDurationPicker).getChildAt(0) as NumberPicker
        hours.value = 0
        // Setting value does not notify the picker's listener, so the change from 1 to 0 hours is
        // passed to it directly. The stored 90 minutes thus become 30.
        shadowOf(hours).onValueChangeListener.onValueChange(hours, 1, 0)
        maxTime.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        // The screen finishes only after a submit it accepts.
        assertTrue(maxTime.isFinishing)
        assertEquals(30L, kid().schedule.duration)
        // 50 minutes used against a 30-minute maximum gives the daily-allowance reason.
        assertEquals("DAILY_TIME_ALLOWANCE", blockReason(blocker, "com.example.cls"))

        // One window that does not hold the present hour.
        val hour = (LocalTime.now().hour + 2) % 24
        val frames = parents.open(R.id.settingDailyTimeFrame)
        addWindow(frames, 0, LocalTime.of(hour, 0), LocalTime.of(hour, 30))
        frames.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        assertTrue(frames.isFinishing)
        // Pairs each stored window's start hour with its end minute, so the expected pair is
        // (hour, 30).
        assertEquals(listOf(hour to 30), kid().schedule.windows.map { it.startHour to it.endMinute })
        // The time is now outside the only window and also over the maximum, and the blocker
        // reports the time frame.
        assertEquals("DAILY_TIME_FRAME", blockReason(blocker, "com.example.cls"))
        // An app that is neither class nor recess is blocked before any limit is looked at.
        assertEquals("APP_BLOCKED", blockReason(blocker, "com.example.other"))
    }

    @Test
    fun timeWindowsMustNotCrossMidnightAndOverlappingOnesMerge() {
        seed("Ann")
        val frames = enter().open(R.id.settingDailyTimeFrame)
        // An end of 9:00 before a start of 10:00 would cross midnight. The submit shows the toast,
        // keeps the screen open and stores no window.
        addWindow(frames, 0, LocalTime.of(10, 0), LocalTime.of(9, 0))
        frames.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        assertEquals("Invalid input.", ShadowToast.getTextOfLatestToast())
        assertFalse(frames.isFinishing)
        assertEquals(0, kid().schedule.windows.size)

        // The same row 0 is corrected to 8:00–10:00 rather than a new row being added.
        pickTime(frames, 0, R.id.containerStartTime, LocalTime.of(8, 0))
        pickTime(frames, 0, R.id.containerEndTime, LocalTime.of(10, 0))
        addWindow(frames, 1, LocalTime.of(13, 0), LocalTime.of(14, 0))
        // 9:30–11:00 overlaps 8:00–10:00, so the two merge into 8:00–11:00, while 13:00–14:00
        // stays separate.
        addWindow(frames, 2, LocalTime.of(9, 30), LocalTime.of(11, 0))
        frames.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
        assertTrue(frames.isFinishing)
        // Minutes print without padding, so 8:00 reads "8:0". The stored list comes back ordered
        // by start.
        assertEquals(listOf("8:0-11:0", "13:0-14:0"),
                kid().schedule.windows.map { "${it.startHour}:${it.startMinute}-${it.endHour}:${it.endMinute}" })
    }

    @Test
    fun carrotRatioRoundTripsAndZeroLetsRecessRunWithoutCarrots() {
        seedWithUsage()
        val parents = enter()
        val blocker = AppBlocker(app, store)
        // No carrots yet: a recess app is blocked at the default ratio.
        assertEquals("CARROTS_DEPLETED", blockReason(blocker, "com.example.rec"))

        // Opens the carrot-ratio screen from parents mode, lays out its list, taps the option at
        // index and submits. Each call opens a fresh screen.
        fun choose(index: Int) {
            val screen = parents.open(R.id.settingCarrotRatio)
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            list.layOut()
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick(); idle()
            screen.findViewById<View>(R.id.buttonSubmit).performClick(); idle()
            assertTrue(screen.isFinishing)
        }
        choose(1)
        // Option 1 stores a recess ratio of 0.5 (compared within 1e-9) and a negative
        // carrotsPerRecessMs.
        assertEquals(0.5, kid().getRecessRatio(), 1e-9)
        assertTrue(kid().carrotsPerRecessMs < 0)
        choose(3)
        // Option 3 stores a ratio of 0, after which the recess app runs with no carrots at all.
        assertEquals(0.0, kid().getRecessRatio(), 1e-9)
        assertEquals(null, blockReason(blocker, "com.example.rec"))
    }
}
