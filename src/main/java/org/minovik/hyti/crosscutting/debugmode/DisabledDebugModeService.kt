/*
 * Debug mode implementation that always reports debug mode as off.
 */
package org.minovik.hyti.crosscutting.debugmode

class DisabledDebugModeService : DebugModeService {
    override val isActive: Boolean = false
}
