/*
 * Forwards every duration change the TimeDurationPicker reports to the wrapped RxJava emitter as a
 * Long.
 */
package org.minovik.hyti.core.parentsmode.time

import io.reactivex.ObservableEmitter
import mobi.upod.timedurationpicker.TimeDurationPicker

internal class DurationChangeListener(private val emitter: ObservableEmitter<Long>) : TimeDurationPicker.OnDurationChangedListener {
    override fun onDurationChanged(view: TimeDurationPicker, duration: Long) { emitter.onNext(duration) }
}
