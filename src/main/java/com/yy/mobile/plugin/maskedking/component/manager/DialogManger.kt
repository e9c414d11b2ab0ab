/*
 * Turns dialog bus events into opening and closing the party's popups on one FragmentActivity.
 * Constructing the manager binds it to the bus through DialogMangerEventBinder, which calls
 * showDialog for each MaskedKing_OnDialogShow_EventArgs. showDialog reads the event's type code
 * and either calls one private show or hide method per popup or opens the leave confirmation held
 * by mDialogMgr. Each popup has its own nullable field: the show methods fill it and the hide
 * methods clear it, so the field also records whether the popup is open. dispose closes every
 * dialog and then unbinds the events.
 */
package com.yy.mobile.plugin.maskedking.component.manager

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialog
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener
import com.yy.mobile.plugin.maskedking.MaskedKingDataCenter
import com.yy.mobile.plugin.maskedking.component.diaolog.InviteFriendsListDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskBeInvitedDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskEntranceMainDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskFriendEntranceDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskFriendTimeConfDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.WhiteListInviteDialog
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.utils.PluginUtils
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import com.yy.mobile.plugin.maskedking.utils.isNotNullAndValid
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

class DialogManger(context: FragmentActivity) : EmptyEventCompat() {
    private val TAG = "【蒙面派对-DialogManger]"
    /**
     * Action codes carried in the event's type field. Most come in show and hide pairs, 7 asks for
     * the leave confirmation, and 0 closes everything. Any other value makes showDialog do
     * nothing.
     */
    class DIALOG_ACTION {
        companion object {
            const val CLOSE_ALL = 0
            const val SHOW_WHITE_LIST_INVITE = 1
            const val HIDE_WHITE_LIST_INVITE = 2
            const val SHOW_PK_ENTRANCE = 3
            const val HIDE_PK_ENTRANCE = 4
            const val SHOW_FRIEND_ENTRANCE = 5
            const val HIDE_FRIEND_ENTRANCE = 6
            const val LEVECOMFIRE = 7
            const val SHOW_TIME_CONF = 8
            const val HIDE_TIME_CONF = 9
            const val SHOW_BE_INVITED_DIALOG = 10
            const val HIDE_BE_INVITED_DIALOG = 11
            const val SHOW_INVITE_FRIENDS_LIST_DIALOG = 12
            const val HIDE_INVITE_FRIENDS_LIST_DIALOG = 13
        }
    }

    /**
     * Host activity; it supplies the fragment manager that every popup is shown with.
     */
    private var mContext = context
    /**
     * Each popup field stays non-null from a successful show until its hide method runs, and only
     * the hide methods clear it. For the show methods that test the field, a popup closed some
     * other way therefore blocks new shows until a hide or close-all event arrives.
     */
    private var mWhiteListInviteDialog: PopupComponent? = null
    private var mPKEntranceDialog: PopupComponent? = null
    private var mFriendEntranceDialog: PopupComponent? = null
    private var mTimeConfDialog: PopupComponent? = null
    private var mBeInvitedDialog: PopupComponent? = null
    private var mInviteFriendsListDialog: PopupComponent? = null

    /**
     * Holds the leave confirmation dialog; removeAllDialog dismisses it along with the popups.
     */
    private val mDialogMgr = DialogLinkManager(context)

    private var mEventBinder: EventBinder? = null

    /**
     * Binding in init means events are received as soon as the manager is constructed.
     */
    init {
        onEventBind()
    }

    /**
     * Does nothing if the field is already set, so a duplicate show event keeps the open popup and
     * its original bundle.
     */
    private fun showWhiteListInviteDialog(bundle: Bundle?) {
        if (null == mWhiteListInviteDialog) {
            try {
                // If the call throws or returns null, the non-null cast throws. The error is
                // logged and the field stays null, so the next show event tries again.
                mWhiteListInviteDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    WhiteListInviteDialog::class.java,
                    "WhiteListInviteDialog"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "showWhiteListInviteDialog error: $e")
            }
        }
    }

    /**
     * The field is cleared even when dismissal throws, so the next show builds a fresh popup.
     * dismissAllowingStateLoss lets this run after the activity has saved its state.
     */
    private fun hideWhiteListInviteDialog() {
        try {
            mWhiteListInviteDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            MLog.error(TAG, "hideWhiteListInviteDialog error: $e")
        }
        mWhiteListInviteDialog = null

    }

    /**
     * Same single-instance rule as the white-list popup: while the field is set, a second show is
     * ignored.
     */
    private fun showPKEntranceDialog(bundle: Bundle?) {
        if (null == mPKEntranceDialog) {
            try {
                mPKEntranceDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    MskEntranceMainDialog::class.java,
                    "MskEntranceMainDialog"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "showPKEntranceDialog error: $e")
            }
        }
    }

    private fun hidePKEntranceDialog() {
        try {
            mPKEntranceDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            MLog.error(TAG, "showPKEntranceDialog error: $e")
        }
        mPKEntranceDialog = null
    }

    /**
     * Same single-instance rule; showDialog resets the minimized flag before calling this.
     */
    private fun showFriendEntranceDialog(bundle: Bundle?) {
        if (null == mFriendEntranceDialog) {
            try {
                mFriendEntranceDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    MskFriendEntranceDialog::class.java,
                    "MskFriendEntranceDialog"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "showFriendEntranceDialog error: $e")
            }
        }
    }

    private fun hideFriendEntranceDialog() {
        try {
            mFriendEntranceDialog?.dismissAllowingStateLoss()

        } catch (e: Exception) {
            MLog.error(TAG, "hideFriendEntranceDialog error: $e")
        }
        mFriendEntranceDialog = null
    }

    private fun showTimeConfDialog(bundle: Bundle?) {
        // Hiding first guarantees that the null check below passes. So, unlike the other popups, a
        // repeated show replaces the open time configuration popup with one built from the new
        // bundle.
        hideTimeConfDialog()
        if (null == mTimeConfDialog) {
            try {
                mTimeConfDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    MskFriendTimeConfDialog::class.java,
                    "MskFriendTimeConfDialog"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "showTimeConfDialog error: $e")
            }
        }
    }

    private fun hideTimeConfDialog() {
        try {
            mTimeConfDialog?.dismissAllowingStateLoss()

        } catch (e: Exception) {
            MLog.error(TAG, "hideTimeConfDialog error: $e")
        }
        mTimeConfDialog = null
    }

    /**
     * Same single-instance rule as the other popups, keyed on mBeInvitedDialog.
     */
    private fun showBeInvitedDialog(bundle: Bundle?) {
        if (null == mBeInvitedDialog) {
            try {
                mBeInvitedDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    MskBeInvitedDialog::class.java,
                    "MskBeInvitedDialog"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "MskBeInvitedDialog error: $e")
            }
        }
    }

    private fun hideBeInvitedDialog() {
        try {
            mBeInvitedDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            MLog.error(TAG, "hideBeInvitedDialog error: $e")
        }
        mBeInvitedDialog = null
    }

    /**
     * The popup is added under the tag "InviteFriendsComponent", which differs from its class
     * name.
     */
    private fun showInviteFriendsListDialog(bundle: Bundle?){
        if (null == mInviteFriendsListDialog) {
            try {
                mInviteFriendsListDialog = ViewUtils.showPopupComponent(
                    mContext,
                    mContext.supportFragmentManager,
                    bundle,
                    InviteFriendsListDialog::class.java,
                    "InviteFriendsComponent"
                ) as PopupComponent
            } catch (e: Exception) {
                MLog.error(TAG, "MskBeInvitedDialog error: $e")
            }
        }
    }


    private fun hideInviteFriendsListDialog(){
        try {
            mInviteFriendsListDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            MLog.error(TAG, "hideInviteFriendsListDialog error: $e")
        }
        mInviteFriendsListDialog = null
    }


    @BusEvent
    fun showDialog(busEvent: MaskedKing_OnDialogShow_EventArgs) {
        // Events that arrive while the activity fails isNotNullAndValid are dropped before any
        // fragment work.
        if (!mContext.isNotNullAndValid()) return
        MLog.info(TAG, "showDialog: $busEvent")
        if (busEvent.type == DIALOG_ACTION.CLOSE_ALL) {
            removeAllDialog()
        } else if (busEvent.type == DIALOG_ACTION.SHOW_WHITE_LIST_INVITE) {
            showWhiteListInviteDialog(busEvent.bundle)
        } else if (busEvent.type == DIALOG_ACTION.HIDE_WHITE_LIST_INVITE) {
            hideWhiteListInviteDialog()
        } else if (busEvent.type == DIALOG_ACTION.SHOW_PK_ENTRANCE) {
            showPKEntranceDialog(busEvent.bundle)
        } else if (busEvent.type == DIALOG_ACTION.HIDE_PK_ENTRANCE) {
            // A missing bundle or key reads as false, so the plugin closes only when the event
            // asks for it explicitly. The popup is hidden before that happens.
            val isClosePlugin: Boolean = busEvent.bundle?.getBoolean("isClosePlugin", false) ?: false
            hidePKEntranceDialog()
            if (isClosePlugin) PluginUtils.closeMaskedPkPlugin()

        } else if (busEvent.type == DIALOG_ACTION.SHOW_FRIEND_ENTRANCE) {
            // Showing the friend entrance clears the shared minimized flag; the hide branch sets
            // it again from the event.
            MaskedKingDataCenter.isMin = false
            showFriendEntranceDialog(busEvent.bundle)
        } else if (busEvent.type == DIALOG_ACTION.HIDE_FRIEND_ENTRANCE) {
            val isClosePlugin: Boolean = busEvent.bundle?.getBoolean("isClosePlugin", false) ?: false
            // isMin both records the minimized state in MaskedKingDataCenter and decides whether
            // the PK entrance popup is hidden too.
            val isMin: Boolean = busEvent.bundle?.getBoolean("isMin", false) ?: false
            MaskedKingDataCenter.isMin = isMin
            MLog.debug(TAG,"isClosePlugin:$isClosePlugin, isMin:$isMin")
            // The friend entrance popup is hidden whatever the flags say.
            hideFriendEntranceDialog()
            if (null != mPKEntranceDialog && isMin) {
                hidePKEntranceDialog()
            }
            // The plugin closes only when no PK entrance popup remains. Example: with the PK popup
            // open, isMin true and isClosePlugin true hide it and then close the plugin. With
            // isMin false and isClosePlugin true, both the PK popup and the plugin stay open.
            if (null == mPKEntranceDialog && isClosePlugin) PluginUtils.closeMaskedPkPlugin()
        } else if (busEvent.type == DIALOG_ACTION.LEVECOMFIRE) {
            // isHost only picks which of the two prompt texts is shown; both offer the same two
            // buttons.
            val isHost: Boolean = busEvent.bundle?.getBoolean("isHost", false) ?: false
            mDialogMgr.showDialog(
                OkCancelDialog(
                    if(isHost)"你确定要解散本场蒙面派对吗？" else "你确定要退出蒙面派对吗？",
                    "退出",
                    "继续玩",
                    object : OkCancelDialogListener {
                        // Confirming sends the leave-team request through IMaskPartyCore. This
                        // branch closes no popup itself.
                        override fun onOk() {
                            //确认离开组队
                            ICoreManagerBase.getCore(IMaskPartyCore::class.java).friendModLeaveTeamReq()
                        }

                        // Cancel takes no further action.
                        override fun onCancel() {

                        }
                    }
                )
            )
        } else if (busEvent.type == DIALOG_ACTION.SHOW_TIME_CONF) {
            showTimeConfDialog(busEvent.bundle)
        } else if (busEvent.type == DIALOG_ACTION.HIDE_TIME_CONF) {
            hideTimeConfDialog()
        } else if (busEvent.type == DIALOG_ACTION.SHOW_BE_INVITED_DIALOG) {
            showBeInvitedDialog(busEvent.bundle)
        } else if (busEvent.type == DIALOG_ACTION.HIDE_BE_INVITED_DIALOG) {
            hideBeInvitedDialog()
        }else if (busEvent.type == DIALOG_ACTION.SHOW_INVITE_FRIENDS_LIST_DIALOG) {
            showInviteFriendsListDialog(busEvent.bundle)
        }else if (busEvent.type == DIALOG_ACTION.HIDE_INVITE_FRIENDS_LIST_DIALOG) {
            hideInviteFriendsListDialog()
        }
    }

    /**
     * Closes every popup and the confirmation first, then stops event delivery.
     */
    fun dispose() {
        MLog.info(TAG, "dispose")

        removeAllDialog()
        onEventUnBind()
    }

    /**
     * Each hide method only clears the field when its popup is not open, so this may run
     * repeatedly, including from both CLOSE_ALL and dispose.
     */
    private fun removeAllDialog() {
        MLog.debug(TAG, "removeAllDialog")
        hideWhiteListInviteDialog()
        hidePKEntranceDialog()
        hideFriendEntranceDialog()
        hideBeInvitedDialog()
        hideInviteFriendsListDialog()
        hideTimeConfDialog()
        // Also closes the leave confirmation if it is showing.
        mDialogMgr.dismissDialog()
    }

    /**
     * The binder is created once and reused. While it stays bound, its bindEvent ignores further
     * calls, so calling this again adds no second subscription.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = DialogMangerEventBinder()
        }
        mEventBinder?.bindEvent(this)
    }

    /**
     * Delegates to the binder, which holds the subscription made in onEventBind.
     */
    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}
