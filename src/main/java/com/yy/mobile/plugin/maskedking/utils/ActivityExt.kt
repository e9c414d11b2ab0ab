/*
 * Reports whether an Activity can still be used. It returns false and logs the cause when the
 * Activity is null, finishing or destroyed, and the destroyed check runs only on API 17 and later,
 * where isDestroyed exists.
 */
package com.yy.mobile.plugin.maskedking.utils

import android.app.Activity
import android.os.Build

import tv.athena.klog.api.KLog

object ActivityExt {
    const val TAG = "ActivityExt"

    fun isActivityValid(activity: Activity?): Boolean {
        if (null == activity) {
            KLog.i(TAG, "null == activity!")

            return false
        }
        if (activity.isFinishing) {
            KLog.i(TAG, "activity: ${activity.componentName.toShortString()} is isFinishing")

            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
            KLog.i(TAG, "activity: ${activity.componentName.toShortString()} is isDestroyed")

            return false
        }

        return true
    }

}
