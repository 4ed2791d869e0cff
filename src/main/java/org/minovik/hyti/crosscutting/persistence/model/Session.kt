/*
 * Realm record of the current session: the user account, an optional kid and mode flags, kept as a
 * single row by the fixed primary key 1.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Session: Item {
    companion object FACTORY {
        fun create(user: Account) = Session().apply {
            this.user = user
        }
    }

    lateinit var user: Account
    lateinit var kid: Kid
    /**
     * kid is lateinit, so reading it before assignment throws; check hasKid first.
     */
    fun hasKid() = this::kid.isInitialized
    var isActive = false
    var tourMode = false
    var kidsMode = false
    var hasSubscription = false
    var isOnboarding = false
    @PrimaryKey private var id: Int

    init { id = 1 }
}
