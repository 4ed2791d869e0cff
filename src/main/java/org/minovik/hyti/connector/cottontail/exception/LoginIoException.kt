/*
 * Concrete LoginException subtype; message and cause both default to null.
 */
package org.minovik.hyti.connector.cottontail.exception

class LoginIoException(msg: String? = null, cause: Throwable? = null)
    : LoginException(msg, cause)
