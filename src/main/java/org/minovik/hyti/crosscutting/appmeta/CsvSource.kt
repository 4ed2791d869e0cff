package org.minovik.hyti.crosscutting.appmeta

import io.realm.bb

interface CsvSource<out T : bb> {

    fun getPath(): String
    fun getModelClass(): Class<T>
    /**
     * Each map is one CSV row keyed by column header; the result holds one model per row.
     */
    fun parseLines(lines: List<Map<String, String>>): List<T>

}
