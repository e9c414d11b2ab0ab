package com.yy.mobile.util

/** Stand-in for the host app's Kotlin helper: runs a block and turns an exception into null. */

import com.yy.mobile.util.log.MLog

/** Returns the block's value, or null when the block throws an [Exception] (the exception is logged). */
fun <T> Try(block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        MLog.debug("Try", "block failed: %s", e.toString())
        null
    }
}
