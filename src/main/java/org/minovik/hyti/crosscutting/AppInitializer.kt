/*
 * Provides a startup hook whose prepare call does nothing with the context.
 */
package org.minovik.hyti.crosscutting

import android.content.Context

object AppInitializer {
  fun prepare(context: Context) {
    // no-op
  }
}
