/*
 * Hosts a guide overlay inflated from a layout: a RectMaskView child that takes a rectangle and
 * radius, and a TextView whose text and position are set in one call.
 */
package com.yy.mobile.plugin.maskedking.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yy.mobile.plugin.maskedking.R

open class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var mMask: RectMaskView? = null
    private var mTips: TextView? = null

    /**
     * Children are looked up once after inflation; a missing id leaves its field null, and the
     * matching setter then does nothing.
     */
    init {
        View.inflate(getContext(), R.layout.msk_layout_guid, this)
        mMask = findViewById(R.id.mask)
        mTips = findViewById(R.id.tips_text)
    }

    fun setMaskRect(rectF: RectF, radius: Int) {
        mMask?.setPiercePosition(rectF, radius)
    }

    fun setTipsTxt(tips: String, x: Float, y: Float) {
        mTips?.apply {
            text = tips
            setX(x)
            setY(y)
        }
    }
}
