/*
 * Lets the flow's fragments move to the age step or save.
 */
package org.minovik.hyti.core.parentsmode.editkid

interface EditKidCallback {
  fun showAgeStep()
  fun saveKid()
}
