/*
 * Declares the Realm module that RealmRepository registers in its configuration.
 */
package org.minovik.hyti.crosscutting.persistence

import io.realm.annotations.RealmModule

@RealmModule
class HytiRealmModule
