/*
 * A LinearLayout that inflates a floating action button with a text label and configures them from
 * FabMenuItem styled attributes: drawable, tint, size, label text and whether the label starts
 * shown. All three constructors funnel into init, which inflates the layout before looking up the
 * children. The public accessors read and write the inner button. animateLabel fades the label in
 * over 100 ms, or fades it out over 200 ms and sets it to GONE once the fade ends.
 */
package org.minovik.hyti.core.parentsmode.class_recess.ui

import org.jetbrains.anko.find

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import org.minovik.hyti.R

class FabMenuItem : LinearLayout {

  constructor(context: Context) : super(context) {
    init(context, null, 0)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context, attrs, 0)
  }

  constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    init(context, attrs, defStyleAttr)
  }

  private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
    // Inflating into this view attaches the layout as its children, so the find calls below can
    // resolve them.
    LinearLayout.inflate(context, R.layout.fab_menu_item, this)

    // Values come from the XML attributes first, then from defStyle; defStyleRes is 0, so no
    // fallback style resource is used.
    val resources = context.theme.obtainStyledAttributes(
      attrs, R.styleable.FabMenuItem, defStyle, 0
    )
    try {
      // An unset drawable attribute yields null, which leaves the button without an image.
      find<FloatingActionButton>(R.id.fabMenuFAB).setImageDrawable(
        resources.getDrawable(
          R.styleable.FabMenuItem_fabMenuItemDrawable
        )
      )

      find<FloatingActionButton>(R.id.fabMenuFAB).backgroundTintList =
          resources.getColorStateList(R.styleable.FabMenuItem_fabMenuItemColor)

      // The normal-size attribute defaults to false, so the button is mini unless it is set to
      // true.
      find<FloatingActionButton>(R.id.fabMenuFAB).size =
          if (resources.getBoolean(R.styleable.FabMenuItem_fabMenuItemIsNormalSize, false)) FloatingActionButton.SIZE_NORMAL else FloatingActionButton.SIZE_MINI

      find<TextView>(R.id.fabMenuLabel).text =
          resources.getText(R.styleable.FabMenuItem_fabMenuItemLabel)

      // The label is shown by default; a false value fades it out as soon as the item is created.
      val animation = resources.getBoolean(
        R.styleable.FabMenuItem_fabMenuItemShowLabel, true
      )
      animateLabel(animation)
    } finally {
      // A TypedArray must be recycled after use, and finally does this even when a lookup throws.
      resources.recycle()
    }
  }

  fun setImageResource(@DrawableRes resId: Int) {
    find<FloatingActionButton>(R.id.fabMenuFAB).setImageResource(resId)
  }

  fun getFab(): FloatingActionButton {
    return find(R.id.fabMenuFAB)
  }

  fun getDrawable(): Drawable {
    val fab = find<FloatingActionButton>(R.id.fabMenuFAB)
    return fab.drawable
  }

  /**
   * This overloads View.setBackgroundColor(Int) rather than replacing it, and it tints the inner
   * button, not this layout; null clears the tint list.
   */
  fun setBackgroundColor(color: ColorStateList?) {
    val fab = find<FloatingActionButton>(R.id.fabMenuFAB)
    fab.backgroundTintList = color
  }

  fun getBackgroundColor(): ColorStateList? = find<FloatingActionButton>(R.id.fabMenuFAB).backgroundTintList

  fun animateLabel(animate: Boolean) {
    if (animate) {
      // The label is made visible before the fade-in so the animation can be seen, going from 0 to
      // full opacity.
      find<TextView>(R.id.fabMenuLabel).visibility = View.VISIBLE
      val anim = AlphaAnimation(0.0f, 1.0f).apply {
        interpolator = DecelerateInterpolator()
        duration = 100
      }
      find<TextView>(R.id.fabMenuLabel).startAnimation(anim)
    } else {
      val anim = AlphaAnimation(1.0f, 0.0f).apply {
        interpolator = AccelerateInterpolator()
        duration = 200
        setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {}

          // GONE is set only after the fade ends, because hiding the label earlier would cut the
          // animation short.
          override fun onAnimationEnd(animation: Animation) {
            find<TextView>(R.id.fabMenuLabel).visibility = View.GONE
          }

          override fun onAnimationRepeat(animation: Animation) {}

        })
      }
      find<TextView>(R.id.fabMenuLabel).startAnimation(anim)
    }
  }
}
