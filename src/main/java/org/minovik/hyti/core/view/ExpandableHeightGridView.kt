/*
 * A GridView that, when expanded is set, measures every row and copies the resulting height into
 * its layout params, so all items show at full height.
 */
package org.minovik.hyti.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class ExpandableHeightGridView : GridView {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

  /**
   * While false, measuring behaves exactly like a plain GridView.
   */
  var expanded = false

  public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    if (expanded) {
      // Measure with the largest possible height so every row is laid out
      val expandSpec = View.MeasureSpec.makeMeasureSpec(16777215, View.MeasureSpec.AT_MOST)
      super.onMeasure(widthMeasureSpec, expandSpec)
      val params = layoutParams
      // Writing measuredHeight into layoutParams makes the parent lay the view out at its full
      // content height.
      params.height = measuredHeight
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }
}
