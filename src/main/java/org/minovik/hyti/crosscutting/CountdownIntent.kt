/*
 * Builds an explicit countdown intent for this app, carrying the countdown seconds and the block
 * reason's enum name.
 */
package org.minovik.hyti.crosscutting

import android.content.Context
import android.content.Intent
import org.minovik.hyti.crosscutting.appblocker.BlockReason

class CountdownIntent(
  context: Context,
  reason: BlockReason?,
  seconds: Long?
) : Intent("org.sampledev.hyti.block.countdown") {
  init {
    setPackage(context.packageName)
    putExtra("ARG_COUNTDOWN_SECONDS", seconds)
    // A null reason is stored as a null extra.
    putExtra("ARG_BLOCK_REASON", reason?.name)
  }
}
