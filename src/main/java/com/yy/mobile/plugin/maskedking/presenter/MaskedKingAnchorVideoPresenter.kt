/*
 * Sets up and drives a six-window audience video view for the masked-king anchor screen. onCreate
 * turns off video mixing. initVideoView stores the view, gives it a 3×2 grid of rectangles and
 * sizes it to a 4:3 block below a top margin. onStart and onStop then switch its video on and off,
 * so initVideoView must run before onStart for enabling to reach the view.
 */
package com.yy.mobile.plugin.maskedking.presenter

import android.os.Bundle
import android.widget.RelativeLayout

import com.duowan.mobile.basemedia.watchlive.VideoMixtureManager
import com.yy.mobile.liveapi.maskedking.pk.MaskedKingPkContract
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.plugin.maskedking.component.anchor.IMaskedKingAnchorVideoView
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.multi.AudienceMultiVideoView
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoRect
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog

/**
 *
 * 主持人！！！！揭幕人！！！！！视频内容presenter
 *
 */
class MaskedKingAnchorVideoPresenter: MvpPresenter<IMaskedKingAnchorVideoView>()  {

    /**
     * Null until initVideoView runs, and every use goes through a safe call, so lifecycle calls
     * made before that do nothing.
     */
    private var mVideoView: AudienceMultiVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //关闭视频合流
        VideoMixtureManager.getInstance().setVideoNeedMixture(false)
    }

    fun initVideoView(videoView: AudienceMultiVideoView?){
        mVideoView = videoView
        mVideoView?.initVideoView(videoView?.context, getVideoRectArray())
        mVideoView?.setZOrderMediaOverlay(false)
        // Full width at 4:3, e.g. 1080 px wide gives 1080 / 4 * 3 = 810 px tall.
        val videoHeight = ScreenUtil.getInstance().widthPixels / 4 * 3
        val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,videoHeight)
        lp.topMargin = MaskedKingPkContract.videoMarginTopPx
        mVideoView?.layoutParams = lp;
    }

    private fun getVideoRectArray(): Array<VideoRect?> {
        val videoRectList: MutableList<VideoRect> = ArrayList()
        val width = ScreenUtil.getInstance().displayMetrics.widthPixels / 3
        // Half of the 4:3 height, so two rows stack into the full block: for a 1080 px width, 1080
        // / 4 * 3 / 2 = 405.
        val height: Int = ScreenUtil.getInstance().displayMetrics.widthPixels / 4 * 3 / 2
        for (i in 0 until VIDEO_COUNT) {
            val videoRect = VideoRect()
            videoRect.index = i
            // Indexes 0–2 form the top row and 3–5 the bottom row, e.g. with width 360 the lefts
            // are 0, 360 and 720 in each row and the bottom row starts at top 405.
            if (i <= 2) {
                videoRect.left = width * i
                videoRect.top = 0
            } else {
                videoRect.left = width * (i - 3)
                videoRect.top = height
            }
            videoRect.width = width
            videoRect.height = height
            videoRectList.add(videoRect)
        }
        return videoRectList.toTypedArray()
    }

    override fun onStart() {
        super.onStart()
        MLog.info(TAG, "onStart call")
        mVideoView?.setVideoEnable(true)
    }

    override fun onStop() {
        super.onStop()
        MLog.info(TAG, "onStop call")
        mVideoView?.setVideoEnable(false)
    }

    companion object {
        private const val TAG = "MaskedKingAnchorVideoPresenter"
        private const val VIDEO_COUNT = 6
    }
}
