/*
 * Contract for reporting that an item was selected, identified by its name.
 */
package org.minovik.hyti.core.parentsmode.class_recess

interface ClassRecessCallback {

  fun onItemSelected(name: String)
}
