/*
 * Extends Exception directly, outside both sealed hierarchies, so exhaustive whens never cover it.
 */
package org.minovik.hyti.connector.cottontail.exception

class MaxRetriesReachedException(msg: String? = null, cause: Throwable? = null)
    : Exception(msg, cause)
