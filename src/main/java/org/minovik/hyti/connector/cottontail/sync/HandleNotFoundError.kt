/*
 * Shaped as an RxJava error-resume function for UserResult streams: a not-found HTTP response ends
 * the stream without items, while every other failure still reaches subscribers.
 */
package org.minovik.hyti.connector.cottontail.sync

object HandleNotFoundError
    : io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<out org.minovik.hyti.connector.cottontail.model.UserResult>> {

    // An HTTP 404 completes empty; any other error is passed on.
    override fun apply(t: Throwable) =
            if(t is com.jakewharton.retrofit2.adapter.rxjava2.HttpException && t.code() == 404) io.reactivex.Observable.empty<org.minovik.hyti.connector.cottontail.model.UserResult>()
            else io.reactivex.Observable.error<org.minovik.hyti.connector.cottontail.model.UserResult>(t)
}
