/*
 * Contract mapping the rows of a CSV file, given as column-name maps, to Realm models.
 */
package org.minovik.hyti.crosscutting.appmeta

import io.realm.RealmModel

interface CsvSource<out T : RealmModel> {

    fun getPath(): String
    fun getModelClass(): Class<out T>
    fun parseLines(lines: List<Map<String, String>>): List<T>

}
