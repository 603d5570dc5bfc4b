/*
 * Draws a horizontal divider under each RecyclerView item except the last, using the theme's
 * listDivider drawable and an optional padding map. getItemOffsets reserves space below each item:
 * the drawable height plus top and bottom padding. onDraw then paints the drawable inside that
 * space through drawVertical. Both steps skip the last adapter position and do nothing when the
 * theme gives no drawable.
 */
package com.huawei.holosens.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Description : 设置item底部分割线，可设置padding
 */
class HoloDividerDecoration(context: Context, padding: Map<String, Int>) :
    RecyclerView.ItemDecoration() {
    private var paddings = padding
    private val attrs = intArrayOf(android.R.attr.listDivider)

    private var divider: Drawable? = null

    private val decoratedBounds = Rect()

    init {
        val a = context.obtainStyledAttributes(attrs)
        divider = a.getDrawable(0)
        if (divider == null) {
            Timber.w(
                "@android:attr/listDivider was not set in the theme used for this " +
                        "DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        a.recycle()
        // Rebuilds the map so that any missing side reads as 0, which lets the later !! lookups
        // succeed; for example mapOf("left" to 16) becomes left 16 and 0 for the other sides.
        paddings = mapOf(
            "left" to (paddings["left"] ?: 0),
            "top" to (paddings["top"] ?: 0),
            "right" to (paddings["right"] ?: 0),
            "bottom" to (paddings["bottom"] ?: 0)
        )
    }

    /**
     * 绘制垂直方向的分割线
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int
        // When the parent clips to its padding, the line is inset by that padding and the canvas
        // is clipped, so lines of scrolled items don't paint over the padding area.
        if (parent.clipToPadding) {
            left = parent.paddingLeft + paddings["left"]!!
            right = parent.width - parent.paddingRight - paddings["right"]!!
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = paddings["left"]!!
            right = parent.width - paddings["right"]!!
        }
        val childCount = parent.childCount
        // Skips the last adapter item so it gets no line, matching the zero offset given to it.
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == lastPosition) continue
            parent.getDecoratedBoundsWithMargins(child, decoratedBounds)
            // The line ends the bottom padding above the decorated bottom, and translationY keeps
            // it with animating items; with a bottom of 200, padding 8 and a drawable height of 2,
            // it spans 190 to 192.
            val bottom =
                decoratedBounds.bottom + child.translationY.roundToInt() - paddings["bottom"]!!
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(canvas)
        }
        // Undoes the clipRect applied above.
        canvas.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 如果没有设置Drawable，则不留间隔
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // 如果是最后一个item，则不设置padding
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // With a drawable height of 2, top 4 and bottom 8, this reserves 14 px below the item.
        val padding =
            divider!!.intrinsicHeight + paddings["top"]!! + paddings["bottom"]!!
        outRect.set(
            0, 0,
            0, padding //设置分割线间隔区域
        )
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        drawVertical(c, parent)
    }
}
