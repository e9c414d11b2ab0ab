/*
 * Formats a Long with comma grouping, e.g. 1234567 becomes "1,234,567", and if DecimalFormat
 * throws, it logs the error and returns "0".
 */
package com.yy.mobile.plugin.maskedking.utils

import com.yy.mobile.util.log.MLog

import java.text.DecimalFormat

/**
 *
 * 格式化数字
 *
 */
object NumFormatUtils {
      val TAG = "NumFormatUtils"

    /**
     * 格式化数字 例如3000-->3,000; 30000000-->30,000,000
     */
    fun format(num: Long): String{
        var formatted = "0"
        try {
            formatted = DecimalFormat("#,###,###").format(num)
        }catch (e:Exception){
            MLog.error(TAG, "format error:${e}")
        }

        return formatted
    }
}
