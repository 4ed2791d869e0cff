/*
 * Holds one shared alpha value, 0.4, as a constant float.
 */
package org.minovik.hyti.crosscutting.overlay

object AlphaConstants {

    val alpha = 0.4f

}
