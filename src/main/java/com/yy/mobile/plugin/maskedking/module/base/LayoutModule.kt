/*
 * Base for modules that inflate their view from a layout resource into the given container.
 */
package com.yy.mobile.plugin.maskedking.module.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class LayoutModule : PKModule() {

    @LayoutRes
    abstract fun onGetLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View? {
        val resId = onGetLayoutResId()
        // attachToRoot is false, so mRootView holds the inflated layout itself rather than the
        // container.
        mRootView = inflater.inflate(resId, container, false)?.apply {
            container.addView(this)
        }
        return mRootView
    }
}
