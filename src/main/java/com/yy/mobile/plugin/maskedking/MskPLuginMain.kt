/*
 * Drives the plug-in's life in a room as a singleton. load is guarded by mLoaded: it registers the
 * plug-in's cores, builds three controllers, asks for the PK state and, for a live anchor only,
 * queries the entrance and posts a show-entrance dialog event. addPkView builds the modules once.
 * PkGameController reports game states back through IGameLifeCycle, and these are forwarded to the
 * module manager, which stays null until addPkView, so earlier states change nothing. unload
 * disposes everything and clears shared data so a later load starts fresh.
 */
package com.yy.mobile.plugin.maskedking

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.yy.android.sniper.apt.darts.`maskedking$$$DartsFactory$$$proxy`
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.component.IGameLifeCycle
import com.yy.mobile.plugin.maskedking.component.controller.MaskedArController
import com.yy.mobile.plugin.maskedking.component.controller.PkDialogController
import com.yy.mobile.plugin.maskedking.component.controller.PkGameController
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.data.InviteCountDownStatus
import com.yy.mobile.plugin.maskedking.module.FirstGuideModule
import com.yy.mobile.plugin.maskedking.module.PKBarModule
import com.yy.mobile.plugin.maskedking.module.PKMainZoneModule
import com.yy.mobile.plugin.maskedking.module.PresenterPKBarModule
import com.yy.mobile.plugin.maskedking.module.base.PKModuleManager
import com.yy.mobile.util.Try
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import com.yymobile.core.mobilelive.IMobileLiveCore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The plug-in's start: the host calls load when the plug-in opens in a live room, addPkView when
 * it answers the PK view request with its container, and unload when the plug-in is closed.
 */
object MskPLuginMain : IGameLifeCycle {
    private const val TAG = "MskPLuginMain"

    /**
     * The factory is created once with the object, so every load adds this same factory instance.
     */
    private val mDartsFactory = `maskedking$$$DartsFactory$$$proxy`()
    /**
     * The flag guards both load and unload, so a repeated call in either direction does nothing.
     */
    private var mLoaded = false
    /**
     * The activity is held only between load and unload; addPkView needs it and returns early
     * without it.
     */
    private var mActivity: FragmentActivity? = null
    private var mPkGameController: PkGameController? = null
    private var mPkDialogController: PkDialogController? = null
    private var mMaskedArController: MaskedArController? = null
    private var mModuleManager: PKModuleManager? = null
    /**
     * This is set only for live anchors; unload disposes it so a late entrance reply posts no
     * dialog.
     */
    private var mEntranceDispose: Disposable? = null

    @JvmStatic
    fun isPkLoaded(): Boolean = mLoaded

    @JvmStatic
    fun load(activity: FragmentActivity) {
        if (mLoaded) return
        MLog.info(TAG, "load")
        // The flag is set before any other work, so a call to load made while loading returns at
        // once.
        mLoaded = true
        mActivity = activity
        // The factory must be added before the IMaskPartyCore lookup below, which relies on it.
        CoreFactory.addDartsFactory(mDartsFactory)
        PluginBus.INSTANCE.get()
        MaskedKingDataCenter.init()
        mPkDialogController = PkDialogController(activity)
        mMaskedArController = MaskedArController()
        // The controller receives this object as its IGameLifeCycle, so its state calls come back
        // through onPkEmpty, onPkGoing and onPkEnd.
        mPkGameController = PkGameController(activity, this).apply { attach() }
        val core = CoreFactory.getCore(IMaskPartyCore::class.java)
        core.maskedpkReq()
        // Only the live anchor is offered the entrance; viewers get the PK request alone.
        if (CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive) {
            mEntranceDispose = core.queryPkEntrance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsp ->
                    RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_PK_ENTRANCE, bundleOf(
                        "FRIEND_STATUS" to rsp.friendStatus.toInt(),
                        "RANDOM_STAGE" to rsp.randomStage.toInt(),
                        "RANDOM_INFO" to (rsp.extends["randomInfo"] ?: ""),
                        "ENTRANCE_INFO" to (rsp.extends["gameContent"] ?: ""),
                        "MESSAGE" to rsp.message,
                        "CHANGE_TIME" to (Try { rsp.extends["changeTime"]?.toLong() } ?: 0L)
                    )))
                }, { error ->
                    MLog.error(TAG, "queryPkEntrance error:$error")
                })
        }
    }

    /**
     * The host's answer to IPKClient_OnMaskedPartyStart_EventArgs: the container of its
     * masked-party template, holding the module_pk_bar and module_pk_zone hosts.
     */
    @JvmStatic
    fun addPkView(container: View) {
        val activity = mActivity ?: return
        // Only the first container builds modules; later calls are ignored until unload resets the
        // manager.
        if (mModuleManager != null) return
        // The presenter check is read once, here. A presenter uid that is not 0 selects
        // PresenterPKBarModule for the bar, and a later change does not swap the bar.
        val hasPresenter = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.presenterUid != 0L
        mModuleManager = PKModuleManager().apply {
            create(activity, container) {
                listOf(
                    "bar" to if (hasPresenter) PresenterPKBarModule::class.java else PKBarModule::class.java,
                    "zone" to PKMainZoneModule::class.java,
                    "guide" to FirstGuideModule::class.java
                )
            }
            // onPkStart runs right after create, on the manager that was just built.
            onPkStart()
        }
        // Now that isAddPkView is true, the controller is asked to update so the new modules can
        // receive the current state.
        mPkGameController?.update()
    }

    @JvmStatic
    fun onOrientationChanged(isLandscape: Boolean) {
        // This has no effect before addPkView, because the manager is still null.
        mModuleManager?.onOrientationChanged(isLandscape)
    }

    @JvmStatic
    fun unload() {
        if (!mLoaded) return
        MLog.info(TAG, "unload")
        // Subscriptions and controllers are stopped before the modules are destroyed and the
        // references dropped. Shared data is cleared next, and mLoaded is reset last.
        mEntranceDispose?.dispose()
        mPkGameController?.dispose()
        mPkDialogController?.dispose()
        mMaskedArController?.onDispose()
        mModuleManager?.destroy()
        mPkGameController = null
        mPkDialogController = null
        mMaskedArController = null
        mModuleManager = null
        mActivity = null
        // The data center and the invite countdown are static, so they must be cleared for the
        // next load to start empty.
        MaskedKingDataCenter.clear()
        InviteCountDownStatus.clear()
        mLoaded = false
    }

    /**
     * Until addPkView, the manager is null and these state calls are dropped.
     */
    override fun onPkEmpty() {
        mModuleManager?.onPkEmpty()
    }

    override fun onPkGoing(state: Int) {
        mModuleManager?.onPkGoing(state)
    }

    override fun onPkEnd() {
        mModuleManager?.onPkEnd()
    }

    /**
     * The result is true only between addPkView and unload.
     */
    override fun isAddPkView(): Boolean = mModuleManager != null
}
