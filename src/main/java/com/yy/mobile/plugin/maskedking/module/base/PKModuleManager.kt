/*
 * Builds PK modules from class pairs, attaches them to an activity, creates their views, and
 * forwards PK and lifecycle events to each one. create must run first. destroy calls onDestroy on
 * every module and clears the map, after which forwarded events reach no module.
 */
package com.yy.mobile.plugin.maskedking.module.base

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yy.mobile.util.log.MLog

class PKModuleManager {

    private val TAG = "PKModuleManager"
    private val moduleClzs = mutableListOf<Pair<String, Class<out PKModule>>>()
    /**
     * Keyed by the pair's first string; a repeated key keeps only the later instance. The
     * iteration order of this HashMap is not the list order.
     */
    private val moduleMap = hashMapOf<String, PKModule>()

    private var activity: FragmentActivity? = null
    private var container: View? = null

    fun create(
            activity: FragmentActivity,
            container: View,
            createModule: () -> List<Pair<String, Class<out PKModule>>>,
    ) {
        this.activity = activity
        this.container = container

        //1. 计算Module集合
        moduleMap.clear()
        moduleClzs.addAll(createModule())
        moduleClzs.forEach { pair ->
            try {
                // newInstance needs an accessible no-arg constructor; a class that fails is logged
                // and left out of the map.
                val module = pair.second.newInstance()
                moduleMap[pair.first] = module
            } catch (e: Exception) {
                MLog.error(TAG, "module newInstance error:" + e)
            }
        }

        //2. Attach Context
        moduleMap.values.forEach {
            it.attach(activity)
        }

        //3. Create UI
        moduleMap.keys.forEach {
            val module = moduleMap[it]
            if(module is LayoutModule){
                // onViewAttach returns the id of the view inside container that hosts this module.
                val rootViewResId = module.onViewAttach()
                val viewParent = container.findViewById<View>(rootViewResId)
                // If that id is missing or is not a ViewGroup, the module stays attached but gets
                // no view and no event binding.
                if (viewParent is ViewGroup) {
                    MLog.info(TAG, "[xyj][create][组件创建]$it")
                    module.create(viewParent)
                }
            } else if(module is UserInvisibleModule){
                module.onInit()
                MLog.info(TAG, "[xyj][create][组件创建]$it[no root view]")
            }
        }
    }

    fun destroy() {
        MLog.info(TAG, "[xyj][destroy][组件管理器销毁]")
        onDestroy()
        moduleMap.clear()
    }

    /**
     * PK事件:PK清空
     */
    fun onPkEmpty() {
        MLog.info(TAG, "onPkEmpty")
        moduleMap.values.forEach { module ->
            module.onPkEmpty()
        }
    }

    /**
     * PK事件:PK开始
     */
    fun onPkStart() {
        moduleMap.values.forEach { module ->
            module.onPkStart()
        }
    }

    /**
     * PK事件:PK中途
     */
    fun onPkGoing(phase: Int) {
        moduleMap.values.forEach { module ->
            module.onPkGoing(phase)
        }
    }

    /**
     * PK事件:PK结束
     */
    fun onPkEnd() {
        moduleMap.values.forEach { module ->
            module.onPkEnd()
        }
    }


    fun onDestroy() {
        moduleMap.values.forEach { module ->
            module.onDestroy()
        }
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        moduleMap.values.forEach { module ->
            module.onOrientationChanged(isLandscape)
        }
    }
}
