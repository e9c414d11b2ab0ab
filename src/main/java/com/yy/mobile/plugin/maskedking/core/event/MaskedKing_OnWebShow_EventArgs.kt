/*
 * Has the same shape as the dialog event: a mutable integer type and an optional Bundle defaulting
 * to null, both printed by toString.
 */
package com.yy.mobile.plugin.maskedking.core.event

import android.os.Bundle

/**
 * H5展示
 */
open class MaskedKing_OnWebShow_EventArgs(var type: Int, var bundle: Bundle?= null) {
    override fun toString(): String {
        return "MaskedKing_OnWebShow_EventArgs(type=$type, bundle=$bundle)"
    }
}
