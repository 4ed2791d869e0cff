package org.minovik.hyti.core.parentsmode.editkid

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import org.jetbrains.anko.textColor
import org.minovik.hyti.R

class ChildAgeView : TextView {
  constructor(context: Context) : super(context)
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
  constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context,
      attributeSet, defStyleAttr)

  /**
   * Calls super first so the selected state is stored, then sets the text colour to almost_white when
   * selected and dark_gray otherwise.
   */
  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
    if (selected)
      textColor = ContextCompat.getColor(context, R.color.almost_white)
    else
      textColor = ContextCompat.getColor(context, R.color.dark_gray)
  }
}
