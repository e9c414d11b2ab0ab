/*
 * Shortens a string longer than maxLen to its first maxLen - 1 characters plus "...", e.g.
 * ("abcdef", 4) gives "abc...".
 */
package com.yy.mobile.plugin.maskedking.utils

/**
 *
 * 超过限制长度时截断，末尾显示点点点
 *
 */
object TextUtils {

    fun handleMaxText(str:String,maxLen:Int):String {
        val length = str.length
        if (length > maxLen) {
            //已经超过maxLen个字符
            return str.substring(0, maxLen - 1) + "..."
        }
        return str
    }
}
