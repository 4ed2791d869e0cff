/*
 * Wraps a Realm instance with a soft-delete convention: where hides Stampable rows whose isPending
 * is true, while rawWhere returns every row. markForDeletion sets that flag on Stampable objects
 * and removes any other object outright. Writes go through executeTransaction. Each instance owns
 * its Realm and must be closed on the thread that opened it.
 */
package org.minovik.hyti.crosscutting.persistence

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import java.io.Closeable
import org.minovik.hyti.crosscutting.persistence.model.Item
import org.minovik.hyti.crosscutting.persistence.model.Stampable

class ManagedRealm private constructor(private val realmDelegate: Realm) : Closeable {
    companion object ManagedRealmFactory {
        fun createDefault(): ManagedRealm {
            return ManagedRealm(Realm.getDefaultInstance())
        }
    }

    /**
     * Like the inserts and deletes below, this needs an open write transaction on this Realm.
     */
    fun <E : RealmModel> copyToRealm(entity: E): E = realmDelegate.copyToRealm(entity)

    fun <E : RealmModel> copyAllToRealm(entities: Iterable<E>): List<E> = realmDelegate.copyToRealm(entities)

    fun <E : RealmModel> copyToRealmOrUpdate(entity: E): E = realmDelegate.copyToRealmOrUpdate(entity)

    fun <E : RealmModel> copyAllToRealmOrUpdate(entities: Iterable<E>): List<E> = realmDelegate.copyToRealmOrUpdate(entities)

    fun insert(entity: RealmModel) = realmDelegate.insert(entity)

    fun insertOrUpdate(entity: RealmModel) = realmDelegate.insertOrUpdate(entity)

    /**
     * Returns a detached, unmanaged copy that stays readable after close.
     */
    fun <E : RealmModel> copyFromRealm(entity: E): E = realmDelegate.copyFromRealm(entity)

    fun <E : RealmModel> copyAllFromRealm(entities: Iterable<E>): List<E> = realmDelegate.copyFromRealm(entities)

    /**
     * The reified form resolves the class at the call site; it relies on the public where(Class)
     * overload because inline code cannot call private members.
     */
    inline fun <reified E : RealmModel> where(): RealmQuery<E> {
        return where(E::class.java)
    }

    /**
     * Default query for app code; Stampable types only return rows whose isPending is false.
     */
    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        val rawQuery = rawWhere(clazz)
        return excludeMarkedForDeletion(rawQuery, clazz)
    }

    private fun <E> excludeMarkedForDeletion(realmQuery: RealmQuery<E>, clazz: Class<E>): RealmQuery<E> {
        var query = realmQuery
        if (Stampable::class.java.isAssignableFrom(clazz)) {
            // The field name must match the Stampable model field, or the query fails at runtime.
            query = query.equalTo("isPending", false)
        }
        return query
    }

    inline fun <reified E : RealmModel> rawWhere(): RealmQuery<E> {
        return rawWhere(E::class.java)
    }

    fun <E : RealmModel> rawWhere(clazz: Class<E>): RealmQuery<E> {
        return realmDelegate.where(clazz)
    }

    fun markGroupForDeletion(obj: Item) {
        // Each element of asList is cast to RealmModel, and an element that is not a model throws
        // ClassCastException.
        obj.asList().forEach { markForDeletion(it as RealmModel) }
    }

    /**
     * A soft delete keeps the row so ChangeObserver can report it as DELETED; it must be called
     * inside a transaction.
     */
    fun markForDeletion(obj: RealmModel) {
        if (obj is Stampable) {
            obj.isPending = true
        } else {
            deleteFromRealm(obj)
        }
    }

    fun deleteFromRealm(obj: RealmModel) {
        RealmObject.deleteFromRealm(obj)
    }

    fun deleteAll(objects: List<RealmModel>) {
        objects.forEach(::deleteFromRealm)
    }

    fun executeTransaction(block: (Realm) -> Unit) {
        // Realm commits when the block returns and cancels the transaction if the block throws.
        val realmTransaction = TransactionAdapter(block)
        realmDelegate.executeTransaction(realmTransaction)
    }

    override fun close() {
        realmDelegate.close()
    }
}
