/*
 * A ConstraintLayout tile that inflates the app item layout and exposes the app name and icon
 * through properties that read and write the child views directly. mode picks green or yellow
 * styling for the selection overlay and check mark. applySelection shows or hides both together
 * and records the state in appIsSelected. Only the single-Context constructor exists, so the view
 * is created from code rather than inflated from XML.
 */
package org.minovik.hyti.core.parentsmode.class_recess.ui

import org.jetbrains.anko.find

import timber.log.Timber

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R

class AppItemView : ConstraintLayout {

  var appIsSelected: Boolean = false

  var mode: AppMode = AppMode.CLASS
    set(kind) {
      // Setting mode only restyles the views and does not change their visibility, so the overlay
      // stays hidden until applySelection(true).
      when (kind) {
        AppMode.CLASS -> {
          find<ImageView>(R.id.selectionOverlayImage)
            .setImageDrawable(context.getDrawable(R.drawable.shape_rectangle_selection_green))
          find<ImageView>(R.id.appSelected)
            .setColorFilter(ContextCompat.getColor(context, R.color.green))
        }
        AppMode.RECESS -> {
          find<ImageView>(R.id.selectionOverlayImage)
            .setImageDrawable(context.getDrawable(R.drawable.shape_rectangle_selection_yellow))
          find<ImageView>(R.id.appSelected)
            .setColorFilter(ContextCompat.getColor(context, R.color.yellow))
        }
      }
      // The backing field is stored after restyling, so the getter returns the last mode applied.
      field = kind
    }

  var name: CharSequence
    get() {
      return find<TextView>(R.id.appName).text
    }
    set(value) {
      find<TextView>(R.id.appName).text = value
    }

  var icon: Drawable
    get() {
      return find<ImageView>(R.id.appIcon).drawable
    }
    set(drawable) {
      find<ImageView>(R.id.appIcon).setImageDrawable(drawable)
    }

  constructor(context: Context) : super(context) {
    View.inflate(context, R.layout.gridview_apps_item, this)
  }

  /**
   * With no argument the call toggles; for example, when appIsSelected is false, applySelection()
   * selects the tile and returns true.
   */
  fun applySelection(selected: Boolean = !appIsSelected): Boolean {
    appIsSelected = selected
    Timber.d(">>>> ToggleSetting app selected: $appIsSelected")
    val visibility = when (selected) {
      true -> View.VISIBLE
      // INVISIBLE rather than GONE keeps the space of both images, so the tile's layout does not
      // shift.
      false -> View.INVISIBLE
    }
    find<ImageView>(R.id.selectionOverlayImage)
      .visibility = visibility
    find<ImageView>(R.id.appSelected)
      .visibility = visibility

    return appIsSelected
  }

  enum class AppMode { CLASS, RECESS }
}
