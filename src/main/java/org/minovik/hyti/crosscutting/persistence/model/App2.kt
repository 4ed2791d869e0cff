/*
 * Realm-stored app record keyed by id, which keeps its business model as a label string and its
 * age suitability as a delimited string. The companion maps labels to the BusinessModel enum and
 * builds records, and the instance members read the stored strings back.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required

@RealmClass
open class App2 : Item {
  @PrimaryKey  var id: String = ""

  @Required  var appType: String = "Neither"

  @Index  var adFree: Boolean = false

  @Required  var businessModelLabel: String = ""

  var category: String? = null

  @Required  var suitableAges: String = ""

  @Required  var playStoreLink: String = ""

  @Required  var label: String = ""

  @Required  var developer: String = ""

  @Required  var description: String = ""

  enum class BusinessModel(val label: String) {
    FREE_NO_ADS("Free - No Ads"),
    FREE_ADS("Free - Ads"),
    FREE_TRIAL("Free Trial"),
    PAID("Paid"),
    SUBSCRIPTION("Subscription"),
    OTHER("Other"),
  }

  companion object {
    /**
     * Unknown or empty text falls to OTHER. Both "Free - Ads" and "Free (ads)" map to FREE_ADS, so
     * this mapping accepts more strings than the enum's labels.
     */
    fun parseBusinessModel(businessModel: String): BusinessModel = when (businessModel) {
      "Free - No Ads" -> BusinessModel.FREE_NO_ADS
      "Free - Ads", "Free (ads)" -> BusinessModel.FREE_ADS
      "Free Trial" -> BusinessModel.FREE_TRIAL
      "Paid" -> BusinessModel.PAID
      "Subscription" -> BusinessModel.SUBSCRIPTION
      else -> BusinessModel.OTHER
    }

    fun create(
      id: String,
      appType: String,
      adFree: Boolean,
      businessModel: BusinessModel,
      category: String?,
      suitableAges: String,
      playStoreLink: String,
      label: String,
      developer: String,
      description: String?
    ): App2 =
      App2().apply {
        this.id = id
        this.appType = appType
        this.adFree = adFree
        // Only the enum's label is stored, and parseBusinessModel turns it back into the enum.
        this.businessModelLabel = businessModel.label
        this.category = category
        this.suitableAges = suitableAges
        this.playStoreLink = playStoreLink
        this.label = label
        this.developer = developer
        // A null description is stored as empty text, because the field is required.
        this.description = description ?: ""
      }
  }

  /**
   * Every age of 12 or above matches the " 12;" entry. For example, with suitableAges " 8; 12;",
   * age 15 gives true and age 9 gives false.
   */
  fun isSuitableForAge(age: Int): Boolean =
    if (age >= 12) suitableAges.contains(" 12;") else suitableAges.contains(" $age;")

  /**
   * appType is matched in two casings, and the default "Neither" gives NEITHER.
   */
  val periodType: ActivityKind
    get() = when (appType) {
      "Class", "class" -> ActivityKind.CLASS
      "Recess", "recess" -> ActivityKind.RECESS
      else -> ActivityKind.NEITHER
    }
}
