/*
 * Fills a row's name with the unknown-app string when the label lookup in
 * SelectableClassRecessAppsAdapter fails.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.jetbrains.anko.find

import android.widget.TextView
import io.reactivex.functions.Consumer
import org.minovik.hyti.R

internal class UnknownAppNameConsumer(private val holder: SelectableClassRecessAppsAdapter.ViewHolder) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        val throwable = t
        setUnknownName(throwable)
    }

    fun setUnknownName(throwable: Throwable) {
        // The throwable is not inspected, so every error shows the same text.
        holder.selectableAppView.find<TextView>(R.id.appName).setText(R.string.all_unknown)
    }
}
