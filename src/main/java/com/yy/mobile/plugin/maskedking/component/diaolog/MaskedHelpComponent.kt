/*
 * Shows a rules web page in a PKWebPopComponent popup, which is created on first show and reused
 * on later shows. hide dismisses a visible popup and drops the reference, so the next show builds
 * a new one.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.yy.mobile.liveapi.pk.common.PKWebPopComponent
import com.yy.mobile.util.ScreenUtil

open class MaskedHelpComponent(paramData: Bundle?) {
    val TAG = "[蒙面排队-MaskedHelpComponent]"
    /**
     * Open so that subclasses can point the popup at a different page.
     */
    protected open var url = "https://rules.example/masked_party/rule.html"
    private var webPopComponent: PKWebPopComponent? = null

    fun show(fragmentManager: FragmentManager) {
        if (webPopComponent == null) {
            webPopComponent = PKWebPopComponent()
        }
        // The popup closes on an outside touch. It uses 375 dp anchored right in landscape and 375
        // dp anchored bottom in portrait.
        webPopComponent!!.setUrl(url)
            .setCanceledOnTouchOutside(true)
            .setInterceptBackKey(false)
            .setTitleBarVisibility(View.GONE)
            .setLandscapeLayout(ScreenUtil.getInstance().dip2px(375), 0, Gravity.RIGHT)
            .setPortraitLayout(0, ScreenUtil.getInstance().dip2px(375), Gravity.BOTTOM)
            .show(fragmentManager, TAG)
    }

    /**
     * A popup that is not showing is kept and reused by the next show.
     */
    fun hide() {
        webPopComponent?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
                webPopComponent = null
            }
        }
    }
}
