/*
 * A base for PK modules with no view: onViewAttach answers 0 and onCreateView gives null, which
 * leaves onInit as the one hook to override.
 */
package com.yy.mobile.plugin.maskedking.module.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A module without a view of its own: PKModuleManager only calls onInit.
 */
abstract class UserInvisibleModule : PKModule() {

    override fun onViewAttach(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View? = null

    /**
     * The default does nothing.
     */
    open fun onInit() {}
}
