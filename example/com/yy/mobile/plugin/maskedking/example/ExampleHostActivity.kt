/*
 * Runs a live room with a single vertical layout that starts with the anchor video frame; the PK
 * container is inflated up front but attached only when the party starts. onCreate registers the
 * core factory and the user's uid and anchor flag, then wires three hooks before it calls
 * MskPLuginMain.load. The hooks are a task-close callback that unloads, a party-start subscription
 * that hands over the PK container, and a template subscription that swaps the anchor video
 * fragment. Because the hooks come first, anything the plug-in posts while loading already has a
 * subscriber. Orientation changes are forwarded, and onDestroy tears everything down.
 */
package com.yy.mobile.plugin.maskedking.example

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.duowan.mobile.entlive.events.IPKClient_OnMaskedPartyStart_EventArgs
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.pk.ChangeToMaskedKingPKTemplateArgs
import com.yy.mobile.liveapi.maskedking.pk.MaskedKingPkContract
import com.yy.mobile.plugin.maskedking.Constant
import com.yy.mobile.plugin.maskedking.MskPLuginMain
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yymobile.core.CoreFactory
import com.yymobile.core.host.HostDartsFactory
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.mobilelive.MobileLiveCoreStandIn
import com.yymobile.liveapi.plugincenter.PluginCenterApi
import io.reactivex.disposables.CompositeDisposable
import tv.athena.util.toast.ToastUtil

/**
 * The example host: a live room that does the host's part only. It sets its stand-in cores (who
 * is logged in, whether they are the live anchor), unloads the plug-in when the plug-in closes
 * itself, adds the PK view and the anchor video block when the plug-in asks, then loads it.
 */
class ExampleHostActivity : FragmentActivity() {
    companion object {
        const val EXTRA_UID = "uid"
        const val EXTRA_ANCHOR = "anchor"
        /**
         * Kept in the companion, so every activity instance adds this same factory object to
         * CoreFactory in onCreate.
         */
        private val hostCores = HostDartsFactory()
    }

    /**
     * These are public so the example run and the tests can reach the views. All three are set at
     * the top of onCreate and must not be read before it.
     */
    lateinit var root: LinearLayout
    lateinit var pkContainer: View
    lateinit var anchorVideoFrame: FrameLayout
    /**
     * Holds the two bus subscriptions made in onCreate; onDestroy clears it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The frame needs an id because the fragment transactions below use it to address the
        // container, both to replace and to find the current fragment.
        anchorVideoFrame = FrameLayout(this).apply { id = View.generateViewId() }
        root.addView(anchorVideoFrame)
        // Passing root with attachToRoot false gives the view LinearLayout params without adding
        // it; it joins the tree only on the first party-start event.
        pkContainer = layoutInflater.inflate(R.layout.msk_layout_pk_container, root, false)
        setContentView(root)

        CommonPref.init(this)
        ToastUtil.setContext(this)
        CoreFactory.addDartsFactory(hostCores)
        // A missing uid extra gives 0, and a missing anchor extra gives false. The cast on the
        // next line requires the factory just added to supply MobileLiveCoreStandIn for
        // IMobileLiveCore.
        LoginUtil.setUid(intent.getLongExtra(EXTRA_UID, 0L))
        (CoreFactory.getCore(IMobileLiveCore::class.java) as MobileLiveCoreStandIn)
            .setLoginUserMobileLive(intent.getBooleanExtra(EXTRA_ANCHOR, false))
        // The plug-in reports closed tasks here. Only the two plug-in task ids unload it; other
        // ids are ignored. Since unload returns early when nothing is loaded, a second matching id
        // does nothing.
        CoreApiManager.getInstance().registerApi(PluginCenterApi::class.java, PluginCenterApi { taskId ->
            if (taskId == Constant.TASK_ID || taskId == Constant.TASK_ID2) MskPLuginMain.unload()
        })
        disposables.add(RxBus.getDefault().register(IPKClient_OnMaskedPartyStart_EventArgs::class.java, true)
            .subscribe {
                // The parent check keeps a repeated start event from adding the same view twice,
                // which a ViewGroup rejects for a view that already has a parent.
                if (pkContainer.parent == null) root.addView(pkContainer)
                // addPkView itself returns early once its module manager exists, so only the first
                // start builds modules.
                MskPLuginMain.addPkView(pkContainer)
            })
        disposables.add(RxBus.getDefault().register(ChangeToMaskedKingPKTemplateArgs::class.java, true)
            .subscribe { args ->
                val component = MaskedKingPkContract.getAnchorMaskedKingPkVideoComponent() as? Fragment
                val transaction = supportFragmentManager.beginTransaction()
                // The replace branch is taken only on a start that has a fragment to show. An end
                // event, or a component that is null or not a Fragment, removes whatever sits in
                // the frame. If the frame is empty, an empty transaction is committed.
                if (args.isStart && component != null) {
                    transaction.replace(anchorVideoFrame.id, component)
                } else {
                    supportFragmentManager.findFragmentById(anchorVideoFrame.id)?.let { transaction.remove(it) }
                }
                // The commit allows state loss, so an event that arrives after the activity saved
                // its state does not throw.
                transaction.commitAllowingStateLoss()
            })

        // load runs last, after the cores, uid and hooks above are in place.
        MskPLuginMain.load(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape gives true; portrait and undefined both give false.
        MskPLuginMain.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onDestroy() {
        // The subscriptions go first, so no party-start or template event reaches the plug-in
        // while it unloads.
        disposables.clear()
        MskPLuginMain.unload()
        super.onDestroy()
    }
}
