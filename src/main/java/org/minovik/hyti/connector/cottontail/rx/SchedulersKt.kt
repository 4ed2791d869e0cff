package org.minovik.hyti.connector.cottontail.rx

import io.reactivex.Completable

/**
 * Sets the subscribe scheduler and observes on the main thread.
 */
fun Completable.applySchedulers(): Completable =
        this
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
