/*
 * Maps each row of the class/recess CSV to a TypedItem, classed as CLASS when its Papp/Napp column
 * reads papp in any letter case and as RECESS for any other value. A row lacking either column
 * throws a NullPointerException.
 */
package org.minovik.hyti.crosscutting.appmeta

import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.TypedItem

object ClassRecessAppsSource : CsvSource<TypedItem> {
    override fun getPath(): String = "app_data/classrecess_apps.csv"

    override fun getModelClass(): Class<TypedItem> = TypedItem::class.java

    override fun parseLines(lines: List<Map<String, String>>): List<TypedItem> =
            lines.map { map -> TypedItem.create(map.getPackageName(), if(map.isPaidApp()) ActivityKind.CLASS else ActivityKind.RECESS) }

    private fun Map<String, String>.getPackageName(): String = this["package_name"]!!

    private fun Map<String, String>.isPaidApp(): Boolean = getAppType() == "papp"

    private fun Map<String, String>.getAppType(): String = this["Papp/Napp"]!!.toLowerCase()
}
