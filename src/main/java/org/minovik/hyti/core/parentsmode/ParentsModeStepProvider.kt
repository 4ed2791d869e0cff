/*
 * Exposes a read-only integer step for whatever implements it.
 */
package org.minovik.hyti.core.parentsmode

interface ParentsModeStepProvider {
    val currentStep: Int
}
