/*
 * Screen shown in place of a blocked app: it pauses the app blocker, styles itself from the
 * ARG_REASON extra and logs an AppBlockedEvent. Carrot depletion gets an orange tint and other
 * reasons blue, while the two daily time reasons show the hare with a clock. Leaving the screen
 * for any reason runs proceed from onPause. proceed opens the ARG_REDIRECT_TO_PACKAGE app and
 * restarts blocking, or otherwise navigates to kids mode, and the activity then finishes.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import me.grantland.widget.AutofitTextView

import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.analytics.events.AppBlockedEvent
import org.minovik.hyti.crosscutting.util.addActivityFlag
import org.minovik.hyti.crosscutting.onboarding.NavigationService
import org.minovik.hyti.crosscutting.onboarding.NavigationTarget
import org.minovik.hyti.crosscutting.view.applyOrientationFromResources
import timber.log.Timber

class BlockedActivity : BaseActivity() {

    lateinit var navigationService: NavigationService
    lateinit var blockingService: AppBlocker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills navigationService and blockingService; it must come before blockingService.stop(),
        // or reading the lateinit field throws.
        App.COMPONENT.injectBlockedActivity(this)

        applyOrientationFromResources()
        // Blocking stays off while this screen is up; only the redirect path in proceed starts it
        // again.
        blockingService.stop()
        setContentView(R.layout.activity_blocked)

        val blockReason: String? = intent?.getStringExtra("ARG_REASON")
        val blockedPackage: String? = intent?.getStringExtra("ARG_BLOCKED_PACKAGE")

        val color: Int =
                if (blockReason == BlockReason.CARROTS_DEPLETED.name) R.color.orange
                else R.color.blue
        val colorInt: Int = ContextCompat.getColor(this, color)

        findViewById<ImageView>(R.id.smallestBubble)!!.setColorFilter(colorInt)
        findViewById<ImageView>(R.id.smallerBubble)!!.setColorFilter(colorInt)
        findViewById<ImageView>(R.id.biggestBubbleImage)!!.setColorFilter(colorInt)


        val haresImage = findViewById<ImageView>(R.id.hyti)!!
        haresImage.setImageDrawable(
                getDrawable(
                        if (blockReason == BlockReason.DAILY_TIME_FRAME.name || blockReason == BlockReason.DAILY_TIME_ALLOWANCE.name) R.drawable.hyti_the_hare_with_clock_450x799
                        else R.drawable.hyti_the_hare_3d_450x800))

        val bubbleText = findViewById<AutofitTextView>(R.id.bubbleTextView)!!
        // A missing extra or any other reason name, such as RUNNING_OUT_OF_TIME, reaches else and
        // throws from onCreate.
        bubbleText.text = getString(
                when (blockReason) {
                    BlockReason.DAILY_TIME_FRAME.name -> R.string.blocked_reason_out_of_time
                    BlockReason.DAILY_TIME_ALLOWANCE.name -> R.string.blocked_reason_out_of_time
                    BlockReason.APP_BLOCKED.name -> R.string.blocked_reason_app_blocked
                    BlockReason.CARROTS_DEPLETED.name -> R.string.blocked_reason_carrots_depleted
                    else -> throw IllegalArgumentException("Invalid block reason")
                }
        )

        // The when above already threw on null, so blockReason is non-null here; a missing package
        // is logged as <unknown>.
        analyticsService.logEvent(AppBlockedEvent(blockReason!!, blockedPackage ?: "<unknown>"))

        val closeButton = findViewById<TextView>(R.id.buttonConfirm)!!
        // finish() leads to onPause, so the close button also runs proceed.
        closeButton.setOnClickListener { finishActivity() }

    }

    private fun finishActivity() {
        finish()
    }

    /**
     * Runs on every exit, whether from the button or not; the isFinishing check avoids calling
     * finish twice after the close button.
     */
    override fun onPause() {
        super.onPause()
        proceed()

        if (!isFinishing) finish()
    }

    private fun proceed() {
        val redirectToPackage = intent?.getStringExtra("ARG_REDIRECT_TO_PACKAGE")
        if (redirectToPackage == null) {
            Timber.d("Redirecting to kid's mode.")
            navigationService.navigate(this, NavigationTarget.KIDS_MODE)
        } else {
            Timber.d("Redirecting to $redirectToPackage")
            val intent = packageManager.getLaunchIntentForPackage(redirectToPackage)
            // A package without a launch intent (or one removed meanwhile) goes back to kids mode.
            if (intent == null) {
                navigationService.navigate(this, NavigationTarget.KIDS_MODE)
                return
            }
            // NEW_TASK with CLEAR_TASK starts the target app in a fresh task, dropping any
            // activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent.addActivityFlag())
            blockingService.start()
        }
    }
}
