/*
 * Turns a TimeDurationPicker into an Observable source. Subscribing installs a listener that emits
 * the picker's changes, and cancellation clears the listener again.
 */
package org.minovik.hyti.core.parentsmode.time

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import mobi.upod.timedurationpicker.TimeDurationPicker

internal class DurationPickerSource(private val picker: TimeDurationPicker) : ObservableOnSubscribe<Long> {
    override fun subscribe(emitter: ObservableEmitter<Long>) {
        picker.setOnDurationChangeListener(DurationChangeListener(emitter))
        // Runs on dispose, so the picker stops holding the emitter after unsubscription.
        emitter.setCancellable { picker.setOnDurationChangeListener(null) }
    }
}
