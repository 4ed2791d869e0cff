/*
 * Declares one hook that receives a no-argument action as its result.
 */
package org.minovik.hyti.core.parentsmode

interface ParentsModeResultCallback {
    fun onResult(callback: Function0<Unit>)
}
