package org.minovik.hyti.core.parentsmode.class_recess

import android.widget.TextView
import io.reactivex.functions.Consumer
import org.minovik.hyti.ResourceIds

/**
 * Success handler for a label lookup. It writes the name into the appName text view of the
 * holder's row.
 */
internal class AppNameConsumer(private val holder: SelectableClassRecessAppsAdapter.ViewHolder) : Consumer<String> {

    override fun accept(t: String) {
        val appName = t
        setAppName(appName)
    }

    fun setAppName(appName: String) {
        val textView = holder.selectableAppView.findViewById<TextView>(ResourceIds.ViewIds.appName)
        textView.text = appName
    }

}
