/*
 * Tells callers whether debug-only behaviour should be turned on.
 */
package org.minovik.hyti.crosscutting.debugmode

interface DebugModeService {
    val isActive: Boolean
}
