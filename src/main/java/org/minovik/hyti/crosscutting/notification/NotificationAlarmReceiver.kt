/*
 * Handles alarm broadcasts keyed by a notification id, either posting a ready-made notification
 * from the intent or building an inactivity reminder from stored data. Dependencies are injected
 * at the start of every onReceive, before anything else runs. For the reminder, the session's user
 * is read as a detached copy and its kids with positive carrotsEarned are summarised into a title
 * and text. The notification is posted, and then those kids' counts are reset to zero in a
 * separate write transaction. Ids that the when does not match are ignored.
 */
package org.minovik.hyti.crosscutting.notification

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import timber.log.Timber

class NotificationAlarmReceiver : BroadcastReceiver() {

  companion object

  @Inject
  lateinit var notificationService: NotificationService

  @Inject
  lateinit var mainRealm: RealmRepository

  override fun onReceive(context: Context, intent: Intent) {
    // Injected on receipt: the receiver may be created before the App has built its component.
    App.COMPONENT.injectNotificationAlarmReceiver(this)
    val notification = intent.getParcelableExtra<Notification>("hyti_notification")
    // A missing extra gives 0, which the when ignores unless a handled id has that value.
    val notificationId = intent.getIntExtra("hyti_notification_id", 0)

    Timber.d("Broadcast notification: $notificationId")

    when(notificationId) {
      // These two show the ready-made notification carried in the intent.
      NotificationService.ConnectNotificationId, NotificationService.RecommendClassAppNotificationId -> {
        // The !! throws if the intent carries no parcelable under the notification key.
        notificationService.showNotification(notificationId, notification!!)
      }

      // If there is no session, or the session has no user, the let is skipped and no reminder is
      // sent.
      NotificationService.InactivityReminderId -> {
        // Detached copy of the user so it can be read outside the realm block
        mainRealm.withRealm { realm ->
          realm.where<Session>().findFirst()?.user?.let { realm.copyFromRealm(it) }
        }?.let { user ->
          val kidsWithCoins = user.kids.filter {
            // Only strictly positive totals count, so a kid at 0.0 is left out of both the
            // notification and the reset.
            it.carrotsEarned > 0
          }

          if (kidsWithCoins.isNotEmpty()) {
            // One kid gets a title with their name; two or more get the plural title with no
            // names.
            val contentTitle = when (kidsWithCoins.size) {
              1 -> context.getString(R.string.notification_title_carrots_earned,
                kidsWithCoins.first().name)
              else -> context.getString(R.string.notification_title_carrots_earned_multiple)
            }

            val contentText = when (kidsWithCoins.size) {
              1 -> {
                // Math.round on a Double returns a Long, hence toInt; for example, 2.5 becomes 3
                // and 2.4 becomes 2.
                context.getString(R.string.notification_text_carrots_earned,
                  Math.round(kidsWithCoins.first().carrotsEarned).toInt())
              }
              else -> {
                // Each kid gets one line, so two kids give a two-line text.
                kidsWithCoins.joinToString("\n") {
                  context.getString(R.string.notification_text_carrots_earned_with_name,
                    it.name, Math.round(it.carrotsEarned).toInt())
                }
              }
            }

            Timber.d("Sending carrot notification for kid(s): ${kidsWithCoins.joinToString()}")

            // The notification is posted before the reset below, so if the transaction fails the
            // counts stay and are reported again on the next alarm.
            NotificationBuilder(context = context,
              notificationId = notificationId,
              title = contentTitle,
              text = contentText).showNotification()


            mainRealm.withRealm { realm ->
              realm.executeTransaction {
                kidsWithCoins.forEach {
                  // These are detached copies, so the zeroing reaches the database only when they
                  // are written back below.
                  it.carrotsEarned = 0.0
                }

                // Writes the zeroed copies back, replacing the stored rows with the values read at
                // the start of this reminder.
                realm.copyAllToRealmOrUpdate(kidsWithCoins)
              }
            }
          } else {
            Timber.d("No carrots earned for kids; not sending notification")
          }
        }
      }
    }
  }
}
