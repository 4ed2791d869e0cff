/*
 * Sealed root of the registration errors, enabling exhaustive when over its subtypes.
 */
package org.minovik.hyti.connector.cottontail.exception

sealed class RegistrationException(message: String?, cause: Throwable?)
    : Exception(message, cause)
