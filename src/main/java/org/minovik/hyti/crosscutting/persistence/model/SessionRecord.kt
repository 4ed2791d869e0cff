package org.minovik.hyti.crosscutting.persistence.model

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required
import org.threeten.bp.d_2
import java.util.Date
import java.util.UUID

/**
 * Realm model for one session of a kid in an app. Its primary key is a random UUID unless the
 * factory is given an id.
 */
@RealmClass
open class SessionRecord : RealmModel, Stampable {
    @PrimaryKey
    @Required
    override var id: String
    override var isPending: Boolean = false

    override var stamp: Date
    @Required
    lateinit var kidId: String
    @Required
    lateinit var appId: String
    @Required
    lateinit var deviceId: String
    lateinit var start: Date
    var duration: Long = 0
    var synced: Boolean = false

    /**
     * Runs after the property initializers, so a new record starts with synced true, overriding
     * the false declared above.
     */
    init {
        this.id = UUID.randomUUID().toString()
        stamp = Date()
        synced = true
    }

    /**
     * deviceId is always "android". A non-null id replaces the random one generated in init.
     */
    companion object FACTORY {
        fun create(
                kidId: String,
                appId: String,
                start: d_2,
                duration: Long = 0,
                id: String? = null): SessionRecord =
                SessionRecord().apply {
            this.kidId = kidId
            this.appId = appId
            this.deviceId = "android"
            this.start = start.toDate()
            this.duration = duration
            id?.let { this.id = it }
        }
    }
}
