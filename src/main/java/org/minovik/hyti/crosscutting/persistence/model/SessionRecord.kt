/*
 * Persists one app session as a Realm record, holding the kid, app and device it belongs to, a
 * start time, a duration and open and synced flags. FACTORY.create builds an instance, fills the
 * required fields, converts the Instant start to a Date, and swaps in a caller-supplied id when
 * one is given.
 */
package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required
import org.threeten.bp.Instant
import java.util.Date
import java.util.UUID

@RealmClass
open class SessionRecord : RealmModel, Stampable {
    @PrimaryKey
    @Required
    override var id: String = UUID.randomUUID().toString()
    override var isPending: Boolean = false

    override var stamp: Date = Date()
    @Required
    lateinit var kidId: String
    @Required
    lateinit var appId: String
    @Required
    lateinit var deviceId: String
    /**
     * Has no default, so reading it before create or a direct assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var start: Date
    var durationInMs: Long = 0
    var open: Boolean = false
    var synced: Boolean = false

    init {
        // Runs after the property initializers, so every newly constructed record starts with
        // synced true despite the false default above.
        synced = true
    }

    /**
     * deviceId defaults to "android". A non-null id replaces the random one generated in init.
     */
    companion object FACTORY {
        fun create(
                kidId: String,
                appId: String,
                start: Instant,
                durationInMs: Long = 0,
                deviceId: String = "android",
                id: String? = null): SessionRecord =
                SessionRecord().apply {
            this.kidId = kidId
            this.appId = appId
            this.deviceId = deviceId
            this.start = start.toDate()
            this.durationInMs = durationInMs
            id?.let { this.id = it }
        }
    }
}
