/*
 * Drives a PK status bar: on view creation and on every PK notify event, updateData re-reads the
 * core's maskedpkNotify snapshot and switches the bar between a ready countdown, three VS rounds
 * and a punishment countdown. One Rx countdown, held in disposable, feeds the visible timer. At
 * one second left it asks the core for fresh info, and at 13 seconds left in a VS round it posts a
 * stop-animation event. Notice text slides in over the bar, and a delayed runnable slides it back
 * out. onDestroy undoes the marquee padding, the pending slide-out and the running countdown.
 */
package com.yy.mobile.plugin.maskedking.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.duowan.mobile.entlive.events.ChangeMarqueeTopPaddingEvent
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.maskedking.bean.Anchor
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.WebPopComponentManager
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_StopPKAnimation_EventArgs
import com.yy.mobile.plugin.maskedking.module.base.LayoutModule
import com.yy.mobile.plugin.maskedking.module.base.MarqueeLayout
import com.yy.mobile.plugin.maskedking.view.PKPanelTipsView
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.mobilelive.IMobileLiveCore

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

open class PKBarModule : LayoutModule() {
    open val TAG = PKBarModule::class.java.simpleName

    protected lateinit var rule: ImageView
    protected lateinit var round: TextView
    protected lateinit var vs: TextView
    protected lateinit var countDown: TextView
    protected lateinit var rootView: View
    protected lateinit var maskNameLayout: RelativeLayout

    protected lateinit var maskGiveTips: MarqueeLayout
    protected lateinit var panelTips: PKPanelTipsView

    /**
     * Holds the active countdown subscription; each branch that starts a new countdown disposes
     * the previous one first.
     */
    protected var disposable: Disposable? = null
    /**
     * Last state rendered; FREE also means nothing has been rendered yet, so updateData always
     * redraws while it is FREE.
     */
    protected var mCurState = MaskedState.FREE
    /**
     * Notice text currently on screen; it is reset to null when the notice slides out, so the same
     * text can be shown again later.
     */
    protected var pkNotice: String? = null

    private var mIsAnchor = false
    /**
     * Records, per state, whether the panel tips have already been shown; it is cleared only in
     * onDestroy.
     */
    private val panelTipsFlag: MutableMap<Int, Boolean> = mutableMapOf()

    override fun onViewAttach(): Int {
        return R.id.module_pk_bar
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.msk_layout_pk_bar
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Decides once per view creation whether the anchor guide or the user guide text goes into
        // the panel tips.
        mIsAnchor = CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()
        rootView = view
        panelTips = view.findViewById(R.id.tips_panel) as PKPanelTipsView
        maskNameLayout = view.findViewById(R.id.msk_name_layout)
        rule = view.findViewById(R.id.mask_help)
        round = view.findViewById(R.id.mask_round)
        vs = view.findViewById(R.id.mask_vs)
        countDown = view.findViewById(R.id.mask_count_down)

        maskGiveTips = view.findViewById(R.id.mask_give_tips)

        rule.setOnClickListener {
            RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(WebPopComponentManager.SHOW_HELP))
        }
        // Renders the core's current state right away instead of waiting for the next notify
        // event.
        updateData()

        // Pushes the marquee down by 30dp while the bar exists; onDestroy posts 0 to undo it.
        RxBus.getDefault().post(ChangeMarqueeTopPaddingEvent(ScreenUtil.getInstance().dip2px(30)))
    }

    @BusEvent
    fun receivePkInfo(event: MaskedKing_OnPKNotify_EventArgs) {
        updateData()
    }

    open fun updateData(): Boolean {
        val info = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify
        val pkNoticeText = info.extends["pk_notice_text"]

        MLog.info(TAG, "state = ${info.state},pkNoticeText = $pkNoticeText")
        // Must run before mCurState is updated below. showPanelTipsIfNeed compares against the
        // previous state, and after the assignment the two would always match, so the panel would
        // never appear.
        showPanelTipsIfNeed(info.state, info.panelTitle, if (mIsAnchor) info.panelAnchorGuide else info.panelUserGuide)

        // Redraws only on first render (FREE), on a state change, or when a notice is present. A
        // repeated notify with the same state and no notice returns false and leaves the running
        // countdown untouched.
        if (mCurState == MaskedState.FREE || mCurState != info.state || !TextUtils.isEmpty(pkNoticeText)) {
            mCurState = info.state
        } else {
            return false
        }


        if (info.state == MaskedState.READY) {
            countDown.visibility = View.VISIBLE
            round.visibility = View.GONE
            vs.visibility = View.GONE
            maskGiveTips.visibility = View.GONE
            countDown.setBackgroundResource(R.drawable.msk_count_down_bg)
            disposable?.dispose()
            // Example: ltime 12 shows 12, 11 and 10 as-is, then pads 9 down to 0 with a leading
            // space; retryReq fires on the tick showing 1.
            disposable = rxCountdown(info.ltime)
                    .subscribe(
                            {
                                if (it < 10) {
                                    countDown.text = " ${it}s后开始1v1PK"
                                } else {
                                    countDown.text = "${it}s后开始1v1PK"
                                }
                                retryReq(it)
                            },
                            {
                                MLog.error(TAG, it.toString())
                            })
        } else if (info.state == MaskedState.VS1) {
            countDown.visibility = View.GONE
            round.visibility = View.VISIBLE
            vs.visibility = View.VISIBLE
            // The subtitle from extends overrides the default pairing text.
            vs.text = info.extends["subtitle"] ?: "1号 vs 2号"
            // Starts with the full round length tlen; the first tick then replaces it with the
            // remaining ltime.
            round.text = "${info.title} ${info.tlen}s"
            vs.setBackgroundResource(R.drawable.msk_vs1_bg)
            round.setBackgroundResource(R.drawable.msk_round1_bg)

            disposable?.dispose()
            disposable = rxCountdown(info.ltime)
                    .subscribe(
                            {
                                round.text = "${info.title} ${it}s"
                                // stopPKAnimation posts only at 13 seconds left, and retryReq only
                                // at 1.
                                stopPKAnimation(it)
                                retryReq(it)
                            },
                            {
                                MLog.error(TAG, it.toString())
                            })

        } else if (info.state == MaskedState.VS2) {
            countDown.visibility = View.GONE
            round.visibility = View.VISIBLE
            vs.visibility = View.VISIBLE
            vs.text = info.extends["subtitle"] ?: "3号 vs 4号"
            round.text = "${info.title} ${info.tlen}s"
            vs.setBackgroundResource(R.drawable.msk_vs2_bg)
            round.setBackgroundResource(R.drawable.msk_round2_bg)

            disposable?.dispose()
            disposable = rxCountdown(info.ltime)
                    .subscribe(
                            {
                                round.text = "${info.title} ${it}s"
                                stopPKAnimation(it)
                                retryReq(it)
                            },
                            {
                                MLog.error(TAG, it.toString())
                            })

        } else if (info.state == MaskedState.VS3) {
            countDown.visibility = View.GONE
            round.visibility = View.VISIBLE
            vs.visibility = View.VISIBLE
            vs.text = info.extends["subtitle"] ?: "5号 vs 6号"
            round.text = "${info.title} ${info.tlen}s"
            vs.setBackgroundResource(R.drawable.msk_vs3_bg)
            round.setBackgroundResource(R.drawable.msk_round3_bg)

            disposable?.dispose()
            disposable = rxCountdown(info.ltime)
                    .subscribe(
                            {
                                round.text = "${info.title} ${it}s"
                                stopPKAnimation(it)
                                retryReq(it)
                            },
                            {
                                MLog.error(TAG, it.toString())
                            })
        } else if (info.state == MaskedState.PUNISH) {
            // The punishment phase swaps the bar for a win countdown that starts after a slide-in
            // animation.
            winIn(info.ltime)
        }


        // A notice is shown only when it differs from the one on screen. Because tipOut resets
        // pkNotice to null, the same text can appear again once the previous notice has slid out.
        if (!TextUtils.isEmpty(pkNoticeText)) {
            if (pkNotice != pkNoticeText) {
                pkNotice = pkNoticeText
                pkNoticeText?.let { tipIn(it) }
            }
        }

        return true
    }

    private fun showPanelTipsIfNeed(state: Int, title: String, content: String) {
        // Only a state change may touch the panel; a repeat of the current state leaves it as it
        // is.
        if (state == mCurState) {
            return
        }

        if (title.isNotEmpty() && content.isNotEmpty()) {
            panelTips.hide()
            panelTips.setTipsTitle(title)
            // #99FFFFFF is white with 0x99 alpha. The yellow is used only in PUNISH, when some
            // anchor has showWin above zero.
            val contentColor = if (state == MaskedState.PUNISH && isMvpExist()) Color.parseColor("#FFDD0C")
            else Color.parseColor("#99FFFFFF")
            panelTips.setTipsContent(content, contentColor)
            // Show the panel only the first time each state is reached
            if (!(panelTipsFlag[state] ?: false)) {
                panelTipsFlag[state] = true
                panelTips.show(6L)
            }
        } else {
            // A missing title or missing content hides the panel entirely, even if it was shown
            // before.
            panelTips.gone()
        }
    }

    private fun isMvpExist(): Boolean {
        var isExits = false
        val info = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify
        // Works on a copy of the core's anchor list and returns true when at least one anchor has
        // showWin greater than zero.
        val anchorList = ArrayList<Anchor>()
        anchorList.addAll(info.anchorList)

        for (anchor in anchorList) {
            if (anchor.showWin > 0) {
                isExits = true
            }
        }
        return isExits
    }

    protected fun retryReq(time: Int) {
        // Calls the core's timerReqInfo once per countdown, on the tick with one second left; a
        // countdown starting at 0 never triggers it.
        if (time == 1) {
            ICoreManagerBase.getCore(IMaskPartyCore::class.java).timerReqInfo()
        }
    }

    open fun winIn(leftTime: Int) {
        // Stops the previous phase's timer before the slide-in. The new countdown is created only
        // when the animation ends.
        disposable?.dispose()
        val animatorIn = ObjectAnimator
                .ofFloat(countDown, "translationX", -countDown.width.toFloat(), 0f)
        animatorIn.duration = 300
        animatorIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                round.visibility = View.GONE
                vs.visibility = View.GONE
                countDown.visibility = View.VISIBLE

                disposable = rxCountdown(leftTime)
                        .subscribe(
                                {
                                    // Single-digit values get an extra space so that the text
                                    // keeps the same length as two-digit values.
                                    if (it < 10) {
                                        countDown.text = "胜利时刻  ${it}s"
                                    } else {
                                        countDown.text = "胜利时刻 ${it}s"
                                    }
                                    retryReq(it)
                                },
                                {
                                    MLog.error(TAG, it.toString())
                                })
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                countDown.setBackgroundResource(R.drawable.msk_win_bg)
                countDown.visibility = View.VISIBLE
            }
        })

        animatorIn.start()

    }

    open fun tipIn(pkNoticeText: String) {
        MLog.info(TAG, "tipIn pkNoticeText" + pkNoticeText)
        val animatorIn = ObjectAnimator
                .ofFloat(maskGiveTips, "translationX", -maskGiveTips.width.toFloat(), 0f)
        animatorIn.duration = 300
        animatorIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Once the tip is in place, the round, vs and countdown views are hidden behind it,
            // and the slide-out is scheduled for 5000 ms later.
            override fun onAnimationEnd(animation: Animator?) {
                round.visibility = View.GONE
                vs.visibility = View.GONE
                countDown.visibility = View.GONE
                maskGiveTips.requestFocus()
                // Uses the shared outRunnable so that onDestroy can cancel this exact callback.
                mRootView?.postDelayed(outRunnable, 5000)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                maskGiveTips.setBackgroundResource(R.drawable.msk_count_down_bg)
                // The marquee width is taken from the layout's current width before the text is
                // set.
                maskGiveTips.setMarqueWidth(maskGiveTips.width)
                maskGiveTips.setText(SpannableStringBuilder(pkNoticeText), 5000)
                maskGiveTips.visibility = View.VISIBLE
            }

        })

        animatorIn.start()
    }

    /**
     * Kept as a single field instance so that postDelayed and removeCallbacks refer to the same
     * Runnable.
     */
    val outRunnable = Runnable { tipOut() }

    open fun tipOut() {
        val animatorOut = ObjectAnimator
                .ofFloat(maskGiveTips, "translationX", 0f, -maskGiveTips.width.toFloat())
        animatorOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Parks the tip just right of countDown and clears pkNotice, so a later notice, even
            // with the same text, triggers tipIn again.
            override fun onAnimationEnd(animation: Animator?) {
                maskGiveTips.visibility = View.GONE
                maskGiveTips.x = countDown.x + countDown.width
                pkNotice = null
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                // Round and vs reappear as soon as the tip starts leaving.
                round.visibility = View.VISIBLE
                vs.visibility = View.VISIBLE
            }

        })

        animatorOut.duration = 300
        animatorOut.start()
    }

    protected fun rxCountdown(time: Int): Observable<Int> {
        // Negative times clamp to 0.
        var countTime = if (time < 0) 0 else time
        // interval emits 0 at once and then once per second. map turns tick n into countTime - n,
        // and take(countTime + 1) stops at zero. Example: time 3 emits 3, 2, 1, 0 over three
        // seconds, while time 0 or below emits only 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { (countTime - it).toInt() }
                .take(countTime + 1L)
    }

    override fun onPkEmpty() {
        mRootView?.visibility = View.GONE
    }

    /**
     * Releases what the module started: the per-state panel flags, the pending tip slide-out, the
     * countdown, and the 30dp marquee padding set in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        panelTipsFlag.clear()
        maskGiveTips.reserverAnimation()
        mRootView?.removeCallbacks(outRunnable)
        disposable?.dispose()
        RxBus.getDefault().post(ChangeMarqueeTopPaddingEvent(0))
    }

    private fun stopPKAnimation(time: Int) {
        // Only VS-round countdowns call this, and each posts the event once, on the tick with 13
        // seconds left.
        if (time == 13) {
            RxBus.getDefault().post(MaskedKing_StopPKAnimation_EventArgs())
        }
    }

    private var mEventBinder: PKBarModuleEventBinder? = null

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created lazily and then reused; its compare-and-set on invoke keeps a
        // repeated bind from registering a second subscription.
        if (mEventBinder == null) mEventBinder = PKBarModuleEventBinder()
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}
