/*
 * A full-screen popup that reads the stored white-list invite notice when its view is created and
 * shows its content. Both buttons go through answer, which sends the reply with the notice's uid
 * and gameId and then posts the hide event that DialogManger acts on.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkInviteNotify
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

/**
 * Shows the stored white-list invite notice; accept answers type 3 and refuse type 2, then the
 * dialog asks to be closed.
 */
class WhiteListInviteDialog : BasePopupComponent() {
    private val TAG = "WhiteListInviteDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.msk_dialog_white_list_invite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The notice is read once, at view creation, so a notice stored later is not shown until
        // the view is rebuilt.
        val notice = ICoreManagerBase.getCore(IMaskPartyCore::class.java).getMaskedpkInviteNotify()
        view.findViewById<TextView>(R.id.tips_text).text = notice.content
        view.findViewById<TextView>(R.id.msk_accept).setOnClickListener { answer(notice, 3) }
        view.findViewById<TextView>(R.id.msk_refuse).setOnClickListener { answer(notice, 2) }
    }

    private fun answer(notice: MaskedPkInviteNotify, type: Int) {
        // The reply and any error are only logged; the result does not change whether the dialog
        // closes.
        ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkInviteReq(type, notice.uid, notice.gameId).subscribe({
            MLog.info(TAG, "maskedpkInviteReq, $it")
        }, {
            MLog.info(TAG, "maskedpkInviteReq", it)
        })
        // The hide event is posted right after the request is sent, without waiting for the reply,
        // so the dialog closes even when the request fails.
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.HIDE_WHITE_LIST_INVITE))
    }
}
