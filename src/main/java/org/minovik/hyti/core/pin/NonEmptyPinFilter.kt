/*
 * RxJava mapping function that turns PIN text into whether it has any characters.
 */
package org.minovik.hyti.core.pin

import io.reactivex.functions.Function

object NonEmptyPinFilter: Function<CharSequence, Boolean> {

  override fun apply(pin: CharSequence) = isNotEmpty(pin)

  fun isNotEmpty(pin: CharSequence) = pin.isNotEmpty()
}
