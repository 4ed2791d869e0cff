package org.minovik.hyti.crosscutting.view

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.Toolbar
import android.widget.TextView

/** Applies a custom font to all of the [TextView] children of a provided [Toolbar].  */
fun Toolbar.applyCustomFont(context: Context) {
    // The asset is loaded on every call, and only direct TextView children get the font.
    val typeface = Typeface.createFromAsset(context.assets, "fonts/Bariol-Bold.ttf")
    (0 until childCount).map(this::getChildAt).filterIsInstance<TextView>().forEach { it.typeface = typeface }
}
