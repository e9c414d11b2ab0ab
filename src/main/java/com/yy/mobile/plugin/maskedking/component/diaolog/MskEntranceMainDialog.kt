/*
 * Shows the masked-king entry popup, with a random-match button, a friend-mode button, help and
 * close. Its starting state comes from the fragment arguments. If the change timestamp lies in the
 * future, a main-thread timer queries the party core at that moment. The response overwrites the
 * fields, rebinds the texts and arms the next timer, so the popup keeps refreshing itself while
 * open. Back, the close button, the empty area and cancel all route to closing the plugin, and
 * both subscriptions are disposed in onDestroy.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.yy.mobile.RxBus
import com.yy.mobile.memoryrecycle.views.YYImageView
import com.yy.mobile.memoryrecycle.views.YYLinearLayout
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.WebPopComponentManager
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.plugin.maskedking.utils.PluginUtils
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.Try
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class MskEntranceMainDialog : BasePopupComponent() {

    private val TAG = "MskEntranceMainDialog"
    private var rootView: View? = null

    //0-未开通，1-已开通
    private var mFriendStatus: Int = 0

    private var mRandomStage: Int = 0
    private var mRandomInfo: String = ""
    private var mEntranceInfo: String = ""

    //mFriendStatus=0时弹框信息
    private var mMessage: String = ""

    //修改时间戳(秒)
    private var mChangeTime: Long = 0

    /**
     * The pending refresh timer; mReqDispose below holds the in-flight entrance query.
     */
    private var mDispose: Disposable? = null
    private var mReqDispose: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        val args = arguments
        if (args != null) {
            mFriendStatus = args.getInt("FRIEND_STATUS", 0)
            mRandomStage = args.getInt("RANDOM_STAGE", 0)
            mRandomInfo = args.getString("RANDOM_INFO", "")
            mEntranceInfo = args.getString("ENTRANCE_INFO", "")
            // The default applies only when the key is absent; a server-provided empty message is
            // kept as is.
            mMessage = args.getString("MESSAGE", "当前暂不支持使用好友模式~")
            mChangeTime = args.getLong("CHANGE_TIME", 0)
        }
        MLog.info(TAG, "friendStatus: ${mFriendStatus}, randomStage:${mRandomStage}")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // In landscape the window is a right-hand panel at full height. Its width is 375
            // scaled by the system density, for example density 3 gives 1125 px. Portrait uses a
            // full-width bottom sheet.
            if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setGravity(Gravity.RIGHT or Gravity.BOTTOM)
                val width = (375f * Resources.getSystem().displayMetrics.density).toInt()
                window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                window.setGravity(Gravity.BOTTOM)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Dimming is removed so the screen behind stays undimmed around the transparent
            // window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The back key is consumed here, so the dialog's own cancel path does not run; the plugin
        // is closed directly instead.
        dialog.setOnKeyListener { _, keyCode, _ ->
            var consumed = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                consumed = true
                PluginUtils.closeMaskedPkPlugin()
            }
            consumed
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.msk_dialog_pk_entrance, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the asynchronous query response can rebind texts if the view exists.
        rootView = view
        updateLayout(view)
        updateView(view)
        // The click stream comes from ViewUtils.clicks with 250 as its argument; each emission
        // posts the random-entrance event for the web pop manager.
        ViewUtils.clicks(view.findViewById<View>(R.id.btn_rand), 250)
            .subscribe {
                RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(WebPopComponentManager.SHOW_RAND_ENTRANCE))
            }
        requireView().findViewById<YYImageView>(R.id.btn_close).setOnClickListener { PluginUtils.closeMaskedPkPlugin() }
        requireView().findViewById<YYLinearLayout>(R.id.nav_empty_space).setOnClickListener { PluginUtils.closeMaskedPkPlugin() }
        requireView().findViewById<ImageView>(R.id.iv_help).setOnClickListener {
            RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(WebPopComponentManager.SHOW_HELP))
        }
        // Runs after the views are bound and listeners set, so a scheduled response always finds
        // rootView assigned.
        refreshEntranceInfo()
    }

    @SuppressLint("CheckResult")
    private fun updateView(view: View) {
        (view.findViewById(R.id.tx_rand_info) as TextView).text = mRandomInfo
        (view.findViewById(R.id.msk_label) as TextView).text = mEntranceInfo
        //pk互好信息
        ViewUtils.clicks(view.findViewById<View>(R.id.btn_friend), 1000)
            .subscribe {
                // The status is read at click time, so a refreshed value from reqEntranceInfo
                // takes effect without re-creating the popup.
                if (mFriendStatus == 0) {
                    Toast.makeText(activity, mMessage, Toast.LENGTH_LONG).show()
                } else if (mFriendStatus == 1) {
                    CoreFactory.getCore(IMaskPartyCore::class.java).friendModJoinTeamReq()
                }

            }
    }

    private fun refreshEntranceInfo() {
        // Both are disposed first, so calling this again replaces the timer instead of adding a
        // second one.
        mDispose?.dispose()
        mReqDispose?.dispose()
        // Example: mChangeTime 1000 and now 940 give an offset of 60, so the query fires after 60
        // seconds; an offset of 0 or less schedules nothing.
        if (mChangeTime > 0) {
            val timeNow = System.currentTimeMillis() / 1000
            val offset = mChangeTime - timeNow
            if (offset > 0) {
                mDispose = Observable.timer(offset, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe({
                    reqEntranceInfo()
                }, { error ->
                    MLog.error(TAG, "refreshEntranceInfo error:$error")
                })
            }
        }
    }

    private fun reqEntranceInfo() {
        mReqDispose?.dispose()
        // The response is handled on the main thread because it writes fields and touches views.
        mReqDispose = CoreFactory.getCore(IMaskPartyCore::class.java).queryPkEntrance()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp ->
                MLog.info(TAG, "reqEntranceInfo rsp:${rsp}")
                val friendStatus = rsp.friendStatus.toInt()
                val randomStage = rsp.randomStage.toInt()
                // A missing extends key yields null and falls back to an empty string. A
                // non-numeric changeTime falls back to 0, which ends the refresh chain.
                val randomInfo = Try { rsp.extends["randomInfo"] } ?: ""
                val entranceInfo = Try { rsp.extends["gameContent"] } ?: ""
                val changeTime = Try { rsp.extends["changeTime"]?.toLong() } ?: 0L
                val message = rsp.message
                // All fields are written before updateView and refreshEntranceInfo, so the rebind
                // and the next timer both see the new values.
                mChangeTime = changeTime
                mFriendStatus = friendStatus
                mRandomStage = randomStage
                mRandomInfo = randomInfo
                mEntranceInfo = entranceInfo
                mMessage = message
                // If the view is not available, only the fields are updated.
                rootView?.run {
                    updateView(this)
                }
                // This arms the next refresh from the new changeTime. A timestamp that is equal to
                // now or already past stops further queries.
                refreshEntranceInfo()
            }, { error ->
                MLog.error(TAG, "onQueryPkEntranceInfo error:$error")
            })
    }

    /**
     * Changes main_content in landscape only, stretching it to full height and right-aligning it
     * when its params are RelativeLayout params. Portrait keeps the layout from XML.
     */
    private fun updateLayout(view: View) {
        val mainContent = view.findViewById<View>(R.id.main_content)
        val isLand = requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLand) {
            val contentLayoutParams = mainContent.layoutParams
            if (contentLayoutParams != null) {
                contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                (contentLayoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            mainContent.requestLayout()
        }
    }

    /**
     * Cancel by an outside touch also closes the whole plugin, not just this popup.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        PluginUtils.closeMaskedPkPlugin()
    }

    /**
     * Disposing here stops a pending timer or query from running reqEntranceInfo or updateView
     * after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDispose?.dispose()
        mReqDispose?.dispose()
    }
}
