/*
 * A single-line text strip that scrolls its text sideways once, but only when the text is wider
 * than the allowed marquee width. setText finds or creates the inner TextView and then calls
 * startMarquee. startMarquee first cancels any earlier run through reserverAnimation. It then
 * measures the text on an IO thread and, back on the main thread, widens the TextView and animates
 * its translationX. mTextView, mDisposable and animatorSet form the state that each new run
 * replaces.
 */
package com.yy.mobile.plugin.maskedking.module.base

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.yy.mobile.ui.utils.DensityUtil
import com.yy.mobile.ui.widget.WhitespaceSpannable
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MarqueeLayout(private val mContext: Context?, attrs: AttributeSet?)
    : FrameLayout(mContext, attrs) {

    private var mTextView: TextView? = null
    private var mDisposable: Disposable? = null

    companion object {
        private const val TAG = "SongChooseSeatMarqueeLayout"
        const val SPACE_PLACEHOLDER = "[space]"
        /**
         * Width in dp of the gap drawn in place of SPACE_PLACEHOLDER.
         */
        const val SPACE_WIDTH = 60f
    }

    var speed = 3f

    /**
     * Available width in pixels; only text wider than this scrolls.
     */
    private var mMarqueWidth = 600

    private var isMargue = false

    fun isMarque():Boolean {
        return isMargue
    }


    fun setMarqueWidth(width: Int) {
        if(width < 0){
            return
        }
        mMarqueWidth = width
    }

    private var mMaxDuration = 5000L
    private var mDuration = 5000L
    private val mMargin = 40
    private var animatorSet:AnimatorSet? = null
    private var mScrollWidth = 0

    init {
        // Screen width minus 140dp and mMargin dp; for example, 1080 px at density 3 gives 1080 -
        // 420 - 120 = 540 px.
        mMarqueWidth = ResolutionUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 140) - DensityUtil.dip2px(mContext, mMargin)
    }

    fun getDuration() :Long {
        return mDuration
    }

    fun setMaxDuration(max: Long) {
        mMaxDuration = max
    }

    private fun startMarquee(){
        reserverAnimation()
        mTextView?.let {
            val paint = it.paint
            val content = it.text
            // The desired text width is computed off the main thread, and the result is handled on
            // the main thread, where views can be changed.
            mDisposable = Observable.create<Float> { it.onNext(Layout.getDesiredWidth(content, paint)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { len ->
                        if (mMarqueWidth <= 0) {
                            // A zero or negative width falls back to the view's measured width at
                            // the time the result arrives; setMarqueWidth(0) or a narrow screen in
                            // init can leave such a width.
                            mMarqueWidth = measuredWidth
                        }
                        val marqueWidth = mMarqueWidth
                        if (MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, " len = $len ; mMarqueWidth $marqueWidth")
                        }
                        if (len > marqueWidth) {
                            val spannable = SpannableStringBuilder(content)
                            // The placeholder is appended to the content, and its first occurrence
                            // is then drawn as a fixed-width whitespace span.
                            spannable.append(SPACE_PLACEHOLDER).append(spannable)
                            val index = spannable.toString().indexOf(SPACE_PLACEHOLDER)
                            val widthSpace = ResolutionUtils.convertDpToPixel(SPACE_WIDTH, context)
                            if (index >= 0 && (index + SPACE_PLACEHOLDER.length) < spannable.length) {
                                spannable.setSpan(
                                        WhitespaceSpannable(widthSpace),
                                        index,
                                        index + SPACE_PLACEHOLDER.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            it.text = spannable
                            // 此处需要使用spannable再重新获取一次宽度
                            val width = Layout.getDesiredWidth(spannable, paint)
                            isMargue = true
                            // The TextView is sized to the full spanned width, so the appended
                            // text is laid out rather than clipped to the parent.
                            var lp = FrameLayout.LayoutParams(width.toInt(), FrameLayout.LayoutParams.MATCH_PARENT)
                            lp.leftMargin = 0
                            it.layoutParams = lp
                            animatorSet = AnimatorSet()
                            // The scroll covers only the excess width of the original text: len
                            // 900 and width 540 give -360 px, covered linearly in mDuration ms.
                            mScrollWidth = -(len - marqueWidth).toInt()
                            val anim = ObjectAnimator.ofFloat(it, "translationX", 0f, mScrollWidth.toFloat())
                            anim.duration = mDuration
                            anim.interpolator = LinearInterpolator()
                            animatorSet?.play(anim)
                            animatorSet?.start()
                        }
                    }
        }
    }

    /**
     * Listeners are removed before end(), so ending the old animation fires no callbacks.
     * Translation is reset, and any pending measurement is disposed so its result cannot start a
     * stale scroll.
     */
    fun reserverAnimation(){
        animatorSet?.let {
            it.removeAllListeners()
            it.end()
            animatorSet = null
        }
        mTextView?.translationX = 0f
        mDisposable?.let {
            if(!it.isDisposed){
                it.dispose()
                mDisposable = null
            }
        }
    }

    fun setText(info: Spannable?, duration: Long) {
        if(mTextView == null) {
            // Uses the first child declared in layout when it is a TextView.
            mTextView = getChildAt(0) as? TextView
        }
        // If there is no usable child, a centered single-line TextView is created; if mContext is
        // null, nothing is shown or animated.
        if(mTextView == null && mContext != null){
            mTextView = TextView(mContext)
            mTextView?.isSingleLine = true
            var lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            addView(mTextView, lp)
        }
        mTextView?.let {
            // A null info keeps the current text but still restarts the marquee with the new
            // duration.
            if(info != null) {
                it.text = info
            }
            mDuration = duration
            startMarquee()
        }
    }
}
