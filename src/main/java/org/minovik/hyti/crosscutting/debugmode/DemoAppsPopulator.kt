/*
 * Seeds the Realm with fixed demo entries: five package names stored as CLASS items and six as
 * RECESS items, all written in one transaction.
 */
package org.minovik.hyti.crosscutting.debugmode

import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.TypedItem

object DemoAppsPopulator {
    fun populate(realm: ManagedRealm) {
        val classApps = listOf(
                "de.codenauts.hockeyapp",
                "com.atlassian.android.confluence.core",
                "org.mozilla.firefox",
                "com.android.browser",
                "com.android.chrome"
        )

        val recessApps = listOf(
                "com.android.mms",
                "com.google.android.apps.messaging",
                "com.google.android.talk",
                "com.whatsapp",
                "com.google.android.gm",
                "com.google.android.apps.maps"
        )

        // copyToRealmOrUpdate upserts by primary key, so a repeated run overwrites matching items
        // instead of failing on duplicates. An exception inside the block cancels the transaction,
        // so no partial set is written.
        realm.executeTransaction {
            classApps.forEach { realm.copyToRealmOrUpdate(TypedItem.create(it, ActivityKind.CLASS)) }
            recessApps.forEach { realm.copyToRealmOrUpdate(TypedItem.create(it, ActivityKind.RECESS)) }
        }
    }
}
