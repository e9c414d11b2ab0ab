package com.yy.mobile.plugin.maskedking.component.diaolog

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.yy.mobile.liveapi.pk.common.PKWebPopComponent
import com.yy.mobile.util.ScreenUtil

/**
 * The random-match entrance: a web pop of the random-match page.
 */
class MskRandomEntranceDialog private constructor(paramData: Bundle?) {
    companion object {
        private const val TAG = "[蒙面排队-MskRandomEntranceDialog]"
        private const val URL = "https://rules.example/masked_party/random.html"

        fun newInstance(bundle: Bundle?) = MskRandomEntranceDialog(bundle)
    }

    private var webPopComponent: PKWebPopComponent? = null

    fun show(fragmentManager: FragmentManager) {
        val popup = webPopComponent ?: PKWebPopComponent().also { webPopComponent = it }
        popup.setUrl(URL)
            .setCanceledOnTouchOutside(true)
            .setInterceptBackKey(false)
            .setTitleBarVisibility(View.GONE)
            .setLandscapeLayout(ScreenUtil.getInstance().dip2px(375), 0, Gravity.RIGHT)
            .setPortraitLayout(0, ScreenUtil.getInstance().dip2px(375), Gravity.BOTTOM)
            .show(fragmentManager, TAG)
    }

    fun hide() {
        webPopComponent?.takeIf { it.isShowing }?.dismissAllowingStateLoss()
        webPopComponent = null
    }
}
