/*
 * Shows the session kid's usage for one period. A click on a period button, or any onResume, calls
 * refresh, which loads an aggregation through loadUsage, writes the class and recess totals,
 * refills entries and makes the list rebind. UsageAdapter reads entries directly, so that list is
 * the state shared between refresh and the rows. Loading runs on the calling thread, which for
 * every shown caller is the main thread.
 */
package org.minovik.hyti.core.parentsmode.appusage

import org.jetbrains.anko.find

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.usage.UsageRepository
import org.minovik.hyti.crosscutting.usage2.AppUsageAggregation
import org.minovik.hyti.crosscutting.usage2.AppUsageEntry
import javax.inject.Inject

/**
 * Dashboard list of the selected kid's app usage for today, yesterday, this week or this month.
 * It is created and injected by ParentsModeFactory.
 */
class ParentsModeDialogFragment : BaseFragment() {

    @Inject lateinit var appUsageTrackerService: UsageRepository
    @Inject lateinit var appUsageStore: RealmRepository
    @Inject lateinit var appMetaService: AppInfoRepository

    enum class Period { TODAY, YESTERDAY, WEEK, MONTH }

    /**
     * Not saved in the instance state here, so a recreated fragment starts again at TODAY.
     */
    private var period = Period.TODAY
    private val entries = mutableListOf<AppUsageEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, or without the flag, the comparison with true fails and tracking
        // stays unchanged.
        if (arguments?.getBoolean("ARG_TOUR_MODE", false) == true) setTrackingEnabled(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_parentsmode_app_usage, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is attached here, before any refresh. onResume always runs after
        // onActivityCreated, so refresh finds the adapter set.
        view!!.find<RecyclerView>(R.id.usageRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = UsageAdapter()
        }
        // Each button only stores its period and reloads; for example, buttonWeek makes the next
        // loadUsage call getThisWeekUsage.
        mapOf(R.id.buttonToday to Period.TODAY, R.id.buttonYesterday to Period.YESTERDAY,
                R.id.buttonWeek to Period.WEEK, R.id.buttonMonth to Period.MONTH).forEach { (id, p) ->
            view!!.find<View>(id).setOnClickListener { period = p; refresh() }
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * The kid is the session's kid, which the kid spinner of the activity switches.
     */
    fun loadUsage(period: Period): AppUsageAggregation {
        // copyFromRealm gives an unmanaged copy of the kid, so it can be used outside the
        // withRealm block. The asserted findFirst() makes this throw when no Session exists.
        val kid = appUsageStore.withRealm { realm -> realm.copyFromRealm<Kid>(realm.where(Session::class.java).findFirst()!!.kid) }
        return when (period) {
            Period.TODAY -> appUsageTrackerService.getTodayUsage(kid)
            Period.YESTERDAY -> appUsageTrackerService.getYesterdayUsage(kid)
            Period.WEEK -> appUsageTrackerService.getThisWeekUsage(kid)
            Period.MONTH -> appUsageTrackerService.getThisMonthUsage(kid)
        }
    }

    /**
     * Needs the view, which every shown caller has. entries is replaced before
     * notifyDataSetChanged so the adapter counts the new size, and an empty result shows
     * textNoUsage.
     */
    private fun refresh() {
        val usage = loadUsage(period)
        val root = view!!
        root.find<TextView>(R.id.textClassTotal).text =
                getString(R.string.parentsmode_usage_class_total, usage.classAppTotalDuration.formatDuration())
        root.find<TextView>(R.id.textRecessTotal).text =
                getString(R.string.parentsmode_usage_recess_total, usage.recessAppTotalDuration.formatDuration())
        entries.clear()
        entries.addAll(usage.usageEntries)
        root.find<RecyclerView>(R.id.usageRecyclerView).adapter!!.notifyDataSetChanged()
        root.find<View>(R.id.textNoUsage).visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class UsageAdapter : RecyclerView.Adapter<UsageAdapter.Holder>() {
        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_parentsmode_app_usage_item, parent, false))

        override fun getItemCount() = entries.size

        /**
         * Icon and label are looked up by appId on every bind, so a recycled row gets the new
         * app's data.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = entries[position]
            appMetaService.loadIcon(entry.appId, holder.itemView.find<ImageView>(R.id.appIcon))
            holder.itemView.find<TextView>(R.id.appName).text = appMetaService.getAppLabel(entry.appId)
            holder.itemView.find<TextView>(R.id.appDuration).text = entry.duration.formatDuration()
        }
    }
}
