package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmList
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date

@RealmClass
open class Settings : Item {

  /**
   * The id is fixed at 1, so only one Settings row can exist.
   */
  @PrimaryKey  var id: Int = 1

  var firstLaunchTime: Date = Date()
  var lastLaunchTime: Date? = null
  var lastSeen: Date? = null
  var modeChangedAt: Date? = null

  /**
   * Holds a Tour name while a tour is pending.
   */
  var tourState: String? = null
  var mode: String? = null
  var accountId: String? = null

  var isLoggedIn: Boolean = false
  var syncEnabled: Boolean = false
  var flagEnabled: Boolean = false
  var dailyLimitEnabled: Boolean? = null
  var launcherChosen: Boolean? = null
  var classRecessFlag: Boolean = false
  var isEverConnected: Boolean = false
  var hasSeenFeedbackPrompt: Boolean = false
  var carrotsTourShown: Boolean = false

  /**
   * The required app version code is stored here.
   */
  var kidsModeSetting: Int = 0
  var tabPosition: Int = 0
  var visitCount: Int = 0
  var color: Int = 0

  var shownScreens: RealmList<Int> = RealmList()
  var grantedPermissions: RealmList<String> = RealmList()

  enum class Mode {
    KIDS_MODE,
    PARENTS_MODE,
  }

  enum class Tour {
    PARENTS_MODE_TOUR,
    KIDS_MODE_TOUR,
    PERMISSIONS,
  }

  companion object {
    fun create(firstLaunchTime: Date): Settings =
      Settings().apply { this.firstLaunchTime = firstLaunchTime }
  }
}
