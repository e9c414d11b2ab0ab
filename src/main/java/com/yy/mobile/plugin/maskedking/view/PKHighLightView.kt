/*
 * Draws a rounded-rectangle border and a horizontal line, both painted with a three-colour
 * diagonal gradient picked by a level from 0 to 2. setBgLevel stores the level and rebuilds the
 * shader. Measuring or resizing rebuilds it again, because the gradient's end point is the inset
 * rectangle's bottom-right corner. Until a level is set, mLevel stays -1 and nothing is drawn.
 */
package com.yy.mobile.plugin.maskedking.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntRange

class PKHighLightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint()
    private val mRectF = RectF()
    /**
     * Three colours per level, laid out in order: level n uses entries 3n to 3n+2, so level 1
     * takes indices 3, 4 and 5.
     */
    private val mColorPoints = arrayOf(
        Color.parseColor("#5CE3FF"), Color.parseColor("#1DAFFF"), Color.parseColor("#5CE3FF"),//#级别0
        Color.parseColor("#BF80FF"), Color.parseColor("#5C3FFF"), Color.parseColor("#BF80FF"),//#级别1
        Color.parseColor("#FFA733"), Color.parseColor("#FF3E3E"), Color.parseColor("#FFA733") //#级别2
    )
    private var mShader: Shader? = null
    private var mLevel = -1

    init {
        val density = Resources.getSystem().displayMetrics.density
        val border = 1 * density
        mPaint.apply {
            set(Paint().apply {
                isAntiAlias = true
                // The stroke is twice the 1dp inset, so when it is centred on the rectangle's edge
                // it reaches out to the view's bounds.
                strokeWidth = border * 2
                style = Paint.Style.STROKE
            })
        }
    }

    fun setBgLevel(@IntRange(from = 0, to = 2) level: Int) {
        if (mLevel != level) {
            mLevel = level
            updateLevel(mLevel)
            invalidate()
        }
    }

    private fun updateLevel(level: Int) {
        if (level >= 0) {
            // If this runs before measuring, mRectF is still empty and the gradient collapses to a
            // point until onMeasure or onSizeChanged rebuilds it.
            val start = level * 3
            val positions = floatArrayOf(0.0F, 0.5F, 1F)
            val colors = intArrayOf(mColorPoints[start], mColorPoints[start + 1], mColorPoints[start + 2])
            mShader = LinearGradient(0.0F, 0.0F, mRectF.right, mRectF.bottom, colors, positions, Shader.TileMode.CLAMP)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val right = measuredWidth
        val bottom = measuredHeight
        val density = Resources.getSystem().displayMetrics.density
        val border = 1 * density
        // With density 3, a 300x90 view gives a border of 3 and mRectF (3, 3, 297, 87).
        mRectF.set(border, border, right - border, bottom - border)
        updateLevel(mLevel)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            val density = Resources.getSystem().displayMetrics.density
            val border = 1 * density
            mRectF.set(border, border, w - border, h - border)
            updateLevel(mLevel)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mLevel < 0) return
        val density = Resources.getSystem().displayMetrics.density
        mPaint.apply {
            shader = this@PKHighLightView.mShader
            style = Paint.Style.STROKE
            canvas?.drawRoundRect(mRectF, 2f * density, 2f * density, this)

            style = Paint.Style.FILL
            val startX = mRectF.left
            // In the same example, height 84 gives a baseline of 42 + 3 = 45, which is the view's
            // vertical centre, since the 1dp added back equals the top inset.
            val baseLine = mRectF.height() / 2 + 1f * density
            val endX = startX + mRectF.width()
            canvas?.drawLine(startX, baseLine, endX, baseLine, this)
        }
    }
}
