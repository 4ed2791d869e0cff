/*
 * Subscribes once to the aggregator's foreground changes and sends one broadcast per change,
 * carrying the package name. Receivers must filter on the action constant and read the package
 * from the extra named by the other constant.
 */
package org.minovik.hyti.crosscutting.usage

import android.content.Context
import android.content.Intent
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Tells the app blocker which app moved to the foreground, with a broadcast limited to this
 * app's own package.
 */
class AppForegroundBroadcaster(
    private val aggregator: AppUsageAggregator,
    private val context: Context
) {

    private var disposable: Disposable? = null

    @Synchronized
    fun start() {
        // A second call does nothing, so at most one subscription exists. After the stream errors,
        // disposable stays set, so a later start does not subscribe again.
        if (disposable != null) return
        disposable = aggregator.foregroundChanges.subscribe(
                { packageName ->
                    context.sendBroadcast(Intent(ACTION_APP_PACKAGE_MOVED_TO_FOREGROUND)
                            .putExtra(ARG_PACKAGE_NAME, packageName)
                            .setPackage(context.packageName))
                },
                { Timber.e(it, "Foreground app broadcast stopped.") })
    }

    companion object {
        /**
         * Receivers must match this exact action string to get the broadcasts.
         */
        const val ACTION_APP_PACKAGE_MOVED_TO_FOREGROUND = "org.minovik.hyti.intent.app_package_moved_to_foreground"
        const val ARG_PACKAGE_NAME = "ARG_PACKAGE_NAME"
    }
}
