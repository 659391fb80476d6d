/*
 * Builds its child views in code, stacked vertically and centred. First comes a 48 dp square
 * FrameLayout with an oval background, holding user_avatar_iv with default_iv laid over it but
 * hidden. Below it are a single-line name label and a hidden badge label. The two image views are
 * public for callers to fill or swap, while the name, the badge and the ring width go through the
 * setters.
 */
package com.privetor.yidian.widget.soulplanet.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One planet of the panel: a round avatar (or a placeholder picture), the person's name and, for a
 * matched person, a badge naming the match on the given background.
 */
class PlanetViews @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val avatarLayout = FrameLayout(context)
    private val ring = GradientDrawable()
    val user_avatar_iv = ImageView(context)
    val default_iv = ImageView(context)
    private val nameTv = TextView(context)
    private val matchTv = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // 48 dp converted to px: at density 3.0 that is 144.
        val size = (48 * density).toInt()
        ring.shape = GradientDrawable.OVAL
        ring.setColor(Color.parseColor("#34364D"))
        avatarLayout.background = ring
        // clipToOutline crops the square images to the oval outline that the background drawable
        // supplies.
        avatarLayout.clipToOutline = true
        user_avatar_iv.scaleType = ImageView.ScaleType.CENTER_CROP
        default_iv.scaleType = ImageView.ScaleType.CENTER_CROP
        default_iv.visibility = View.GONE
        avatarLayout.addView(user_avatar_iv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        avatarLayout.addView(default_iv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(avatarLayout, LayoutParams(size, size))

        nameTv.textSize = 10f
        nameTv.setTextColor(Color.WHITE)
        nameTv.maxLines = 1
        nameTv.ellipsize = TextUtils.TruncateAt.END
        // Names wider than 72 dp are cut off with an ellipsis at the end.
        nameTv.maxWidth = (72 * density).toInt()
        addView(nameTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        matchTv.textSize = 9f
        matchTv.setTextColor(Color.WHITE)
        matchTv.setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        matchTv.visibility = View.GONE
        addView(matchTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setClassifyName(name: String?) {
        nameTv.text = name
    }

    /**
     * An empty match hides the badge.
     */
    fun setMatchColor(drawable: Drawable?, match: String?) {
        // isEmpty treats null and an empty string alike. Hiding leaves the previous text and
        // background in place.
        if (TextUtils.isEmpty(match)) {
            matchTv.visibility = View.GONE
        } else {
            matchTv.text = match
            matchTv.background = drawable
            matchTv.visibility = View.VISIBLE
        }
    }

    /**
     * Width in px of the ring around the avatar.
     */
    fun setStrokeWidth(width: Int) {
        // The padding shrinks the images inside the oval, so the background shows around them as a
        // ring of this width.
        avatarLayout.setPadding(width, width, width, width)
    }
}
