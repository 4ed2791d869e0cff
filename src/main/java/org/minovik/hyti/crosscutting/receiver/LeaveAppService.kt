package org.minovik.hyti.crosscutting.receiver

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.AppClosedEvent

class LeaveAppService: JobIntentService() {

    @Inject lateinit var analyticsService: AnalyticsTracker

    /**
     * JobIntentService needs the same job id, 1204, for all work enqueued to this class.
     */
    fun enqueue(context: Context, work: Intent) {
        JobIntentService.enqueueWork(context, LeaveAppService::class.java, 1204, work)
    }

    override fun onHandleWork(intent: Intent) {
        App.appComponent.inject(this)
    }

    /**
     * analyticsService is only set once onHandleWork has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        analyticsService.logEvent(AppClosedEvent.FACTORY.create())
        stopSelf()
    }
}
