/*
 * Custom FrameLayout that inflates avatar_view and shows one of five circular avatar drawables,
 * recolouring the image, background and border with colour filters. Each constructor funnels into
 * initAttributes, which reads the avatar type and two colours from XML and passes them to
 * setAvatar. The later calls look up children through findCachedView. setEnabled overwrites
 * whatever image tint setAvatar or setAvatarTint applied, so the last of these calls decides the
 * image colour.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.minovik.hyti.R

/**
 * Represents the avatar of a user. The avatar can have 5 states: a man, a woman, parents,
 * a boy, or a girl. If the avatar is disabled, its background turns half transparent and
 * the image orange.
 *
 * An image tint and a border color can be configured.
 */
class AvatarView : FrameLayout {
    /**
     * value is the integer stored in the XML attribute, and initAttributes maps it back to a
     * constant.
     */
    enum class AvatarType(val value: Int) {
        FATHER(0),
        MOTHER(1),
        PARENTS(2),
        BOY(3),
        GIRL(4)
    }

    /**
     * findCachedView creates this map lazily. It maps view ids to the children already found.
     */
    private var viewCache: HashMap<Int, View>? = null

    constructor(context: Context): super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        initAttributes(context, attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int):
            super(context, attributeSet, defStyleAttr) {
        initAttributes(context, attributeSet, defStyleAttr)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        // Inflation must come first because setAvatar, called below, looks up children of this
        // layout.
        FrameLayout.inflate(context, R.layout.avatar_view, this)

        val a = context.theme.obtainStyledAttributes(
                attributeSet, R.styleable.AvatarView, defStyleAttr, 0)

        try {
            // Index 0 of the AvatarView styleable holds the avatar id. Any value outside 0..4, or
            // a missing attribute, falls back to FATHER.
            val avatarId = a.getInt(0, 0)
            val avatarType: AvatarType = when (avatarId) {
                AvatarType.FATHER.value -> AvatarType.FATHER
                AvatarType.MOTHER.value -> AvatarType.MOTHER
                AvatarType.PARENTS.value -> AvatarType.PARENTS
                AvatarType.BOY.value -> AvatarType.BOY
                AvatarType.GIRL.value -> AvatarType.GIRL
                else -> {
                    AvatarType.FATHER
                }
            }

            // Indices 1 and 2 hold the tint and border colours. Each defaults to white, which
            // setAvatar treats as not set.
            setAvatar(avatarType, a.getColor(1, Color.WHITE), a.getColor(2, Color.WHITE))
        }
        finally {
            // The TypedArray is recycled even when reading the attributes or setAvatar throws.
            a.recycle()
        }
    }

    fun setAvatar(avatar: AvatarType, color: Int = Color.WHITE, borderColor: Int = Color.WHITE) {
        // White means no custom tint, so the image gets dark_gray instead. For example,
        // setAvatar(BOY) with its defaults tints the boy drawable dark gray.
        val newTintColor = if (color != Color.WHITE) color else ContextCompat.getColor(context, R.color.dark_gray)

        val avatarResource = when (avatar) {
            AvatarType.FATHER -> R.drawable.ic_father_circle
            AvatarType.MOTHER -> R.drawable.ic_mother_circle
            AvatarType.PARENTS -> R.drawable.ic_parents_circle
            AvatarType.BOY -> R.drawable.ic_boy_circle
            AvatarType.GIRL -> R.drawable.ic_girl_circle
            else -> -1
        }

        val avatarDrawable = resources.getDrawable(avatarResource, null)
        (findCachedView(R.id.avatarImage) as ImageView).setImageDrawable(avatarDrawable)
        (findCachedView(R.id.avatarImage) as ImageView).setColorFilter(newTintColor)

        // A white border colour leaves the border's current filter unchanged instead of tinting it
        // white.
        if (borderColor != Color.WHITE) {
            (findCachedView(R.id.avatarBorder) as ImageView)
                    .setColorFilter(borderColor, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setAvatarTint(color: Int) {
        (findCachedView(R.id.avatarImage) as ImageView).setColorFilter(color)
    }

    /**
     * Enabled restores a white background and a dark_gray image. Disabled uses white_half_alpha
     * and orange, and both states use SRC_IN.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            (findCachedView(R.id.avatarBackground) as ImageView)
                    .setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
            (findCachedView(R.id.avatarImage) as ImageView)
                    .setColorFilter(ContextCompat.getColor(context, R.color.dark_gray), PorterDuff.Mode.SRC_IN)
        }
        else {
            (findCachedView(R.id.avatarBackground) as ImageView)
                    .setColorFilter(ContextCompat.getColor(context, R.color.white_half_alpha), PorterDuff.Mode.SRC_IN)
            (findCachedView(R.id.avatarImage) as ImageView)
                    .setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The first call creates the map, and later calls for the same id return the stored view. The
     * !! throws when no child has the id.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]

        if (view == null) {
            view = findViewById<View>(id)!!
            viewCache!![id] = view
        }

        return view
    }
}
