/*
 * Shows a donut-shaped countdown inflated from the blocked_overlay layout and signals its end on
 * onFinishedSubscription. startCountdown advances an estimated clock by 500 ms per tick on the
 * main thread. Each tick updates the donut percentage and the seconds left until progress reaches
 * 100. The timer is disposed when it finishes, when a child view is removed, or through its
 * lifecycle binding.
 */
package org.minovik.hyti.crosscutting.appblocker

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.github.lzyzsd.circleprogress.DonutProgress
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import org.minovik.hyti.R

class CountdownOverlay(context: Context) : FrameLayout(context) {

    private var timerDisposable: Disposable? = null
    private var totalMs = 0L
    private var elapsedMs = 0L

    val onFinishedSubscription = PublishSubject.create<Unit>()

    init {
        addView(inflate(context, R.layout.blocked_overlay, null))
    }

    fun startCountdown(seconds: Long) {
        // Example: 3 seconds gives 3000 ms. After 500 ms progress is 16 and the label reads 3;
        // after 1000 ms it is 33 and 2; at 3000 ms it finishes. With 0 seconds the division yields
        // infinity, which converts to Int.MAX_VALUE, so it finishes on the first tick.
        totalMs = seconds * 1000L
        elapsedMs = 0L

        val estimationInterval = 500L

        timerDisposable = Observable.interval(estimationInterval, TimeUnit.MILLISECONDS)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Elapsed time is counted in ticks rather than read from a clock.
                    elapsedMs += estimationInterval
                    val progress = (elapsedMs.toFloat() / totalMs.toFloat() * 100).toInt()
                    if (progress >= 100) {
                        onFinishedSubscription.onNext(Unit)
                        timerDisposable!!.dispose()

                    } else {
                        val leftInSeconds = (seconds - (elapsedMs.toFloat() / 1000).toInt()).toString()
                        findViewById<DonutProgress>(R.id.countdownProgress)!!.setDonut_progress(progress.toString())
                        findViewById<DonutProgress>(R.id.countdownProgress)!!.text = leftInSeconds
                        invalidate()
                    }
                }
    }

    /**
     * Any child removal ends the countdown, including removal of the inflated layout.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        timerDisposable?.dispose()
    }
}
