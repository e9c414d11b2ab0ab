/*
 * Opens and closes two popups, the help component and the random entrance dialog, on a
 * FragmentManager in response to MaskedKing_OnWebShow_EventArgs from the bus. Construction binds
 * through WebPopComponentManagerEventBinder, which calls showDialog, and showDialog maps the type
 * code to a show or hide method. Each popup has one nullable field that its show method sets and
 * its hide method clears. dispose unbinds events and then hides both popups.
 */
package com.yy.mobile.plugin.maskedking.component.manager

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.plugin.maskedking.component.diaolog.MaskedHelpComponent
import com.yy.mobile.plugin.maskedking.component.diaolog.MskRandomEntranceDialog
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.util.log.MLog

class WebPopComponentManager(private val fragmentManager: FragmentManager) :EmptyEventCompat() {
    /**
     * Type codes read from the event: 0 closes both popups, and 1 to 4 show or hide one of them.
     */
    companion object{
        const val CLOSE_ALL = 0
        const val SHOW_HELP = 1
        const val HIDE_HELP = 2
        const val SHOW_RAND_ENTRANCE = 3
        const val HIDE_RAND_ENTRANCE = 4
    }
    private val TAG = "WebPopComponentManager"
    private var mMaskedHelpComponent: MaskedHelpComponent? = null
    private var mRandEntranceDialog: MskRandomEntranceDialog? = null

    private var mEventBinder: EventBinder? = null
    init {
        onEventBind()
    }
    /**
     * There is no null check here. Each show builds a new component from the bundle and overwrites
     * the field, so hide reaches only the most recent one.
     */
    private fun showHelpWebDialog(bundle: Bundle?) {
        mMaskedHelpComponent = MaskedHelpComponent(bundle)
        mMaskedHelpComponent?.show(fragmentManager)
    }

    /**
     * The field is cleared even if hide throws, so a later hide does nothing and a later show
     * starts fresh.
     */
    private fun hideHelpWebDialog(){
        try {
            mMaskedHelpComponent?.hide()
        } catch (e: Exception) {
            MLog.error(TAG, "hideHelpWebDialog error:$e")
        }
        mMaskedHelpComponent = null
    }

    /**
     * Same overwrite rule as the help popup: each call creates a new instance through newInstance.
     */
    private fun showRandEntranceDialog(bundle: Bundle?) {
        mRandEntranceDialog = MskRandomEntranceDialog.newInstance(bundle)
        mRandEntranceDialog?.show(fragmentManager)
    }
    private fun hideRandEntrancDialog() {
        try {
            mRandEntranceDialog?.hide()
        } catch (e: Exception) {
            MLog.error(TAG, "hideRandEntrancDialog error:$e")
        }
        mRandEntranceDialog = null
    }
    @BusEvent
    fun showDialog(busEvent: MaskedKing_OnWebShow_EventArgs) {
        // Codes not listed fall through to the empty else.
        when (busEvent.type) {
            CLOSE_ALL -> {
                removeAllDialog()
            }
            SHOW_HELP -> {
                showHelpWebDialog(busEvent.bundle)
            }
            HIDE_HELP -> {
                hideHelpWebDialog()
            }
            SHOW_RAND_ENTRANCE -> {
                showRandEntranceDialog(busEvent.bundle)
            }
            HIDE_RAND_ENTRANCE -> {
                hideRandEntrancDialog()
            }
            else -> {}
        }
    }
    /**
     * Unbinds first, then closes; this is the reverse of the order in DialogManger.dispose.
     */
    fun dispose() {
        onEventUnBind()
        removeAllDialog()
    }

    private fun removeAllDialog() {
        hideHelpWebDialog()
        hideRandEntrancDialog()
    }
    /**
     * The binder is made once; later calls reuse it.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = WebPopComponentManagerEventBinder()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}
