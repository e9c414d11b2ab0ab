package com.yy.mobile.kotlinex

/** Stand-in for the host app's Kotlin helper: runs a block only when a condition holds. */

/** Returns the block's value when this is true, null when false (for `cond.does { ... } ?: run { ... }`). */
inline fun <T> Boolean.does(block: () -> T): T? = if (this) block() else null
