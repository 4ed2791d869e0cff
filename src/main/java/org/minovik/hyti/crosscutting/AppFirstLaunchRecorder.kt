/*
 * Records the first-launch time once. With no Settings row it creates one stamped now and stores
 * it; otherwise it only logs the stored first-launch time.
 */
package org.minovik.hyti.crosscutting

import java.util.Date
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.persistence.model.toInstant as toThreeTenInstant
import timber.log.Timber

internal object AppFirstLaunchRecorder : (ManagedRealm) -> Unit {
  override fun invoke(realm: ManagedRealm) {
    val settings = realm.where(Settings::class.java).findFirst()

    // The code treats a missing Settings row as a first launch, and this is the only branch that
    // writes.
    if (settings == null) {
      val freshSettings = Settings.create(Date())
      realm.executeTransaction(CopySettingsTransaction(realm, freshSettings))

      Timber.i("App is launched for the first time. Remembering timestamp: "
          + LocalDateTime.ofInstant(freshSettings.firstLaunchTime.toThreeTenInstant(), ZoneId.systemDefault()))
      return
    }

    Timber.i("This is not the first time the app is started. "
        + "The first time was on: "
        + LocalDateTime.ofInstant(settings.firstLaunchTime.toThreeTenInstant(), ZoneId.systemDefault()))
  }
}
