/*
 * A Realm row holding one package name string; both factory methods return the same kind of new,
 * unsaved Label.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.RealmClass
import io.realm.annotations.Required

/**
 * One app, by package name, in a LabelGroup list.
 */
@RealmClass
open class Label : Item {

  @Required  var value: String = ""

  companion object FACTORY {
    fun create(packageName: String): Label =
      Label().apply { value = packageName }

    /**
     * Delegates to create, so the two can be used interchangeably.
     */
    fun fromPackageName(packageName: String): Label = create(packageName)
  }
}
