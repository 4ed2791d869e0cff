/*
 * Starts one HandlerThread on first use and exposes a scheduler on its looper, so sync work runs
 * serially on one looper thread.
 */
package org.minovik.hyti.crosscutting.persistence

import android.os.HandlerThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object HytiSchedulers {
    private val syncThread = HandlerThread("sync")
    private val syncScheduler: Scheduler

    init {
        syncThread.start()
        syncScheduler = AndroidSchedulers.from(syncThread.looper)
    }

    fun sync() = syncScheduler
}
