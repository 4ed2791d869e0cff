/*
 * Wraps a NotificationCompat builder on the "Hyti" channel so one notification can be shown at
 * once or delivered later by an AlarmManager broadcast to NotificationAlarmReceiver. The
 * constructor sets title, text, icon, priority, tap action and sound, and injects
 * NotificationService through App.COMPONENT. The three scheduling methods all end in
 * scheduleAfterMillis, which builds the notification lazily and packs it with its id into the
 * broadcast intent. notificationId is the request code of both PendingIntents, and
 * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that matches it.
 */
package org.minovik.hyti.crosscutting.notification

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import java.util.Calendar
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.core.bootstrap.BootstrapActivity
import org.minovik.hyti.crosscutting.App

class NotificationBuilder(
        private val context: Context,
        private val notificationId: Int,
        title: String,
        text: String,
        private val activityClass: Class<out Activity> = BootstrapActivity::class.java,
        playSound: Boolean = true,
        priority: Int = NotificationCompat.PRIORITY_DEFAULT,
        autoCancel: Boolean = true) {

    companion object {
        /**
         * Resolves both string resources before construction, spreading each list as format
         * arguments, so textArgs = listOf(name) fills the first placeholder of textResId.
         */
        fun create(
                context: Context,
                notificationId: Int,
                titleResId: Int,
                textResId: Int,
                titleArgs: List<Any> = emptyList(),
                textArgs: List<Any> = emptyList(),
                activityClass: Class<out Activity> = BootstrapActivity::class.java,
                playSound: Boolean = true,
                priority: Int = NotificationCompat.PRIORITY_DEFAULT,
                autoCancel: Boolean = true): NotificationBuilder {

            val title = context.getString(titleResId, *titleArgs.toTypedArray())
            val text = context.getString(textResId, *textArgs.toTypedArray())

            return NotificationBuilder(
                    context,
                    notificationId,
                    title,
                    text,
                    activityClass,
                    playSound,
                    priority,
                    autoCancel)
        }
    }

    /**
     * Set by the injection in init and used only by showNotification.
     */
    @Inject
    lateinit var notificationService: NotificationService

    /**
     * Opens activityClass with ARG_IS_FROM_NOTIFICATION set to true when the notification is
     * tapped.
     */
    private val contentIntent by lazy {
        Intent(context, activityClass)
                .putExtra("ARG_IS_FROM_NOTIFICATION", true)
    }

    /**
     * Built on first use, so the carried Notification is a snapshot of the builder at the first
     * scheduling call, and later scheduling calls on this instance reuse it.
     */
    private val notificationIntent by lazy {
        Intent(context, NotificationAlarmReceiver::class.java).apply {
            putExtra("hyti_notification_id", notificationId)
            putExtra("hyti_notification", buildNotification())
        }
    }

    private val broadcastIntent by lazy {
        PendingIntent.getBroadcast(
                context,
                notificationId,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private val activityIntent by lazy {
        PendingIntent.getActivity(
                context,
                notificationId,
                contentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private val alarmManager: AlarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Initialised before init runs, so activityIntent is evaluated here and its PendingIntent
     * already exists when construction ends; sound is added afterwards in init.
     */
    private val notificationBuilder = NotificationCompat.Builder(context, "Hyti")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(priority)
            .setAutoCancel(autoCancel)
            .setContentIntent(activityIntent)

    init {
        App.COMPONENT.injectNotificationScheduler(this)

        if (playSound) {
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notificationBuilder.setSound(sound)
        } else {
            // Sets a null sound for silent notifications.
            notificationBuilder.setSound(null)
        }
    }

    fun buildNotification(): Notification = notificationBuilder.build()

    /**
     * Posts immediately under notificationId, replacing any shown notification with that id.
     */
    fun showNotification() = notificationService.showNotification(notificationId, buildNotification())

    fun scheduleAfterMillis(millis: Long) {
        // RTC is wall-clock time and does not wake the device; a negative millis places the
        // trigger in the past, so the alarm fires as soon as possible.
        alarmManager.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + millis,
                broadcastIntent)
    }

    fun scheduleAt(futureCalendar: Calendar) {
        val futureMillis = futureCalendar.timeInMillis
        val currentMillis = Calendar.getInstance().timeInMillis

        // A past Calendar gives a negative offset, so the alarm fires right away.
        scheduleAfterMillis(futureMillis - currentMillis)
    }

    fun scheduleAtTime(hour: Int, minutes: Int = 0, seconds: Int = 0) {
        val scheduleTime = Calendar.getInstance()

        scheduleTime[Calendar.HOUR_OF_DAY] = hour
        scheduleTime[Calendar.MINUTE] = minutes
        scheduleTime[Calendar.SECOND] = seconds

        // For example, at 21:15, asking for hour 20 gives today at 20:00. That is before now, so
        // the time moves to tomorrow at 20:00.
        if (scheduleTime.before(Calendar.getInstance())) {
            scheduleTime.add(Calendar.DAY_OF_MONTH, 1)
        }

        scheduleAt(scheduleTime)
    }
}
