/*
 * Builds an explicit block-screen intent, limited to this app's own package, that carries the
 * reason, the blocked package and the redirect package.
 */
package org.minovik.hyti.crosscutting

import android.content.Context
import android.content.Intent

class AppBlockIntent(context: Context, reason: String, blockingApp: String?,
    redirectToApp: String?) {

  val intent: Intent = Intent("org.sampledev.hyti.block").apply {
    putExtra("ARG_REASON", reason)
    // Either package argument may be null and is then stored as a null extra.
    putExtra("ARG_BLOCKED_PACKAGE", blockingApp)
    putExtra("ARG_REDIRECT_TO_PACKAGE", redirectToApp)
  }

  init {
    intent.setPackage(context.packageName)
  }

  companion object
}
