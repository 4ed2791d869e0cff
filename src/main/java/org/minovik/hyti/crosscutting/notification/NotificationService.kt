/*
 * Creates the "Hyti" channel on Android O and later, posts notifications while logging an
 * analytics event, builds the persistent notifications of two foreground services and schedules
 * reminders. Most scheduling goes through NotificationBuilder; the inactivity reminder sets a
 * repeating alarm directly. Reminder decisions read Realm through mainRealm.withRealm with the kid
 * name, last reminder and onboarding query objects. On O and later, createNotificationChannel must
 * run before notifications post, because NotificationBuilder uses the "Hyti" channel id.
 */
package org.minovik.hyti.crosscutting.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import java.util.Calendar
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.HytiAndroidService
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker
import org.minovik.hyti.crosscutting.analytics.events.NotificationReceivedEvent
import org.minovik.hyti.crosscutting.appblocker.CountdownOverlayService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import timber.log.Timber

class NotificationService(
        private val mainRealm: RealmRepository,
        private val context: Context,
        private val analyticsService: AnalyticsTracker) {

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val alarmManager: AlarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * The channel id "Hyti" has to match the id NotificationBuilder passes. Calling this again
     * with the same id does not add a second channel.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = "Channel name"
            val description = "Hyti Notifications"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("Hyti", name, importance)
            channel.description = description
            manager.createNotificationChannel(channel)
        }
    }

    fun showNotification(notificationId: Int, notification: Notification) {
        notificationManager.notify(notificationId, notification)
        // Logged right after posting, once for each call.
        analyticsService.logEvent(NotificationReceivedEvent())
    }

    /**
     * Chooses id and text by the concrete service type. Both are silent, at max priority and not
     * auto-cancelled, so tapping leaves them in place. Any other Service throws
     * NotImplementedError.
     */
    fun buildForegroundNotification(service: Service): Notification = when (service) {
        is HytiAndroidService -> {
            NotificationBuilder.create(
                    service,
                    ForegroundServiceNotificationId,
                    R.string.app_name,
                    R.string.notification_text_blocking,
                    playSound = false,
                    priority = NotificationCompat.PRIORITY_MAX,
                    autoCancel = false)
        }
        is CountdownOverlayService -> {
            NotificationBuilder.create(
                    service,
                    OverlayStatusNotificationId,
                    R.string.app_name,
                    R.string.notification_text_running_out_of_time,
                    playSound = false,
                    priority = NotificationCompat.PRIORITY_MAX,
                    autoCancel = false)
        }
        else -> throw NotImplementedError("Notification not implemented for foreground service: " +
                service.javaClass.name)
    }.buildNotification()

    fun showConnectReminder() {
        val connectNotification = NotificationBuilder.create(
                context,
                ConnectNotificationId,
                R.string.connect_notification_title,
                R.string.connect_notification_content)

        // If 20:00 has already passed today, it fires tomorrow at 20:00.
        connectNotification.scheduleAtTime(20) // 8 PM
    }

    /**
     * Schedules nothing unless onboarding is complete and a current kid with a name exists.
     */
    fun scheduleRecommendationNotification() {
        if (isOnboardingComplete()) {
            val currentKidName = getCurrentKidName()
            if (currentKidName != null) {
                Timber.d("Scheduling notification for $currentKidName")

                // textArgs puts the kid name into the recommendation text.
                val notification = NotificationBuilder.create(
                        context, RecommendClassAppNotificationId,
                        R.string.notification_title_class_app_recommendation,
                        R.string.notification_text_class_app_recommendation,
                        textArgs = listOf(currentKidName))

                val cal = Calendar.getInstance()
                // Fires 36 hours from now, e.g. a call on Monday at 10:00 fires on Tuesday at
                // 22:00.
                cal.add(Calendar.HOUR, 36)

                notification.scheduleAt(cal)
            } else {
                Timber.d("No current kid found; not scheduling notification")
            }
        }
    }

    fun scheduleInactivityAlarm() {
        if (isOnboardingComplete()) {
            val account = mainRealm.withRealm(LastReminderQuery)
            // A missing account or stamp counts as 0, so the check below passes and the alarm is
            // set.
            val lastReminderStamp = account?.stamp?.time ?: 0

            // Proceeds only when the stamp is at least two days old, e.g. a stamp on Monday at
            // 12:00 allows scheduling from Wednesday at 12:00.
            if (lastReminderStamp + AlarmManager.INTERVAL_DAY * 2 <= System.currentTimeMillis()) {
                // Unlike NotificationBuilder's intent, this one carries only the id and no
                // Notification extra.
                val reminderIntent = Intent(context, NotificationAlarmReceiver::class.java)
                reminderIntent.putExtra("hyti_notification_id", InactivityReminderId)
                val reminderPending = PendingIntent.getBroadcast(context, InactivityReminderId, reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT)

                val reminderCal = Calendar.getInstance()
                reminderCal.add(Calendar.DAY_OF_MONTH, 2)
                // 8 PM, two days from now.
                reminderCal.set(Calendar.HOUR_OF_DAY, 20)

                // Minutes and seconds keep their current values, so a call at 14:37 first fires at
                // 20:37 two days later, then every two days. The same request code with
                // FLAG_CANCEL_CURRENT replaces any earlier inactivity alarm.
                alarmManager.setRepeating(AlarmManager.RTC, reminderCal.timeInMillis, AlarmManager.INTERVAL_DAY * 2, reminderPending)
            }
        }
    }

    private fun getCurrentKidName(): String? = mainRealm.withRealm(KidNameQuery)

    /**
     * Returns true only when a Settings row has a lastLaunchTime and no tourState.
     */
    private fun isOnboardingComplete(): Boolean = mainRealm.withRealm(PairingIncompleteQuery)

    companion object {
        // The ids are also PendingIntent request codes, so they must stay distinct to keep one
        // alarm from replacing another.
        internal const val OverlayStatusNotificationId = 3
        internal const val ConnectNotificationId = 2
        internal const val ForegroundServiceNotificationId = 1
        internal const val RecommendClassAppNotificationId = 4
        internal const val InactivityReminderId = 5
    }
}
