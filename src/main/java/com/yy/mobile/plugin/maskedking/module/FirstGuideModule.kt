/*
 * Shows a two-step overlay guide once to viewers who are not the anchor, while a masked PK round
 * is in progress, and removes it when the round empties or the module is destroyed. The PK
 * callbacks call onShowFirstGuid. It checks a stored preference flag, mIsShown and the core's
 * notify state, then adds a GuideView to the WindowManager. When the view is attached,
 * doGuideFirst runs and then chains to doGuideSecond through delayed handler posts. The last
 * callback clears the preference and calls removeGuideView, which resets the shared guideView and
 * mIsShown state.
 */
package com.yy.mobile.plugin.maskedking.module

import android.content.Context
import android.content.res.Resources
import android.graphics.PixelFormat
import android.graphics.RectF
import android.view.Gravity
import android.view.WindowManager
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.maskedking.Constant
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.module.base.UserInvisibleModule
import com.yy.mobile.plugin.maskedking.view.GuideView
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yymobile.core.CoreFactory
import com.yymobile.core.mobilelive.IMobileLiveCore

class FirstGuideModule : UserInvisibleModule() {

    private val TAG = "FirstGuideModule"

    /**
     * Taken from mContext in onInit; while it is null, onShowFirstGuid never adds a guide.
     */
    private var mWinMgr: WindowManager? = null
    /**
     * Becomes true only after addView succeeds, so repeated onPkGoing calls do not add a second
     * view until removeGuideView resets it.
     */
    private var mIsShown = false
    private var mIsAnchor = false

    override fun onInit() {
        super.onInit()
        mIsAnchor = CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive
        mWinMgr = mContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    }

    /**
     * Masks the left third of the screen width, starting 85dp down and one video frame tall. The
     * tip goes 4dp to the right of the mask, and block runs after delay ms. Because handler is
     * null-safe, block is skipped when the view has no handler.
     */
    fun doGuideFirst(guideView: GuideView, delay: Long, block: (() -> Unit)? = null) {
        val density = Resources.getSystem().displayMetrics.density
        val top = 85f * density
        val height = ScreenUtil.getInstance().widthPixels.toFloat() / Constant.VIDEO_FRAME_RATIO
        val width = ScreenUtil.getInstance().widthPixels.toFloat() / 3f
        val rectF = RectF(0f, top, width + 1f * density, top + height)
        guideView.setMaskRect(rectF, (2f * density).toInt())
        val x = rectF.right + 4f * density
        val y = top + width - 26f * density
        guideView.setTipsTxt("比赛开始后，进行1V1的PK上票数高的一方可消除遮罩", x, y)
        guideView.handler?.postDelayed({
            block?.invoke()
        }, delay)
    }

    /**
     * Masks a 32x18dp button inset 7dp from the bottom-right corner of a cell that is width/0.88
     * tall. With a 1080px width and density 3: width=360, videoHeight≈409.1,
     * top=255+409.1-54-21≈589.1, left=360-96-21=243.
     */
    fun doGuideSecond(guideView: GuideView, delay: Long, block: (() -> Unit)? = null) {
        val density = Resources.getSystem().displayMetrics.density
        val width = ScreenUtil.getInstance().widthPixels.toFloat() / 3f
        val whRatio = 0.88F
        val videoHeight = width / whRatio
        val btnWidth = 32f * density
        val btnHeight = 18f * density
        val topMargin = 85f * density

        val top = topMargin + videoHeight - btnHeight - 7f * density
        val left = width - btnWidth - 7f * density
        val rectF = RectF(left, top, left + btnWidth, top + btnHeight)
        guideView.setMaskRect(rectF, (10f * density).toInt())
        val x = rectF.right + 8f * density + 4f * density
        val y = rectF.top + btnHeight / 2 - 26f * density
        guideView.setTipsTxt("投票给其他主播时，礼物还是算本频道的收入哟~", x, y)

        guideView.handler?.postDelayed({
            block?.invoke()
        }, delay)
    }

    override fun onPkEmpty() {
        super.onPkEmpty()
        removeGuideView()
    }

    override fun onPkStart() {
        super.onPkStart()
        onShowFirstGuid()
    }

    override fun onPkGoing(state: Int) {
        super.onPkGoing(state)
        onShowFirstGuid()
    }

    private fun onShowFirstGuid() {
        val guideShow = getGuideShowFlag()
        MLog.debug(TAG, "onShowFirstGuid, isShown:$mIsShown, canShow:$guideShow")
        if (!guideShow || mIsShown) {
            return
        }
        if (mIsAnchor) {
            return
        }
        val info = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
        // The guide continues only when result is 0, pluginState is nonzero, and state is strictly
        // between SIGNUP and PUNISH.
        if (info.result != 0 ||
            info.pluginState == 0 ||
            (info.state <= MaskedState.SIGNUP || info.state >= MaskedState.PUNISH)) {
            return
        }
        if (mWinMgr == null) {
            return
        }
        val context = mContext ?: return
        // the guide steps start once the view is attached to the window
        guideView = object : GuideView(context) {
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                doGuideFirst(this, 2500L) {
                    doGuideSecond(this, 2500L) {
                        // The flag is written only after both steps finish. If the view is removed
                        // earlier, the guide can appear again on a later PK.
                        setGuideShownFlag()
                        removeGuideView()
                    }
                }
            }
        }
        val params = WindowManager.LayoutParams()
        params.gravity = Gravity.CENTER
        params.format = PixelFormat.TRANSPARENT
        try {
            mWinMgr?.addView(guideView, params)
            mIsShown = true
        } catch (e: Exception) {
            mIsShown = false
            MLog.error(TAG, "onShowFirstGuid error:$e")
        }
    }

    internal fun setGuideShownFlag() {
        // After this write, getGuideShowFlag returns false; it returns true while the key is
        // absent.
        CommonPref.instance().putBoolean("msk_first_guide", false)
    }

    private fun getGuideShowFlag(): Boolean {
        return CommonPref.instance().getBoolean("msk_first_guide", true)
    }

    internal fun removeGuideView() {
        if (mWinMgr != null) {
            guideView?.let {
                // Drops pending step callbacks, so a chained block cannot run after the view is
                // removed.
                it.handler?.removeCallbacksAndMessages(null)
                try {
                    mWinMgr?.removeView(it)
                } catch (e: Exception) {
                    MLog.error(TAG, "removeGuideView error:$e")
                }
            }
        }
        // Reset even when mWinMgr is null, so the next show attempt starts from a clean state.
        guideView = null
        mIsShown = false
    }

    override fun onDestroy() {
        super.onDestroy()
        removeGuideView()
    }

    private var guideView: GuideView? = null
}
