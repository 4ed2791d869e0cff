/*
 * Adds FLAG_ACTIVITY_TASK_ON_HOME to the intent in place and returns that same intent for
 * chaining.
 */
package org.minovik.hyti.crosscutting.util

import android.content.Intent

fun Intent.addActivityFlag(): Intent {
  addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
  return this
}
