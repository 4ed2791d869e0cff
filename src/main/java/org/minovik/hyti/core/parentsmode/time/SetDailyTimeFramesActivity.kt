/*
 * Lets the user edit the kid's daily time windows. Stored windows are loaded from the Realm
 * session into a mutable list, and the adapter shares that same list. The plus button appends a
 * 00:00–00:00 entry. Submit first checks that each entry starts no later than it ends. It then
 * sorts the entries, merges overlapping ones and replaces the stored windows in one transaction
 * before closing the screen.
 */
package org.minovik.hyti.core.parentsmode.time

import org.jetbrains.anko.find

import android.os.Bundle
import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import org.jetbrains.anko.toast
import org.threeten.bp.LocalTime
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.TimeWindow
import org.minovik.hyti.crosscutting.usage2.MutableDailyTimeFrame
import org.minovik.hyti.crosscutting.view.applyCustomFont
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.util.Collections
import java.util.Comparator
import javax.inject.Inject

class SetDailyTimeFramesActivity: BaseActivity() {


    /**
     * View Model
     */
    private lateinit var entries: MutableList<MutableDailyTimeFrame>
    private lateinit var adapter: DailyTimeFrameAdapter

    /**
     * Filled by the injection call in onCreate, which must run before any withRealm use.
     */
    @Inject lateinit var mainRealm: RealmRepository


    /**
     * Callbacks
     */
    override fun attachBaseContext(newBase: Context) {
        // Wraps the context so the Calligraphy library can apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.COMPONENT.injectSetDailyTimeFramesActivity(this)
        setContentView(R.layout.activity_set_dailytimeframes)

        with (find<Toolbar>(R.id.toolbar)) {
            applyCustomFont(applicationContext)
            // The toolbar colour comes from the "color" intent extra. It falls back to the primary
            // colour when the extra is absent.
            setBackgroundColor(
                intent?.getIntExtra("color", ContextCompat.getColor(this@SetDailyTimeFramesActivity, R.color.primary))
                    ?: ContextCompat.getColor(this@SetDailyTimeFramesActivity, R.color.primary)
            )
            setSupportActionBar(this)
            supportActionBar!!.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            }
        }


        /**
         * View Model
         */
        entries = mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            // copyAllFromRealm returns unmanaged copies, so they can still be read once withRealm
            // returns. findFirst()!! throws if no Session is stored.
            realm.copyAllFromRealm(session.kid.schedule.windows)
        }.map { dailyTimeFrame ->
            MutableDailyTimeFrame(
                LocalTime.of(dailyTimeFrame.startHour, dailyTimeFrame.startMinute),
                LocalTime.of(dailyTimeFrame.endHour, dailyTimeFrame.endMinute)
            )
        }.toMutableList()
        // The adapter gets the same list instance as entries, so additions made here show up after
        // a notify call.
        adapter = DailyTimeFrameAdapter(supportFragmentManager, entries)

        with (find<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(this@SetDailyTimeFramesActivity)
            adapter = this@SetDailyTimeFramesActivity.adapter
        }

        find<FloatingActionButton>(R.id.buttonPlus).apply {
            setOnClickListener {
                // A new 00:00–00:00 frame passes validation because start equals end.
                entries.add(MutableDailyTimeFrame(LocalTime.of(0, 0), LocalTime.of(0, 0)))
                adapter.notifyDataSetChanged()
            }
        }

        find<Button>(R.id.buttonSubmit).apply {
            setOnClickListener {
                // This only checks the order inside each frame. Overlaps between frames are
                // resolved later by normalizeFrames.
                if (!areEntriesValid()) {
                    toast("Invalid input.")
                } else {
                    val list = normalizeFrames(entries)
                    mainRealm.withRealm { realm ->
                        val session = realm.where(Session::class.java).findFirst()!!
                        realm.executeTransaction {
                            // Clearing and refilling inside one transaction replaces the stored
                            // windows as a whole.
                            session.kid.schedule.windows.clear()
                            list.map { (from, to) ->
                                TimeWindow
                                    .create(from.hour to from.minute, to.hour to to.minute)
                                    .apply {
                                        startHour = from.hour
                                        startMinute = from.minute
                                        endHour = to.hour
                                        endMinute = to.minute
                                    }
                            }.forEach { session.kid.schedule.windows.add(it) }
                        }
                    }
                    // The screen closes only after the write has run.
                    finish()
                }
            }
        }
    }

    private fun areEntriesValid(): Boolean {
        // A frame with equal ends is valid. A frame that crosses midnight, such as 22:00–02:00,
        // fails because from is later than to.
        return entries.all { (from, to) -> from <= to }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }


    /**
     * Private helpers
     */
    // Sorts the frames in place and merges overlapping ones.
    private fun normalizeFrames(list: MutableList<MutableDailyTimeFrame>?): List<MutableDailyTimeFrame> {
        val output = mutableListOf<MutableDailyTimeFrame>()
        if (list != null && list.isNotEmpty()) {
            // Sorting is done in place, so the caller's list, here entries, is reordered as well.
            Collections.sort(list, TimeFrameComparator)
            // The first element is visited again by forEach. Since its start is not after its own
            // end, it simply merges with itself.
            var acc = list[0]
            list.forEach { frame ->
                acc =
                    if (frame.from > acc.to) {
                        output.add(acc)
                        frame
                    } else MutableDailyTimeFrame(
                        acc.from,
                        LocalTime.ofSecondOfDay(maxOf(acc.to.toSecondOfDay(), frame.to.toSecondOfDay()).toLong())
                    )
            }
            // The last accumulated frame is never emitted inside the loop, so it is added here.
            output += acc
        }

        return output
    }


    private object TimeFrameComparator : Comparator<MutableDailyTimeFrame> {
        override fun compare(a: MutableDailyTimeFrame, b: MutableDailyTimeFrame): Int {
            // Orders by start and then by end, using second-of-day differences. Those differences
            // stay within ±86399, so the subtraction cannot overflow an Int.
            return if (a.from != b.from) a.from.toSecondOfDay() - b.from.toSecondOfDay()
            else a.to.toSecondOfDay() - b.to.toSecondOfDay()
        }
    }

    companion object
}
