/*
 * Foreground service that covers the screen with a CountdownOverlay window; when the countdown
 * ends, it blocks with a reason through the app blocker and stops itself. Each start command stops
 * the blocker and tears down any previous overlay and subscription. It then reads ARG_BLOCK_REASON
 * and ARG_COUNTDOWN_SECONDS (default 30) and adds a fresh overlay. The overlay and its finish
 * subscription are the state shared with onDestroy, which removes the window and disposes the
 * subscription.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.ViewGroup
import android.view.WindowManager

import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.notification.NotificationService
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import timber.log.Timber

class CountdownOverlayService : Service() {

    lateinit var appBlockingService: AppBlocker
    lateinit var persistenceService: RealmRepository
    lateinit var notificationService: NotificationService
    /**
     * Overwritten on each start; the finish callback reads the current value, so the latest
     * start's reason is the one used.
     */
    private lateinit var blockReason: BlockReason

    private lateinit var windowManager: WindowManager
    private var overlayView: CountdownOverlay? = null
    private var subscription: Disposable? = null
    private var countdownSeconds: Long = 30L

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        App.COMPONENT.injectCountdownOverlayService(this)
        // Runs as a foreground service from creation, under the overlay status notification's id.
        startForeground(NotificationService.OverlayStatusNotificationId, notificationService.buildForegroundNotification(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // overlayView stays null until a start command has set windowManager, so this check also
        // keeps the lateinit field unread.
        if (overlayView != null) windowManager.removeView(overlayView)
        subscription?.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With a null intent, nothing is stopped or shown.
        if (intent == null) return super.onStartCommand(intent, flags, startId)

        appBlockingService.stop()

        val blockReasonStr = intent.getStringExtra("ARG_BLOCK_REASON")
        // A missing extra defaults to RUNNING_OUT_OF_TIME; an unknown name makes valueOf throw
        // IllegalArgumentException.
        this.blockReason = BlockReason.valueOf(blockReasonStr ?: BlockReason.RUNNING_OUT_OF_TIME.name)

        windowManager = (getSystemService(Context.WINDOW_SERVICE)) as WindowManager
        // Removing the old window and subscription first keeps only one overlay on screen across
        // repeated starts.
        if (overlayView != null) windowManager.removeView(overlayView)
        subscription?.dispose()
        overlayView = CountdownOverlay(applicationContext)

        // API 26+ needs TYPE_APPLICATION_OVERLAY; flags 0 leaves the full-screen window focusable
        // and touchable.
        val layoutParams = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                0,
                PixelFormat.TRANSLUCENT)

        subscription = overlayView!!.onFinishedSubscription
                .bindToLifecycle(overlayView!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    appBlockingService.blockApp(this.blockReason)
                    // stopSelf leads to onDestroy, which removes the overlay and disposes this
                    // subscription.
                    stopSelf()
                }

        countdownSeconds = intent.getLongExtra("ARG_COUNTDOWN_SECONDS", 30L)
        Timber.d("Countdown seconds: $countdownSeconds")

        windowManager.addView(overlayView, layoutParams)
        overlayView!!.startCountdown(countdownSeconds)

        return super.onStartCommand(intent, flags, startId)
    }

    companion object

}
