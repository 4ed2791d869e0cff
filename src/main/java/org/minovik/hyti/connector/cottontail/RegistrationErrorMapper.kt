/*
 * Turns a registration failure into an error Observable and sets HTTP 409 responses apart from all
 * other errors; the throwable is fixed at construction and the Unit input is ignored.
 */
package org.minovik.hyti.connector.cottontail

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.functions.Function
import io.reactivex.Observable
import org.minovik.hyti.connector.cottontail.exception.ConflictException
import org.minovik.hyti.connector.cottontail.exception.RegistrationIoException

/**
 * A [Function] that maps a [Throwable] to a [RegistrationIoException],
 * unless it's a [HttpException] with 409 Conflict status.
 */
internal class RegistrationErrorMapper(private val throwable: Throwable) :
  Function<Unit, Observable<Unit>> {

  override fun apply(t: Unit): Observable<Unit> = toError(t)

  fun toError(unit: Unit): Observable<Unit> =
    if (throwable is HttpException && throwable.code() == 409) {
      Observable.error(ConflictException(cause = throwable))
    } else {
      Observable.error(RegistrationIoException(cause = throwable))
    }

}
