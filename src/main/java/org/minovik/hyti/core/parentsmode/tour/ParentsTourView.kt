/*
 * Dims the screen with a tinted circle and cuts a transparent spot over one interface element,
 * then writes a heading and multi-line body text beside it; the integer offset picks the step.
 * Setting offset redraws the view: offsets 0 to 3 spotlight four positions along the bottom, 4
 * spotlights a spot near the top-left corner, and 5 only clears the overlay. Everything is drawn
 * first into an off-screen bitmap sized to the parent view, so CLEAR paint can punch transparent
 * holes, and that bitmap is then copied onto the screen canvas. onSizeChanged must run before
 * onDraw, because the bitmap and its canvas are lateinit.
 */
package org.minovik.hyti.core.parentsmode.tour

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import org.minovik.hyti.R
import org.minovik.hyti.core.parentsmode.tour.ParentsTourView.TourMode.*
import kotlin.math.max

class ParentsTourView : View {

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    enum class TourMode {
        TAB_TOUR, MENU_TOUR, KIDS_MODE
    }

    private lateinit var paintOuter: Paint
    private lateinit var paintClear: Paint
    private lateinit var paintHeadingText: TextPaint
    private lateinit var paintBodyText: TextPaint

    private lateinit var headingFont : Typeface
    private lateinit var bodyFont : Typeface

    private lateinit var bitmapOverlay: Bitmap
    private lateinit var canvasOverlay: Canvas

    private var bodyTextSize = 0f
    private var headingTextSize = 0f

    private var parentWidth = 0
    private var parentHeight = 0

    /**
     * Valid values are 0 to 5; any other value makes the next onDraw throw when tourMode is read.
     */
    var offset = 0
        set(value) {
            field = value
            invalidate()
        }

    private val tourMode: TourMode
        get() {
            return when(offset) {
                in 0..3 -> TAB_TOUR
                4       -> MENU_TOUR
                5       -> KIDS_MODE
                else    -> throw IllegalArgumentException("Invalid offset: $offset")
            }
        }

    private fun init() {
        paintOuter = Paint(Paint.ANTI_ALIAS_FLAG)
        paintOuter.style = Paint.Style.FILL

        paintClear = Paint(Paint.ANTI_ALIAS_FLAG)
        paintClear.color = ContextCompat.getColor(context, android.R.color.transparent)
        paintClear.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        val fontColor = ContextCompat.getColor(context, android.R.color.white)
        bodyFont = Typeface.createFromAsset(context.assets, "fonts/BrandonText-Regular.ttf")
        headingFont = Typeface.createFromAsset(context.assets, "fonts/BrandonText-Medium.ttf")
        bodyTextSize = context.resources.getDimension(R.dimen.font_size_xlarge)
        headingTextSize = context.resources.getDimension(R.dimen.font_size_xxlarge)

        paintHeadingText = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paintHeadingText.color = fontColor
        paintHeadingText.typeface = headingFont
        paintHeadingText.textSize = headingTextSize

        paintBodyText = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paintBodyText.color = fontColor
        paintBodyText.typeface = bodyFont
        paintBodyText.textSize = bodyTextSize
    }

    /**
     * Offset 1 gives orange, 2 gives green, and every other offset gives blue.
     */
    private fun getOverlayColor(): Int {
        val res = when(offset) {
            1    -> R.color.orange_less_alpha
            2    -> R.color.green_less_alpha
            else -> R.color.blue_less_alpha
        }

        return ContextCompat.getColor(context, res)
    }

    /**
     * Only reached for offsets 0 to 4, since onDraw skips all text in KIDS_MODE; any other offset
     * throws.
     */
    private fun getHeadingText(): String {
        val res = when(offset) {
            0    -> R.string.parentsmode_dashboard
            1    -> R.string.all_carrots
            2    -> R.string.parentsmode_class_recess
            3    -> R.string.parentsmode_time_settings
            4    -> R.string.parentsmode_menu_label
            else -> throw IllegalArgumentException("Invalid offset: $offset")
        }

        return context.getString(res)
    }

    private fun getBodyText(): String {
        val res = when(offset) {
            0    -> R.string.parentsmode_tour_step1
            1    -> R.string.parentsmode_tour_step2
            2    -> R.string.parentsmode_tour_step3
            3    -> R.string.parentsmode_tour_step4
            4    -> R.string.parentsmode_tour_step5
            else -> throw IllegalArgumentException("Invalid offset: $offset")
        }

        return context.getString(res)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (tourMode != KIDS_MODE) {
            // The outer radius is 60% of the parent's larger side, so a 1080 x 1920 parent gives
            // 1152, an inner radius of 161.28 for tabs and 115.2 for the menu.
            val outerCircleRadius = max(parentWidth, parentHeight) * 0.6f
            val innerCircleRadius = when(tourMode) {
                TAB_TOUR  -> outerCircleRadius * 0.14f
                MENU_TOUR -> outerCircleRadius * 0.10f
                else      -> 0f
            }

            var circleCenterX = when(tourMode) {
                // This centres the circle on each quarter of the width, at 1/8, 3/8, 5/8 or 7/8;
                // offset 2 on a 1080-wide parent gives 1080 * 0.125 * 5 = 675.
                TAB_TOUR  -> parentWidth * 0.125f * (offset * 2 + 1)
                MENU_TOUR -> parentWidth * 0.02f
                else      -> 0f
            }

            val circleCenterY = when(tourMode) {
                TAB_TOUR  -> parentHeight * 0.93f
                MENU_TOUR -> parentHeight * 0.04f
                else      -> 0f
            }

            // Tinted circle with a transparent spot cut out over the highlighted element
            paintOuter.color = getOverlayColor()
            // The bitmap keeps its pixels between draws, so it is wiped first; otherwise the
            // previous step's circle would still show.
            canvasOverlay.drawPaint(paintClear)
            canvasOverlay.drawCircle(circleCenterX, circleCenterY, outerCircleRadius, paintOuter)
            // CLEAR makes these bitmap pixels fully transparent, which leaves the highlighted
            // element visible once the bitmap is drawn to the screen.
            canvasOverlay.drawCircle(circleCenterX, circleCenterY, innerCircleRadius, paintClear)

            // Steps 0 and 1 anchor text at the left edge and steps 2 and 3 at the right edge, so
            // text stays on the screen.
            val textAlign = when(offset) {
                0, 1, 4 -> Paint.Align.LEFT
                2, 3    -> Paint.Align.RIGHT
                else    -> Paint.Align.CENTER
            }

            paintHeadingText.textAlign = textAlign
            paintBodyText.textAlign = textAlign

            // From here on circleCenterX is the text anchor x: tabs 0 and 1 start one inner radius
            // from the left, and tabs 2 and 3 end 10% of the outer radius from the right.
            circleCenterX = when(offset) {
                0, 1 -> innerCircleRadius
                2, 3 -> parentWidth - (outerCircleRadius * 0.1).toFloat()
                else -> circleCenterX
            }

            // textY is the baseline of the first body line, half the outer radius above a bottom
            // circle or 0.4 of it below the menu circle.
            var textY = when(tourMode) {
                TAB_TOUR  -> circleCenterY - (outerCircleRadius * 0.5).toFloat()
                MENU_TOUR -> circleCenterY + (outerCircleRadius * 0.4).toFloat()
                else      -> 0f
            }

            // The heading baseline sits 1.7 heading sizes above the first body line.
            val headingTextY = textY - (headingTextSize * 1.7).toFloat()
            canvasOverlay.drawText(getHeadingText(), circleCenterX, headingTextY, paintHeadingText)

            // drawText draws a single line, so the body text is split on newlines and each line is
            // drawn separately.
            val bodyTextLabels = getBodyText().split("\n")

            for(str in bodyTextLabels) {
                canvasOverlay.drawText(str, circleCenterX, textY, paintBodyText)
                // Each following line moves down 1.6 body sizes, cut to whole pixels.
                textY += (bodyTextSize * 1.6).toInt()
            }
        } else {
            // In KIDS_MODE the overlay is fully transparent, so nothing is tinted.
            canvasOverlay.drawPaint(paintClear)
        }

        canvas.drawBitmap(bitmapOverlay, 0f, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The overlay uses the parent's size, not w and h, so the circle and text positions are
        // relative to the parent.
        parentWidth = (parent as View).width
        parentHeight = (parent as View).height
        bitmapOverlay = Bitmap.createBitmap(parentWidth, parentHeight, Bitmap.Config.ARGB_8888)
        canvasOverlay = Canvas(bitmapOverlay)
    }
}
