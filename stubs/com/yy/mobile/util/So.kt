package com.yy.mobile.util

/** Stand-in for the host app's Kotlin helper: runs a block only when a condition holds. */

/** Returns the block's value when this is true, null when false (for `cond.so { ... } ?: run { ... }`). */
inline fun <T> Boolean.so(block: () -> T): T? = if (this) block() else null
