/*
 * A JobIntentService whose onTaskRemoved callback logs an app-closed analytics event and then
 * stops the service. Its dependencies are injected in onCreate, so analyticsService is set before
 * any later callback runs.
 */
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

    fun enqueue(context: Context, work: Intent) {
        // JobIntentService expects the same job id, here 1204, on every enqueue for this class.
        JobIntentService.enqueueWork(context, LeaveAppService::class.java, 1204, work)
    }

    override fun onCreate() {
        super.onCreate()
        // Injection happens right after super.onCreate, so onTaskRemoved never sees an
        // uninitialized analyticsService.
        App.COMPONENT.injectLeaveAppService(this)
    }

    override fun onHandleWork(intent: Intent) {
    }

    /**
     * The user has left the app by removing its task.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        analyticsService.logEvent(AppClosedEvent.closedOutsideApp())
        stopSelf()
    }
}
