/*
 * Sealed root of the login errors, so a when over its subtypes can be exhaustive.
 */
package org.minovik.hyti.connector.cottontail.exception

sealed class LoginException(message: String?, cause: Throwable?)
    : Exception(message, cause)
