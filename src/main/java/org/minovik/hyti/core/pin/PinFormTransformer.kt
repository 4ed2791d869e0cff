/*
 * Turns a PIN field's text changes and submit taps into streams that enable submit, emit the
 * submitted PIN and enable delete.
 */
package org.minovik.hyti.core.pin

import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom

open class PinFormTransformer {

  companion object

  var minLength = 4

  data class Sources(
      val pinChanges: Observable<CharSequence>,
      val submitClicks: Observable<Unit>)

  data class Sinks(
      val submitEnables: Observable<Boolean>,
      val submittedValues: Observable<String>,
      val deleteEnables: Observable<Boolean>)

  fun transform(sources: Sources): Sinks {
    /**
     * share() lets the three derived streams use one upstream subscription each.
     */
    val pinChanges = sources.pinChanges.share()
    val submitClicks = sources.submitClicks.share()

    /**
     * With minLength 4, "123" maps to false and "1234" to true; submit starts disabled and
     * repeated values are dropped.
     */
    val submitEnables = pinChanges
        .map { it.length >= minLength }
        .startWith(false)
        .distinctUntilChanged()

    /**
     * A tap before any text has arrived emits nothing.
     */
    val submittedValues = submitClicks
        .withLatestFrom(pinChanges) { u, text -> text.toString() }

    /**
     * Unlike submitEnables, repeated values pass through here.
     */
    val deleteEnables = pinChanges
        .map(NonEmptyPinFilter)
        .startWith(false)

    return Sinks(submitEnables, submittedValues, deleteEnables)
  }
}
