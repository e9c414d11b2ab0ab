/*
 * Base lifecycle for a PK feature module. attach stores the activity, create builds or reuses the
 * root view inside a container and then binds events, and onDestroy hides the container and
 * unbinds them.
 */
package com.yy.mobile.plugin.maskedking.module.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yy.android.sniper.api.event.EmptyEventCompat

abstract class PKModule : EmptyEventCompat() {

    /**
     * Created once and reused by later create calls.
     */
    protected var mRootView: View? = null
    protected var mContainerView: View? = null

    var mContext: Context? = null
        protected set

    /**
     * 组件渲染接口
     */
    abstract fun onViewAttach(): Int

    abstract fun onCreateView( inflater: LayoutInflater, container: ViewGroup): View?

    fun attach(activity: FragmentActivity) {
        mContext = activity
    }

    fun create(container: ViewGroup) {
        mContainerView = container
        // 如果未创建过布局则执行一次创建
        mRootView ?: run {
            container.removeAllViews()
            // attach with a FragmentActivity must run before create, or this cast fails.
            val inflater = (mContext as FragmentActivity).layoutInflater
            mRootView = onCreateView(inflater, container)
        }
        // This runs on every create call, so events are bound again even when the root view is
        // reused.
        onViewCreated(mRootView!!)
    }

    /**
     * 等同FragmentonViewCreate
     */
    open fun onViewCreated(view: View) {
        mContainerView?.visibility = View.VISIBLE
        onEventBind()
    }

    open fun onDestroy() {
        mContainerView?.visibility = View.GONE
        onEventUnBind()
    }

    /**
     * 横竖屏切换
     */
    open fun onOrientationChanged(isLandscape: Boolean) {}

    /**
     * PK事件:PK清空
     */
    open fun onPkEmpty(){}

    /**
     * PK事件:PK开始
     */
    open fun onPkStart() {}

    /**
     * PK事件:PK中途
     */
    open fun onPkGoing(state: Int) {}

    /**
     * PK事件:PK结束
     */
    open fun onPkEnd() {}
}
