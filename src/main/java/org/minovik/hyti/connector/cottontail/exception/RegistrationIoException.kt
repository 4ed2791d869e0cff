/*
 * Concrete RegistrationException subtype; message and cause both default to null.
 */
package org.minovik.hyti.connector.cottontail.exception

class RegistrationIoException(message: String? = null, cause: Throwable? = null)
    : RegistrationException(message, cause)
