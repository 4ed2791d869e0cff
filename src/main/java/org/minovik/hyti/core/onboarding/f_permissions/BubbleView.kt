package org.minovik.hyti.core.onboarding.f_permissions

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import me.grantland.widget.AutofitTextView
import org.minovik.hyti.R

/**
 * A round gradient bubble holding an auto-fitting main text and an optional subtitle, both taken
 * from the inflated layout_bubble.
 */
class BubbleView : FrameLayout {

    // Views looked up by id, filled lazily by findCachedView
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each shorter constructor passes null or 0 down the chain, so every path ends in the
     * four-argument constructor that runs init.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        init(context, attrs, defStyle, defStyleRes)
    }

    /**
     * Nothing is stored here; both get and set go straight to the main text view.
     */
    var maxLines: Int
        get() = (findCachedView(R.id.layoutBubbleTextView) as AutofitTextView).maxLines
        set(maxLines) {
            (findCachedView(R.id.layoutBubbleTextView) as AutofitTextView).maxLines = maxLines
        }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Inflation has to come first, because setGradientColors looks up the image view from this
        // layout.
        inflate(context, R.layout.layout_bubble, this)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BubbleView,
            defStyle,
            defStyleRes
        ).apply {
            try {
                // attribute index 1 holds the start color, index 0 the end color
                setGradientColors(
                    this.getInt(1, R.color.dark_coral),
                    this.getInt(0, R.color.orange_red)
                )
            } finally {
                // Recycling in finally frees the TypedArray even if setting the colors throws.
                recycle()
            }
        }
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        // With TOP_BOTTOM, startColor is at the top and endColor at the bottom; each call builds a
        // new drawable that replaces the previous image.
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor)
        ).apply {
            shape = GradientDrawable.OVAL
        }.let {
            (findCachedView(R.id.layoutBubbleImageView) as ImageView).setImageDrawable(it)
        }
    }

    fun setText(id: Int) {
        (findCachedView(R.id.layoutBubbleTextView) as AutofitTextView).setText(id)
    }

    fun setText(text: String) {
        (findCachedView(R.id.layoutBubbleTextView) as AutofitTextView).setText(text)
    }

    fun setSubtitle(subtitle: String?) {
        // A null subtitle is set to GONE, so it takes no space; any non-null string, even an empty
        // one, is shown.
        if (subtitle == null) {
            (findCachedView(R.id.layoutBubbleSubtitleView) as AutofitTextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.layoutBubbleSubtitleView) as AutofitTextView).visibility = View.VISIBLE
            (findCachedView(R.id.layoutBubbleSubtitleView) as AutofitTextView).text = subtitle
        }
    }


    fun applyMaxTextSize() {
        (findCachedView(R.id.layoutBubbleTextView) as AutofitTextView).setMaxTextSize(20f)
    }

    /**
     * Caches findViewById results by id; the map is created on the first call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view: View? = viewCache!![viewId]
        // A null result is also stored, but since null reads as a miss, that id is searched again
        // on every call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }
}
