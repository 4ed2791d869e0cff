/*
 * Sets a list row's app name once the label lookup that SelectableClassRecessAppsAdapter
 * subscribes to emits a value.
 */
package org.minovik.hyti.core.parentsmode.class_recess

import org.minovik.hyti.R

import org.jetbrains.anko.find

import android.widget.TextView
import io.reactivex.functions.Consumer

internal class AppNameConsumer(private val holder: SelectableClassRecessAppsAdapter.ViewHolder) : Consumer<String> {

    override fun accept(t: String) {
        val appName = t
        setAppName(appName)
    }

    fun setAppName(appName: String) {
        // The TextView is looked up by id inside the holder's row view on every call.
        val textView = holder.selectableAppView.find<TextView>(R.id.appName)
        textView.text = appName
    }

}
