/*
 * Gives the plugin a throttled click stream and three fragment operations: show a popup, swap a
 * container's content and remove a tagged fragment. Each fragment helper returns null when the
 * Activity is null, finishing or (API 17+) destroyed, or when the manager, class or tag is
 * missing. Otherwise it reuses a fragment found by tag before creating a new one.
 */
package com.yy.mobile.plugin.maskedking.utils

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.TimeUnit

object ViewUtils {
    private const val TAG = "ViewUtils"

    /***
     * 点击事件防抖
     * 使用方法: ViewUtils.clicks(v,1500,...)
     *         ViewUtils.clicks(view, 1000).subscribe {
     *
     *         }
     */
      fun clicks(view: View?, millseconds: Long): Observable<Any> {
        // The listener below passes each click to the emitter this object holds. Until the
        // returned Observable is subscribed, that emitter is null and clicks are dropped, and a
        // later subscription replaces it, so only the newest subscriber receives clicks.
        val viewClicksObservable = ViewClicksObservableOnSubscrib()
        view?.setOnClickListener(View.OnClickListener {
            //获取ObservableEmitter
            val emitter: ObservableEmitter<Any>? = viewClicksObservable.emitter
            if (emitter != null && !emitter.isDisposed) {
                emitter.onNext(1) //通知RxJava，有点击事件，调用订阅者的onNext方法
            }
        })

        // Disposing clears the click listener. throttleFirst passes the first click and drops the
        // rest in its window, so with 1000 ms, clicks at 0, 300 and 1200 ms emit at 0 and 1200.
        return Observable.create<Any>(viewClicksObservable).doOnDispose { view?.setOnClickListener(null) }
                .throttleFirst(millseconds,  TimeUnit.MILLISECONDS)

    }

    /**
     * Keeps the emitter of the most recent subscription for the click listener to call.
     */
    class ViewClicksObservableOnSubscrib : ObservableOnSubscribe<Any> {
        //获取ObservableEmitter
        var emitter: ObservableEmitter<Any>? = null

        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            this.emitter = emitter
        }
    }

    /**
     * 展示PopupComponent，如果Activity为空、正在结束或已销毁会返回null
     */
    fun showPopupComponent(act: Activity?, manager: FragmentManager?, bundle: Bundle?,
                           cls: Class<out PopupComponent?>?, tag: String): Fragment? {
        if (act == null || act.isFinishing) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed) {
            return null
        }
        if (manager == null || cls == null) {
            return null
        }
        var fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = if (bundle != null) {
                Fragment.instantiate(act, cls.canonicalName, bundle)
            } else {
                Fragment.instantiate(act, cls.canonicalName)
            }
        }
        // For a reused fragment this merges new values into its existing arguments, while a
        // fragment just created from this bundle already holds them.
        if (bundle != null) {
            fragment.arguments?.putAll(bundle)
        }
        // A class that is not a PopupComponent, or a show call that throws, is only logged, and
        // the fragment is still returned.
        try {
            (fragment as PopupComponent).show(manager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "showPopupComponent tag:" + tag + ", error:" + e)
        }
        return fragment
    }

    /**
     * 在共同的父中切换fragment内容
     *
     * @param act the Activity
     * @param containerId 要切换内容的父ID
     * @param manager the FragmentManager of Activity or Fragment.
     * @param bundle the param should be replaced
     * @param cls the component class for replacing
     * @param tag the tag with the fragment be replaced
     * @param isReplaceNow default value false. When false, commit now; when true, commit asynchronously.
     * @return the result Fragment for the dest component
     */
    fun replaceFragment(act: Activity?, containerId: Int, manager: FragmentManager?, bundle: Bundle?,
                        cls: Class<out Fragment?>?, tag: String, isReplaceNow: Boolean = false): Fragment? {
        if (act == null || act.isFinishing) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed) {
            return null
        }
        if (manager == null || cls == null) {
            return null
        }
        var fragment: Fragment? = null

        // An empty tag skips the lookup, so a new fragment is created and added without a tag.
        if (!StringUtils.isEmpty(tag)) {
            fragment = manager.findFragmentByTag(tag)
        }
        val ft = manager.beginTransaction()
        if (fragment == null) {
            fragment = if (bundle != null) {
                Fragment.instantiate(act, cls.canonicalName, bundle)
            } else {
                Fragment.instantiate(act, cls.canonicalName)
            }
        }

        // A detached fragment is reattached, one not yet added replaces the container's content,
        // and an added but hidden one is shown. An added visible fragment gets no operation, only
        // updated arguments.
        if (fragment.isDetached) {
            ft.attach(fragment)
        } else {
            if (!fragment.isAdded) {
                if (!StringUtils.isEmpty(tag)) {
                    ft.replace(containerId, fragment, tag)
                } else {
                    ft.replace(containerId, fragment)
                }
            } else {
                if (fragment.isHidden) {
                    ft.show(fragment)
                }
            }
        }
        if (bundle != null) {
            fragment.arguments?.putAll(bundle)
        }
        // true queues the commit to run later and false runs it before returning. Both allow state
        // loss, so the change is not refused after the state is saved.
        if (isReplaceNow) {
            ft.commitAllowingStateLoss()
        } else {
            ft.commitNowAllowingStateLoss()
        }
        return fragment
    }

    /**
     * 移除内部的存在的Component
     */
    fun removeComponent(act: Activity?, manager: FragmentManager?, tag: String?, executePendingTransactions: Boolean = false): Fragment? {
        if (act == null || act.isFinishing) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed) {
            return null
        }
        if (manager == null ||tag==null) {
            return null
        }
        val fragment = manager.findFragmentByTag(tag)
        val ft = manager.beginTransaction()
        if (fragment != null) {
            // Removal is queued, and passing executePendingTransactions runs it, with any other
            // pending transactions, before returning.
            ft.remove(fragment).commitAllowingStateLoss()
        }
        if (fragment != null && executePendingTransactions) {
            manager.executePendingTransactions()
        }
        // Returns the removed fragment, or null when no fragment has the tag.
        return fragment
    }

}
