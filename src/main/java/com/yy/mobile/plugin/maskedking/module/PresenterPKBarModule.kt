/*
 * Drives the presenter's PK bar in the masked contest. It fills in the presenter's avatar and
 * nickname, switches between a countdown panel and a round-logo panel by contest state, and slides
 * in a victory countdown or a scrolling notice. Each updateData call reads the current
 * maskedpkNotify from IMaskPartyCore. PKBarModule supplies the shared views (countDown, round, vs,
 * maskGiveTips) and the helpers disposable, rxCountdown, retryReq, outRunnable and pkNotice. tipIn
 * posts outRunnable after 5 seconds, and tipOut slides the notice back out and shows the logo and
 * vs views again.
 */
package com.yy.mobile.plugin.maskedking.module

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.liveapi.user.personalinfocard.PersonalInfoCardBuilder
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.WebPopComponentManager
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkNotify
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

import io.reactivex.functions.Consumer

class PresenterPKBarModule : PKBarModule() {
    override val TAG = PresenterPKBarModule::class.java.simpleName

    /**
     * These lateinit views are assigned only in onViewCreated, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenterAvatar: ImageView
    private lateinit var presenterNickName: TextView
    private lateinit var rule2: ImageView
    private lateinit var maskNameLayout2: View
    private lateinit var logoRoundLayout: View
    private lateinit var countDownLayout: View

    override fun onGetLayoutResId(): Int {
        return R.layout.msk_layout_presenter_pk_bar
    }

    override fun onViewCreated(view: View) {

        presenterAvatar = view.findViewById(R.id.iv_presenter_avatar)
        presenterNickName = view.findViewById(R.id.tv_presenter_nickname)
        logoRoundLayout = view.findViewById(R.id.ll_logo_round)
        countDownLayout = view.findViewById(R.id.ll_count_down)
        maskNameLayout2 = view.findViewById(R.id.msk_name_layout2)
        // The help icon is found inside maskNameLayout2, so it appears and disappears with that
        // layout; a click posts SHOW_HELP on RxBus rather than opening anything itself.
        rule2 = maskNameLayout2.findViewById<View>(R.id.mask_help2) as ImageView
        rule2.setOnClickListener(View.OnClickListener {
            RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(WebPopComponentManager.SHOW_HELP))
        })

        // Opens the presenter's personal info card
        val showPresenterInfoCard = {
            val maskedpkNotify = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify
            PersonalInfoCardBuilder(maskedpkNotify.presenterUid).setUserIcon(maskedpkNotify.presenterLogoUrl).setHasDimBehind(true).setShowTrasureLove(true).setHasNoble(true).show()
        }
        // The nickname and the avatar open the same card, and maskedpkNotify is read at click
        // time, so the card uses the presenter data current at the click.
        presenterNickName.setOnClickListener {
            showPresenterInfoCard()
        }
        presenterAvatar.setOnClickListener {
            showPresenterInfoCard()
        }

        // The views are bound before super.onViewCreated runs, so anything the base class does
        // during that call finds them set.
        super.onViewCreated(view)
    }

    /**
     * Returns the base class's result; the presenter info and panels are refreshed only when the
     * base accepted the update. A state other than the four handled leaves visibility unchanged
     * but still returns true.
     */
    override fun updateData(): Boolean {
        if (super.updateData()) {
            val maskedpkNotify = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify
            setPresenterInfo(maskedpkNotify)

            // READY shows the countdown panel with its own background and hides the round logo and
            // mask names; clearing countDown's background leaves only the layout's background
            // visible.
            if (maskedpkNotify.state == MaskedState.READY) {
                countDown.setBackgroundResource(0)
                countDownLayout.visibility = View.VISIBLE
                countDownLayout.setBackgroundResource(R.drawable.msk_count_down_bg)
                maskNameLayout2.visibility = View.GONE
                logoRoundLayout.visibility = View.GONE
            } else if (maskedpkNotify.state == MaskedState.VS1) {
                countDownLayout.visibility = View.GONE
                logoRoundLayout.visibility = View.VISIBLE
                maskNameLayout2.visibility = View.VISIBLE
                round.setBackgroundResource(0)
                logoRoundLayout.setBackgroundResource(R.drawable.msk_round1_bg)
            } else if (maskedpkNotify.state == MaskedState.VS2) {
                countDownLayout.visibility = View.GONE
                logoRoundLayout.visibility = View.VISIBLE
                maskNameLayout2.visibility = View.VISIBLE
                round.setBackgroundResource(0)
                logoRoundLayout.setBackgroundResource(R.drawable.msk_round2_bg)
            } else if (maskedpkNotify.state == MaskedState.VS3) {
                countDownLayout.visibility = View.GONE
                logoRoundLayout.visibility = View.VISIBLE
                maskNameLayout2.visibility = View.VISIBLE
                round.setBackgroundResource(0)
                logoRoundLayout.setBackgroundResource(R.drawable.msk_round3_bg)
            }
            return true
        }

        return false
    }

    /**
     * The avatar loads only for a non-null URL, and the nickname is set only when not blank, so a
     * blank nick keeps the previous text; mContext!! throws if the context is null.
     */
    private fun setPresenterInfo(maskedPkNotify: MaskedPkNotify) {
        maskedPkNotify.presenterLogoUrl?.let {
            Glide.with(mContext!!)
                    .load(it)
                    .into(presenterAvatar)
        }
        if (maskedPkNotify.presenterNick.isNotBlank())
            presenterNickName.text = maskedPkNotify.presenterNick
    }

    override fun winIn(leftTime: Int) {
        // Disposing any earlier subscription keeps two countdowns from writing countDown at the
        // same time.
        disposable?.dispose()

        // Slides the panel in from one width to the left, e.g. width 200 animates translationX
        // from -200 to 0 over 300 ms.
        val animatorIn = ObjectAnimator.ofFloat(countDownLayout, "translationX", -countDownLayout.width.toFloat(), 0f)
        animatorIn.duration = 300
        animatorIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                logoRoundLayout.visibility = View.GONE
                vs.visibility = View.GONE
                // The countdown starts only once the slide-in ends, and it is kept in disposable
                // so the next winIn can cancel it.
                disposable = rxCountdown(leftTime).subscribe(
                        Consumer {
                            // Values below 10 get an extra space, e.g. 9 gives two spaces before
                            // "9s" while 12 gives one, which keeps the label width steady; each
                            // tick is also passed to retryReq.
                            if (it < 10) {
                                countDown.text = "胜利时刻  " + it + "s"
                            } else {
                                countDown.text = "胜利时刻 " + it + "s"

                            }
                            retryReq(it)
                        },
                        Consumer {
                            // Countdown errors are only logged, and the label keeps its last text.
                            MLog.error(TAG, it.toString())
                        }
                )
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            // Swaps in the win background as soon as the slide starts, so the panel never shows
            // the countdown style.
            override fun onAnimationStart(animation: Animator?) {
                countDown.setBackgroundResource(0)
                countDownLayout.setBackgroundResource(R.drawable.msk_win_bg)
                countDownLayout.visibility = View.VISIBLE
                countDown.visibility = View.VISIBLE
            }

        })
        animatorIn.start()

    }

    override fun tipIn(pkNoticeText: String) {

        MLog.info(TAG, "tipIn pkNoticeText" + pkNoticeText)
        // Slides the tip in from its own width to the left over 300 ms, with the same start offset
        // as winIn.
        val animatorIn = ObjectAnimator.ofFloat(maskGiveTips, "translationX", -maskGiveTips.width.toFloat(), 0f)
        animatorIn.duration = 300
        animatorIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                logoRoundLayout.visibility = View.GONE
                vs.visibility = View.GONE
                countDownLayout.visibility = View.GONE
                maskGiveTips.requestFocus()
                // The hide is scheduled only when mRootView is non-null; the 5000 ms delay equals
                // the value passed to setText.
                mRootView?.postDelayed(outRunnable, 5000)
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                maskGiveTips.setBackgroundResource(R.drawable.msk_count_down_bg)
                // The marquee width is taken from the view's current width, before the new text is
                // set.
                maskGiveTips.setMarqueWidth(maskGiveTips.width)
                maskGiveTips.setText(SpannableStringBuilder(pkNoticeText), 5000)
                maskGiveTips.visibility = View.VISIBLE
            }

        })
        animatorIn.start()
    }

    override fun tipOut() {
        // Reverses tipIn, moving translationX from 0 to -width over 300 ms.
        val animatorOut = ObjectAnimator.ofFloat(maskGiveTips, "translationX", 0f, -maskGiveTips.width.toFloat())
        animatorOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                maskGiveTips.visibility = View.GONE
                // Places the tip at countDown's right edge, e.g. x 40 with width 100 gives 140;
                // pkNotice is then cleared.
                maskGiveTips.x = (countDown.x + countDown.width)

                pkNotice = null
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // The logo and vs views come back as the tip starts leaving, undoing what tipIn
                // hid when it ended.
                logoRoundLayout.visibility = View.VISIBLE
                vs.visibility = View.VISIBLE
            }

        })
        animatorOut.duration = 300
        animatorOut.start()
    }
}
