/*
 * An RxJava consumer that accepts Unit values and discards them.
 */
package org.minovik.hyti.crosscutting

import io.reactivex.functions.Consumer

internal object AppNoOpConsumer : Consumer<Unit> {
  override fun accept(
    @Suppress("UNUSED_PARAMETER") t: Unit
  ) {
    // no-op
  }
}
