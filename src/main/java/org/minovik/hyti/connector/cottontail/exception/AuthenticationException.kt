/*
 * Concrete LoginException subtype; message and cause are optional, defaulting to null.
 */
package org.minovik.hyti.connector.cottontail.exception

class AuthenticationException(msg: String? = null, cause: Throwable? = null)
    : LoginException(msg, cause)
