/*
 * Realm model of a custodian account, kept open so that Realm can subclass it. Enum values are
 * stored by name in String fields: gender goes through genderName, and role is a free String that
 * getRoleLabel reads back. create builds an account with a caller-given id and role. createParent
 * keeps the random id and marks the account as a parent.
 */
package org.minovik.hyti.crosscutting.persistence.model

import android.content.Context
import io.realm.RealmList
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import java.util.UUID
import org.minovik.hyti.R

/**
 * The parent (or other custodian) using the app, with the kids in their care. The server's user id
 * is kept in address.
 */
@RealmClass
open class Account : Stampable {

  /**
   * A fresh random UUID until create overwrites it; as the primary key, it must be unique among
   * stored accounts.
   */
  @PrimaryKey  override var id: String = UUID.randomUUID().toString()
  override var isPending: Boolean = false
  override var stamp: Date = Date()

  var address: String? = null
  var username: String? = null
  var password: String? = null
  var email: String? = null
  var phone: String? = null
  var pin: String? = null
  var name: String? = null
  var firstName: String? = null
  var lastName: String? = null
  var deviceToken: String? = null

  /**
   * A Role name; empty when the server sends none.
   */
  var role: String = ""

  /**
   * Holds a Gender constant's name. The gender getter throws IllegalArgumentException if the
   * stored name matches no constant.
   */
  private var genderName: String = Gender.UNKNOWN.name
  var gender: Gender
    get() = Gender.valueOf(genderName)
    set(value) {
      genderName = value.name
    }

  var kids: RealmList<Kid> = RealmList()

  var parent: Boolean = false
  var paired: Boolean? = null
  var isRegistered: Boolean = false
  var isLocked: Boolean = false
  var parentsOnly: Boolean = false
  var kidsShown: Boolean = false
  var isChildModeSet: Boolean = false
  var isParentsModeEnabled: Boolean = false
  var pinEnabled: Boolean = false
  var soundOn: Boolean = false
  var tourDone: Boolean = false
  var remindLater: Boolean = false
  var viewCount: Int = 0

  enum class Gender {
    MALE, FEMALE, UNKNOWN
  }

  enum class Role {
    MOM, DAD, GRANDPA, GRANDMA, SISTER, BROTHER, AUNT, UNCLE, BABYSITTER, OTHER
  }

  companion object FACTORY {
    fun create(id: String, username: String, role: Role, isRegistered: Boolean): Account =
      Account().apply {
        this.id = id
        this.username = username
        this.role = role.name
        this.isRegistered = isRegistered
      }

    /**
     * A parent account for the given server user id.
     */
    fun createParent(serverId: String, username: String, isRegistered: Boolean): Account =
      Account().apply {
        // role stays empty here, so getRoleLabel returns the default label for such an account.
        this.address = serverId
        this.username = username
        this.parent = true
        this.isRegistered = isRegistered
      }
  }

  /**
   * An unknown or empty role gets the default label.
   */
  fun getRoleLabel(context: Context): String =
    when (Role.values().firstOrNull { it.name == role }) {
      // Matching is exact and case-sensitive: "MOM" gives the mom label, while "mom", or "OTHER",
      // which has no branch, falls to the default.
      Role.MOM -> R.string.all_role_mom
      Role.DAD -> R.string.all_role_dad
      Role.GRANDPA -> R.string.all_role_grandpa
      Role.GRANDMA -> R.string.all_role_grandma
      Role.SISTER -> R.string.all_role_sister
      Role.BROTHER -> R.string.all_role_brother
      Role.AUNT -> R.string.all_role_aunt
      Role.UNCLE -> R.string.all_role_uncle
      Role.BABYSITTER -> R.string.all_role_babysitter
      else -> R.string.all_role_default
    }.let { context.getString(it) }
}
