/*
 * Draws a rounded-rectangle outline whose stroke is filled with a diagonal three-stop gradient.
 * The rectangle and gradient shader are rebuilt whenever the view is measured or resized, and
 * onDraw only attaches the stored shader. If no shader has been built yet, the outline uses the
 * paint's plain color.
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

class WinnerHighLightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint()
    private val mRectF = RectF()

    /**
     * The first and last stops are the same color, so the gradient is symmetric around its middle.
     */
    private val mColorPoints = arrayOf(Color.parseColor("#FF72A7"), Color.parseColor("#E73B78"), Color.parseColor("#FF72A7"))

    private var mShader: Shader? = null

    // Converts dp to px using the system display density
    private val Int.dp: Float
        get() = this * Resources.getSystem().displayMetrics.density

    init {
        mPaint.set(Paint().apply {
            isAntiAlias = true
            strokeWidth = 2.dp
            style = Paint.Style.STROKE
        })
    }

    private fun updateShader() {
        val colors = intArrayOf(mColorPoints[0], mColorPoints[1], mColorPoints[2])
        val pos = floatArrayOf(0f, 0.5f, 1f)
        // The gradient runs diagonally from the view origin to the rectangle's bottom-right
        // corner, and CLAMP repeats the end colors beyond it.
        mShader = LinearGradient(0f, 0f, mRectF.right, mRectF.bottom, colors, pos, Shader.TileMode.CLAMP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight

        // The 1dp inset is half the 2dp stroke, which keeps the stroke inside the view. For
        // example, at density 2 a 100px-wide view gives a rect from 2 to 98, so the stroke spans 0
        // to 100.
        mRectF.set(0f + 1.dp, 0f + 1.dp, width.toFloat() - 1.dp, height.toFloat() - 1.dp)
        updateShader()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips rebuilding when the size did not change.
        if (w != oldw || h != oldh) {
            mRectF.set(0f + 1.dp, 0f + 1.dp, w.toFloat() - 1.dp, h.toFloat() - 1.dp)
            updateShader()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint.shader = mShader
        mPaint.style = Paint.Style.STROKE
        canvas?.drawRoundRect(mRectF, 2.dp, 2.dp, mPaint)
    }
}
