/*
 * Shows a full-screen, non-cancelable invitation popup whose sender data (uid, nick, logoUrl,
 * seatId, gameId) comes from the fragment arguments. When the view is created it fills in the
 * avatar and nickname, wires the accept and refuse buttons and starts a 15-second countdown.
 * Accepting sends friendModInviteReq with code 3 and refusing sends it with code 2. Both stop the
 * countdown first. Accept, refuse and countdown completion each close the popup by posting a
 * HIDE_BE_INVITED_DIALOG event on RxBus rather than dismissing it here.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.bumptech.glide.Glide
import com.yy.mobile.RxBus
import com.yy.mobile.image.CircleImageView
import com.yy.mobile.plugin.maskedking.MaskedKingDataCenter
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class MskBeInvitedDialog: BasePopupComponent() {
    companion object {
        /**
         * Length of the countdown in seconds; the emission count below is derived from it.
         */
        private const val CD_SECOND = 15L
    }
    private val TAG = "MskBeInvitedDialog"
    /**
     * Kept so the countdown can be disposed on accept, refuse or view destruction; a late tick
     * would otherwise call requireView with no view and throw.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * These fields keep their defaults when arguments are absent or a key is missing.
     */
    private var uid = 0L
    private var nick = ""
    private var logoUrl = ""
    private var seatId = 0
    private var gameId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with the back-key listener, this leaves the buttons and the timeout as the only
        // ways out.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // dialog部分是一个window 需要去掉title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparency)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setGravity(Gravity.CENTER)
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Swallow the back key so the invitation can only be answered or time out
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        // Arguments are read here because onCreateDialog runs before onViewCreated, which reads
        // nick and logoUrl.
        extractArguments()
        return dialog
    }

    private fun extractArguments() {
        arguments?.let {
            uid = it.getLong("uid", 0L)
            nick = it.getString("nick", "")
            logoUrl = it.getString("logoUrl", "")
            seatId = it.getInt("seatId", 0)
            gameId = it.getString("gameId", "")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both layouts must contain the same view ids, since onViewCreated looks them up without
        // knowing which one was inflated.
        return if (MaskedKingDataCenter.isLandScape()) inflater.inflate(R.layout.msk_be_invited_land, container, false)
        else inflater.inflate(R.layout.msk_be_invited, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(requireActivity()).load(logoUrl).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
        requireView().findViewById<TextView>(R.id.tv_invite_nickname)?.apply {
            text = nick
        }
        requireView().findViewById<TextView>(R.id.msk_accept)?.apply {
            setOnClickListener {
                doAccept()
            }
        }
        requireView().findViewById<TextView>(R.id.msk_refuse)?.apply {
            setOnClickListener {
                doRefuse()
            }
        }
        startCountDown()
    }

    private fun startCountDown() {
        // intervalRange(0, 16, 0, 1s) emits 0 through 15 immediately and then once per second,
        // then completes.
        countDownDisposable = Flowable.intervalRange(0, CD_SECOND + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // For example, tick 0 shows "15s" and tick 15 shows "0s"; completion follows that
                // last tick.
                val second = CD_SECOND - it
                requireView().findViewById<TextView>(R.id.tv_countdown_seconds).apply {
                    text = "$second" + "s"
                }
            }, {
                MLog.error(TAG, "startCountDown", it)
            }, {
                // Timeout path: the popup is hidden without sending any accept or refuse request.
                hideDialog()
            })
    }

    private fun stopCountDown() {
        countDownDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here keeps pending ticks from touching the destroyed view.
        stopCountDown()
    }

    private fun doAccept() {
        stopCountDown()
        // Fire-and-forget: the result is only logged, and the popup hides without waiting for the
        // response.
        ICoreManagerBase.getCore(IMaskPartyCore::class.java).friendModInviteReq(3, uid, gameId, seatId).subscribe({
            MLog.info(TAG, "doAccept friendModInviteReq, $it")
        }, {
            MLog.info(TAG, "doAccept friendModInviteReq", it)
        })
        hideDialog()
    }

    private fun doRefuse() {
        stopCountDown()
        // Same request as accept, but with code 2; it is also not awaited.
        ICoreManagerBase.getCore(IMaskPartyCore::class.java).friendModInviteReq(2, uid, gameId, seatId).subscribe({
            MLog.info(TAG, "doRefuse friendModInviteReq, $it")
        }, {
            MLog.info(TAG, "doRefuse friendModInviteReq", it)
        })
        hideDialog()
    }

    private fun hideDialog() {
        MLog.info(TAG, "hideDialog")
        // Dismissal is delegated to whichever component handles this event on RxBus.
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.HIDE_BE_INVITED_DIALOG))
    }

}
