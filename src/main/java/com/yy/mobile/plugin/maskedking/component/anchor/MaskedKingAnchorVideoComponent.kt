/*
 * A fragment holding one AudienceMultiVideoView inside a RelativeLayout; every lifecycle step is
 * forwarded to the presenter. The presenter is attached in onCreate, receives the video view when
 * the view is built, is started and stopped with the fragment, and is detached in onDestroy. The
 * host swaps this fragment in and out of its anchor frame on template events.
 */
package com.yy.mobile.plugin.maskedking.component.anchor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.yy.mobile.plugin.maskedking.data.AnchorPositionInfo
import com.yy.mobile.plugin.maskedking.presenter.MaskedKingAnchorVideoPresenter
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.multi.AudienceMultiVideoView
import com.yy.mobile.util.log.MLog

/**
 * The six-seat video block that the host shows in its masked-king template while the anchor is
 * in a PK; the presenter lays out the cells and runs the video between onStart and onStop.
 */
class MaskedKingAnchorVideoComponent : Fragment(), IMaskedKingAnchorVideoView {
    private val TAG = "MaskedKingAnchorVideoComponent"
    /**
     * There is one presenter per fragment instance, created with it.
     */
    private val mPresenter = MaskedKingAnchorVideoPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached before the presenter's onCreate, so the presenter can reach the
        // view from its first step.
        mPresenter.attachView(this)
        mPresenter.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = RelativeLayout(requireContext())
        val videoView = AudienceMultiVideoView(requireContext())
        root.addView(videoView)
        // If the fragment's view is rebuilt, the presenter is handed the new video view each time.
        mPresenter.initVideoView(videoView)
        return root
    }

    override fun onStart() {
        super.onStart()
        mPresenter.onStart()
    }

    override fun onStop() {
        // The presenter stops before super.onStop, while the fragment is still started.
        mPresenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // The view is detached in onDestroy rather than onDestroyView, so the presenter keeps its
        // view reference across view rebuilds.
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * This only logs the list and changes nothing.
     */
    fun onMaskedKingPkStart(anchorInfoList: List<AnchorPositionInfo>) {
        MLog.info(TAG, "onMaskedKingPkStart anchorInfoList = $anchorInfoList")
    }
}
