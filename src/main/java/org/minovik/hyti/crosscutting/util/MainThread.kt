/*
 * Throws IllegalStateException when called from any thread other than the main looper's thread.
 */
package org.minovik.hyti.crosscutting.util

import android.os.Looper

fun assertMainThread() {
  val looper = Looper.getMainLooper()
  if (looper.thread != Thread.currentThread()) {
    throw IllegalStateException("you must call this on the main thread")
  }
}
