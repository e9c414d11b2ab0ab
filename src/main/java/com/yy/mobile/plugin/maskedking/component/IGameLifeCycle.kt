/*
 * MskPLuginMain implements it, passing each state call to its modules and answering isAddPkView by
 * whether they exist.
 */
package com.yy.mobile.plugin.maskedking.component

/**
 * What PkGameController tells the plug-in's PK view as the game state changes.
 */
interface IGameLifeCycle {
    fun onPkEmpty()

    fun onPkGoing(state: Int)

    fun onPkEnd()

    fun isAddPkView(): Boolean
}
