/*
 * Holds a ManagedRealm and a Settings object; invoking it makes one copyToRealm call and discards
 * the returned copy.
 */
package org.minovik.hyti.crosscutting

import io.realm.Realm
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings

/**
 * Transaction body that copies the given Settings into Realm each time it runs.
 */
internal class CopySettingsTransaction(
    private val realm: ManagedRealm,
    private val settings: Settings
) : (Realm) -> Unit {

  /**
   * The parameter passed in is ignored; the copy goes through the captured realm.
   */
  override fun invoke(it: Realm) = realm.let {
    it.copyToRealm(settings)
    // let returns its last expression, so this Unit keeps the result matching the (Realm) -> Unit
    // type.
    Unit
  }
}
