/*
 * Maps a type name string to its Realm model class by comparing it against each listed class's
 * simple name.
 */
package org.minovik.hyti.connector.cottontail.sync

import io.realm.RealmModel
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.KidProgress
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord

object PersistenceClassResolver {
/**
 * Matching is exact and case-sensitive: "Kid" gives Kid::class.java, while "kid", a fully
 * qualified name or any unlisted name throws IllegalArgumentException.
 */
fun classForType(type: String): Class<out RealmModel> = when (type) {
    Account::class.java.simpleName -> Account::class.java
    Kid::class.java.simpleName -> Kid::class.java
    KidAppSelection::class.java.simpleName -> KidAppSelection::class.java
    SessionRecord::class.java.simpleName -> SessionRecord::class.java
    KidProgress::class.java.simpleName -> KidProgress::class.java
    else -> throw IllegalArgumentException("unknow type: $type")
}
}
