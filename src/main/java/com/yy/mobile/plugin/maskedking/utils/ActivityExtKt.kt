@file:JvmName("ActivityExtKt")

package com.yy.mobile.plugin.maskedking.utils

import android.app.Activity

/**
 * 判断 Activity 不为空且没有正在结束或被销毁
 */
fun Activity?.isNotNullAndValid(): Boolean = ActivityExt.isActivityValid(this)
