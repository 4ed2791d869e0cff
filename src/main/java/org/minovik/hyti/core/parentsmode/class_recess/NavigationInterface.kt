/*
 * A single-method callback interface; implementers define what proceed() does.
 */
package org.minovik.hyti.core.parentsmode.class_recess

interface NavigationInterface {
    fun proceed()
}
