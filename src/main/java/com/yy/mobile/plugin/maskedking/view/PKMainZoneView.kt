/*
 * Lays out a six-seat PK zone in three columns of two seats. Per-seat state lives in ItemHolder
 * objects, and each PKSeatView is updated only when that state calls for it. A global layout
 * listener on the main container measures seat 0 and derives the seat coordinates, three column
 * rectangles and the win-background size. It then repositions the win backgrounds and replays the
 * last chosen group. Choosing a group moves the highlight frame and starts two looping animations,
 * a VS pulse and sliding lights, which restart after 3 second pauses until needAnimationCancel is
 * set.
 */
package com.yy.mobile.plugin.maskedking.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import com.yy.mobile.kotlinex.does
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog

/**
 * bg_group and the slide lights must sit in FrameLayout parents, because their layout params are
 * cast to FrameLayout.LayoutParams and their margins serve as coordinates.
 */
class PKMainZoneView : LinearLayout {

  private val TAG = "PKMainZoneView"

  private var mPKBgGroup: View? = null

  private var mMainZone: View? = null

  /**
   * Placeholder holders, each replaced in onInit by one bound to its seat view; index pos is shown
   * as seat number pos + 1.
   */
  private val mSeatItemHolderList = arrayOf<ItemHolder>(
      ItemHolder(),
      ItemHolder(),
      ItemHolder(),
      ItemHolder(),
      ItemHolder(),
      ItemHolder()
  )

  /**
   * (-1, -1) marks a seat position not yet measured; doShowWinBgAndSetXy does not move backgrounds
   * while a coordinate is still -1.
   */
  private val mSeatPosXYs = arrayOf<Point>(
      Point(-1, -1),
      Point(-1, -1),
      Point(-1, -1),
      Point(-1, -1),
      Point(-1, -1),
      Point(-1, -1)
  )

  /**
   * One win background per column: index k serves seats 2k and 2k + 1.
   */
  private val mWinBgList = arrayOfNulls<View>(3)

  /**
   * Frame rectangles for the three columns, empty until the first layout pass fills them; an empty
   * rect makes setPkBgForGroupIndex defer by requesting layout.
   */
  private var mPKBgGroupRects = arrayOf<Rect>(
      Rect(),
      Rect(),
      Rect()
  )

  /**
   * Size of each win background: one column wide and about half the main height; empty until
   * measured.
   */
  private var mWinBgRect: Rect = Rect()

  /**
   * Last group passed to setPkBgForGroupIndex, or -1 if none; the layout listener reapplies it
   * after every measurement.
   */
  private var mCurGroupIndex = -1

  private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

  private var slideL: ImageView? = null
  private var slideR: ImageView? = null
  private var slideSet: AnimatorSet? = null
  private var vsSet: AnimatorSet? = null

  //滑光灯效的尺寸与偏移
  private val l_dis = ScreenUtil.getInstance().dip2px(5)
  private val r_dis = ScreenUtil.getInstance().dip2px(7)
  private val slide_width = ScreenUtil.getInstance().dip2px(12)
  /**
   * Serves both as the height of each light and as the gap that keeps it outside the frame before
   * it slides.
   */
  private var slide_height = ScreenUtil.getInstance().dip2px(54)

  /**
   * When true, the VS and slide loops do not restart at their next end and cancel themselves at
   * their next start; only setPkBgForGroupIndex sets it back to false.
   */
  private var needAnimationCancel: Boolean = false

  constructor(context: Context) : this(context, null, 0)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    // Inflation must come first because onInit looks up every child by id.
    View.inflate(context, R.layout.msk_view_masked_pk_main_zone, this)
    onInit()
  }

  private fun onInit() {

    // Each holder keeps its seat view and combo label so later setters need no lookups.
    mSeatItemHolderList[0] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_1)
      seat.setSeatNum(1)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mSeatItemHolderList[1] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_2)
      seat.setSeatNum(2)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mSeatItemHolderList[2] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_3)
      seat.setSeatNum(3)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mSeatItemHolderList[3] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_4)
      seat.setSeatNum(4)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mSeatItemHolderList[4] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_5)
      seat.setSeatNum(5)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mSeatItemHolderList[5] = ItemHolder().apply {
      val seat = findViewById<PKSeatView>(R.id.seat_6)
      seat.setSeatNum(6)
      comboValue = seat.findViewById(R.id.combo_value)
      root = seat
    }

    mPKBgGroup = findViewById(R.id.bg_group)
    // The frame stays hidden until setPKBgGroupVisible(true); setPkBgForGroupIndex only moves and
    // resizes it.
    mPKBgGroup?.visibility = View.INVISIBLE

    mWinBgList[0] = findViewById(R.id.win_bg_1)
    mWinBgList[1] = findViewById(R.id.win_bg_2)
    mWinBgList[2] = findViewById(R.id.win_bg_3)

    val main = findViewById<ViewGroup>(R.id.main)

    var width: Int = 0
    var height: Int = 0
    var half: Int = 0
    var halfPadding: Int = 0

    // Runs after every layout of main's tree, so all geometry is recomputed whenever sizes change.
    globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

      override fun onGlobalLayout() {

        Resources.getSystem().displayMetrics.also {
          // Half the main height plus 1dp, truncated: with main at 200px and density 2.0 this
          // gives 102.
          height = (main.height / 2 + 1 * it.density).toInt()
        }

        // Seat 0 is measured on behalf of every seat: width adds the right padding twice and half
        // is the bare seat width, so neighbouring columns overlap by 2 * paddingRight.
        mSeatItemHolderList[0].root?.also {
          width = it.width + it.paddingRight * 2
          half = width - it.paddingRight * 2
          halfPadding = it.paddingRight
        }

        // Example: seat width 100 and paddingRight 5 give width 110, half 100 and offset 10, so
        // columns start at x 0, 100 and 200, and with height 102 the lower seats sit at y 92.
        updateSeatPosXY(width, height, halfPadding * 2)

        // With the same numbers and a main height of 200 the rects are [0,0,110,200],
        // [100,0,210,200] and [200,0,310,200].
        mPKBgGroupRects[0].set(0, 0, width, main.height)
        mPKBgGroupRects[1].set(half, 0, width + half, main.height)
        mPKBgGroupRects[2].set(half * 2, 0, width + half * 2, main.height)

        mWinBgRect.set(0, 0, width, height)

        updateAllWinBgPos()

        // A group chosen before measurement was deferred; it is applied here now that the rects
        // exist.
        if (mCurGroupIndex > -1) {
          setPkBgForGroupIndex(mCurGroupIndex)
        }
      }
    }

    main.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    // Forces a layout pass so the listener fires at least once.
    main.requestLayout()
    mMainZone = main

  }

  /**
   * Cached state for one seat; setters compare against it to skip redundant view updates and
   * combine visibility requests with isOffline.
   */
  inner class ItemHolder {
    var uid: Long = 0L
    var name = ""
    var ticketNum: Long = 0L
    var isShowWin: Boolean = false
    var isBlurDisable: Boolean = false
    var isNameVisible: Boolean = false
    var isAttBtnVisible: Boolean = false
    var isSendTicketBtnVisible: Boolean = false
    var isOffline: Boolean = false
    var root: PKSeatView? = null
    var comboValue: TextView? = null
  }

  /**
   * Subtracting offset removes the column overlap, so each column starts one bare seat width after
   * the previous one, and the lower row starts offset above the half height.
   */
  internal fun updateSeatPosXY(width: Int, height: Int, offset: Int) {

    mSeatPosXYs[0].set(0, 0)
    mSeatPosXYs[1].set(0, height - offset)
    mSeatPosXYs[2].set(width - offset, 0)
    mSeatPosXYs[3].set(width - offset, height - offset)
    mSeatPosXYs[4].set(2 * width - 2 * offset, 0)
    mSeatPosXYs[5].set(2 * width - 2 * offset, height - offset)

  }

  /**
   * Before the first measurement the size is unknown, so it requests layout and relies on the
   * listener to call back through updateAllWinBgPos.
   */
  private fun updateWinBgRect() {

    if (mWinBgRect.isEmpty) {
      mMainZone?.requestLayout()
      return
    }

    mWinBgList.forEach {
      it?.also {
        /*  尺寸变化了，更新一下布局尺寸  */
        if (it.width != mWinBgRect.width() || it.height != mWinBgRect.height()) {
          it.layoutParams?.also {
            it.width = mWinBgRect.width()
            it.height = mWinBgRect.height()
          }
          it.requestLayout()
        }
      }

    }
  }

  /**
   * uid is always stored; the seat view gets the name only when it differs, and since the holder
   * starts with "", an empty first name never reaches it.
   */
  fun setItemInfo(@IntRange(from = 0, to = 5) pos: Int, uid: Long, name: String) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      val oldName = it.name
      it.uid = uid
      it.name = name

      if (oldName != it.name) {
        it.root?.setName(it.name)
      }
    }

  }

  private fun checkRange(pos: Int) = 0 <= pos && 5 >= pos

  fun setItemNameVisible(@IntRange(from = 0, to = 5) pos: Int, isVisible: Boolean) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.isNameVisible = isVisible
      it.root?.setNameVisible(it.isNameVisible)
    }

  }

  /**
   * The holder starts at 0, so a first value of 0 is not pushed to the seat view.
   */
  fun setItemTicketNum(@IntRange(from = 0, to = 5) pos: Int, num: Long) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      if (it.ticketNum != num) {
        it.ticketNum = num
        it.root?.setTickNum(it.ticketNum)
      }
    }

  }

  /**
   * The block goes straight to the seat view; no holder state is kept for it.
   */
  fun setItemTicketSendClick(@IntRange(from = 0, to = 5) pos: Int, block:((View)->Unit)? = null) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.root?.setSendTickBtnClickBlock(block)
    }

  }

  fun setItemAttBtndClick(@IntRange(from = 0, to = 5) pos: Int, block:((View)->Unit)? = null) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.root?.setAttBtnClickBlock(block)
    }

  }

  /**
   * The request is remembered even while offline, so setItemIsOffline(pos, false) can show the
   * button again.
   */
  fun setAttBtnVisible(@IntRange(from = 0, to = 5) pos: Int, isVisible: Boolean) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.isAttBtnVisible = isVisible
      it.root?.setAttBtnVisible(isVisible && !it.isOffline)
    }

  }

  fun setSendTicketBtnVisible(@IntRange(from = 0, to = 5) pos: Int, isVisible: Boolean) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.isSendTicketBtnVisible = isVisible
      it.root?.setSendTickBtnVisible(isVisible && !it.isOffline)
    }

  }

  /**
   * Toggles the attention and send-ticket buttons only when they were requested visible, and
   * always toggles the ticket count; the combo label is only ever hidden here.
   */
  fun setItemIsOffline(@IntRange(from = 0, to = 5)pos: Int, isOffline: Boolean) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also { holder ->
      holder.isOffline = isOffline
      holder.root?.also {
        MLog.info(TAG, "setItemIsOffline:$isOffline, POS=$pos")
        if (holder.isAttBtnVisible) {
          it.findViewById<View>(R.id.btn_att).apply {
            isOffline.does {
              this@apply.visibility = View.GONE
              this@apply
            } ?: run {
              this@apply.visibility = View.VISIBLE
            }
          }
        }
        if (holder.isSendTicketBtnVisible) {
          it.findViewById<View>(R.id.btn_send_ticket).apply {
            isOffline.does {
              this@apply.visibility = View.GONE
              this@apply
            } ?: run {
              this@apply.visibility = View.VISIBLE
            }
          }
        }
        it.findViewById<View>(R.id.ticket_num).apply {
          isOffline.does {
            this@apply.visibility = View.GONE
            this@apply
          } ?: run {
            this@apply.visibility = View.VISIBLE
          }
        }
        // Only a combo label visible right now is touched, and its running float-up animation is
        // cancelled before it is hidden.
        holder.comboValue?.let {
          if (it.visibility == View.VISIBLE) {
            it
          } else null
        }?.also { combo ->
          if (isOffline) {
            ViewCompat.animate(combo).cancel()
            true.does {
              combo.visibility = View.GONE
              combo
            } ?: run {
              combo.visibility = View.VISIBLE
            }
          }
        }
      }
    }

  }

  /**
   * Offline seats show no combo. Each call cancels the previous float, resets the label to full
   * opacity at its base, then raises it 24dp while fading out over 1000ms; addnum 3 shows "+3".
   */
  fun setComoboValueWithAnim(@IntRange(from = 0, to = 5)pos: Int, addnum: Long) {

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      if (it.isOffline)
        return
      it.comboValue?.also { combo ->
        ViewCompat.animate(combo).also { anim ->
          anim.cancel()
          combo.alpha = 1.0f
          combo.translationY = 0f
          // Hidden until the animator starts, when the new text and visibility are applied
          // together.
          combo.visibility = View.INVISIBLE

          val y = DimenConverter.dip2px(context, 24f).toFloat()

          anim.translationY(-y)
          anim.alpha(0f)
          anim.setDuration(1000)
          anim.setListener(object : ViewPropertyAnimatorListenerAdapter() {

            override fun onAnimationStart(view: View?) {
              combo.text = "+$addnum"
              combo.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(view: View?) {
              combo.visibility = View.INVISIBLE
            }

          })
          anim.start()
        }
      }
    }


  }

  /**
   * 根据组别查找对应的背景框
   */
  fun setPkBgForGroupIndex(@IntRange(from = 0, to = 2) groupIndex: Int) {

    // groupIndex is not range-checked; it is stored before the empty check so that the layout
    // listener can replay a deferred call.
    mCurGroupIndex = groupIndex
    var pkBgGroupRect = mPKBgGroupRects.get(groupIndex)

    if (pkBgGroupRect.isEmpty) {
      mMainZone?.requestLayout()
      return
    }

    /*  把旧的尺寸和位置保存一下  */
    if (!pkBgGroupRect.isEmpty) {

      mPKBgGroup?.also {

        // The frame's current laid-out bounds; when they already equal the target, margins and
        // animations are left alone, so repeating the same group does not restart the loops.
        val oldRect = Rect(it.left, it.top, it.right, it.bottom)

        /*  尺寸变化了又不为empty，更新一下布局尺寸  */
        if (it.width != pkBgGroupRect.width() || it.height != pkBgGroupRect.height()) {
          it.layoutParams?. also {
            it.width = pkBgGroupRect.width()
            it.height = pkBgGroupRect.height()
          }
          it.requestLayout()
        }

        if (oldRect != pkBgGroupRect) {
          (it.layoutParams as (FrameLayout.LayoutParams)).also {
            // Margins place the frame at the column origin; for group 1 in the layout example that
            // is leftMargin 100, topMargin 0.
            it.topMargin = pkBgGroupRect.top
            it.leftMargin = pkBgGroupRect.left
          }
          it.requestLayout()
          // Re-enables looping that stopPkAnimation or detachment switched off.
          needAnimationCancel = false
          playVSAnimator()
          playSlideLightAnimator(pkBgGroupRect)
        }

      }

    }

    // The view with id bg must be a PKHighLightView; it receives the same group index.
    findViewById<View>(R.id.bg).apply {
      (this as PKHighLightView).setBgLevel(groupIndex)
    }

  }


  /**
   * Unlike the setters, pos is not checked against 0..5.
   */
  fun showWinResultByPosition(pos: Int) {
    mSeatItemHolderList[pos].also {
      it.root?.also {
        winResultShow(it)
      }
    }
  }

  /**
   * A new 46x40dp badge is added, centred in the seat, on every call.
   */
  private fun winResultShow(pkSeatView: PKSeatView) {
    val winView = ImageView(context).apply {
      setImageResource(R.drawable.msk_pk_win)
      layoutParams = FrameLayout.LayoutParams(ScreenUtil.getInstance().dip2px(46), ScreenUtil.getInstance().dip2px(40)).apply {
        gravity = Gravity.CENTER
      }
    }

    pkSeatView.addView(winView)
    winResultAnimator(winView, pkSeatView)
  }

  private fun winResultAnimator(winView: ImageView, pkSeatView: PKSeatView) {
    // Five evenly spaced values over 2000ms give 500ms steps: the badge grows from half to full
    // size, holds for two steps, then swells to 1.4 while alpha drops from 1 to 0 in the last
    // step.
    val winXAnimator = ObjectAnimator.ofFloat(winView, "scaleX", 0.5f, 1f, 1f, 1f, 1.4f)
    val winYAnimator = ObjectAnimator.ofFloat(winView, "scaleY", 0.5f, 1f, 1f, 1f, 1.4f)
    val winAlphaAnimator = ObjectAnimator.ofFloat(winView, "alpha", 0f, 1f, 1f, 1f, 0f)
    val winSet = AnimatorSet().apply {
      playTogether(winXAnimator, winYAnimator, winAlphaAnimator)
      duration = 2000
    }
    winSet.addListener(object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator?) {
      }

      override fun onAnimationEnd(animation: Animator?) {
        // Removing the badge keeps repeated wins from stacking views in the seat.
        pkSeatView.removeView(winView)
      }

      override fun onAnimationCancel(animation: Animator?) {
      }

      override fun onAnimationStart(animation: Animator?) {
      }

    })
    winSet.start()
  }

  /**
   * The set is built once and reused; later calls only cancel and restart it.
   */
  private fun playVSAnimator() {
    vsSet?.cancel()
    if (vsSet == null) {
      vsSet = AnimatorSet()
      val vsUpX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.msk_vs), "scaleX", 1f, 1.5f)
      val vsUpY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.msk_vs), "scaleY", 1f, 1.5f)
      val vsDownX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.msk_vs), "scaleX", 1.5f, 1f)
      val vsDownY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.msk_vs), "scaleY", 1.5f, 1f)
      // repeatCount 3 plays the wobble four times at 800 / 3 = 266ms each, about 1064ms, between
      // the 200ms grow and the 200ms shrink.
      val vsRotation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.msk_vs), "rotation", 0f, 10f, -10f, 0f)
      val vsUp = AnimatorSet().apply {
        playTogether(vsUpX, vsUpY)
        duration = 200
      }
      val vsDown = AnimatorSet().apply {
        playTogether(vsDownX, vsDownY)
        duration = 200
      }
      vsRotation.apply {
        repeatCount = 3
        duration = 800 / 3
      }
      vsSet?.apply {
        playSequentially(vsUp, vsRotation, vsDown)
        addListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animation: Animator?) {
          }

          override fun onAnimationEnd(animation: Animator?) {
            vsSet?.also { set ->
              if (!needAnimationCancel) {
                // Loops the pulse with a 3 second pause between runs while needAnimationCancel is
                // false.
                set.startDelay = 3000
                set.start()
                MLog.info(TAG, "vsSet start")
              }
            }
          }

          override fun onAnimationCancel(animation: Animator?) {
          }

          override fun onAnimationStart(animation: Animator?) {
            // A run queued before the flag was set is stopped as soon as it begins.
            if (needAnimationCancel) {
              vsSet?.cancel()
            }
          }

        })
      }

    }
    vsSet?.also { set ->
      if (!set.isRunning) {
        // A direct start has no pause; only loop restarts use the 3000ms delay.
        set.startDelay = 0
        set.start()
        MLog.info(TAG, "vsSet start")
      }
    }
  }

  /**
   * Two lights run along the chosen frame, the left one rising along its left edge and the right
   * one falling along its right edge, and they repeat every 3 seconds like the VS pulse.
   */
  private fun playSlideLightAnimator(rect: Rect) {
    slideSet?.cancel()
    // The lights are created and added to main once; later calls only move them to the new rect.
    if (slideL == null && slideR == null) {
      slideL = ImageView(context)
      slideR = ImageView(context)
      slideL!!.setImageResource(R.drawable.slide_light)
      slideR!!.setImageResource(R.drawable.slide_light)
      slideL!!.layoutParams = FrameLayout.LayoutParams(slide_width, slide_height).apply {
        // Starts one light height below the frame, so the light is clear of the frame before it
        // slides.
        topMargin = rect.bottom + slide_height
        leftMargin = rect.left - l_dis
      }
      slideR!!.layoutParams = FrameLayout.LayoutParams(slide_width, slide_height).apply {
        topMargin = rect.top - slide_height
        leftMargin = rect.right - r_dis
      }
      slideL?.visibility = View.GONE
      slideR?.visibility = View.GONE

      findViewById<FrameLayout>(R.id.main).addView(slideL)
      findViewById<FrameLayout>(R.id.main).addView(slideR)
    } else {
      slideReset(rect)
    }

    // Posting lets the new margins be laid out before the animation starts.
    slideL?.post({
      // The set built before goes without its listener, so it can't restart beside the new one.
      slideSet?.removeAllListeners()
      slideSet?.cancel()
      slideSet = AnimatorSet()
      // Example with rect top 0, bottom 200 and slide height 108: the left light starts at 308 and
      // moves by -416 to -108, ending just above the frame; the right light starts at -108 and
      // moves by 308 to 200, ending just below it.
      val slideUpY = ObjectAnimator.ofFloat(slideL, "translationY", 0f, (rect.top - rect.bottom - slide_height * 2).toFloat())
      val slideDownY = ObjectAnimator.ofFloat(slideR, "translationY", 0f, (rect.bottom - rect.top + slide_height).toFloat())
      slideSet?.also { set ->
        set.playTogether(slideUpY, slideDownY)
        set.duration = 1000
        set.addListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animation: Animator?) {
          }

          override fun onAnimationEnd(animation: Animator?) {
            if (!needAnimationCancel) {
              set.startDelay = 3000
              set.start()
            }
            // Resets margins to the rect captured when this set was built; a restarted run begins
            // again from translation 0.
            slideReset(rect)
          }

          override fun onAnimationCancel(animation: Animator?) {
          }

          override fun onAnimationStart(animation: Animator?) {
            if (needAnimationCancel) {
              set.cancel()
              return
            }
            slideL?.visibility = View.VISIBLE
            slideR?.visibility = View.VISIBLE
          }

        })

        if (!set.isRunning) {
          set.startDelay = 0
          set.start()
        }

      }
    })

  }

  /**
   * Puts both lights back at their starting margins around rect, the left light below it and the
   * right light above it.
   */
  internal fun slideReset(rect: Rect) {
    slideL?.also { slideL ->
      (slideL.layoutParams as (FrameLayout.LayoutParams)).also {
        it.topMargin = rect.bottom + slide_height
        it.leftMargin = rect.left - l_dis
      }
      slideL.requestLayout()
    }
    slideR?.also { slideR ->
      (slideR.layoutParams as (FrameLayout.LayoutParams)).also {
        it.topMargin = rect.top - slide_height
        it.leftMargin = rect.right - r_dis
      }
      slideR.requestLayout()
    }
  }

  /**
   * 设置台下PK背景的可见性
   */
  fun setPKBgGroupVisible(isVisible: Boolean) {
    // Same view as mPKBgGroup; GONE rather than INVISIBLE, so a hidden frame takes no layout
    // space.
    findViewById<View>(R.id.bg_group).apply {
      isVisible.not().does {
        this@apply.visibility = View.GONE
        this@apply
      } ?: run {
        this@apply.visibility = View.VISIBLE
      }
    }
  }

  /**
   * The flag is stored before placement so that the shared background can check the partner seat.
   */
  fun showWinBgByPos(@IntRange(from = 0, to = 5)pos: Int, isShow: Boolean) {
    if (!checkRange(pos)) return

    MLog.info(TAG, "showWinBgByPos: $pos, isShown:$isShow")

    mSeatItemHolderList[pos].apply {
      isShowWin = isShow
    }

    doShowWinBgAndSetXy(pos)

  }

  private fun doShowWinBgAndSetXy(pos: Int) {

    updateWinBgRect()

    mSeatItemHolderList[pos].also {

      // Seats 2k and 2k + 1 share background k; it is hidden once neither of them shows a win.
      if (!it.isShowWin && !mSeatItemHolderList[pos xor 1].isShowWin) {
        // Hiding comes before the coordinate check, so a background can be hidden even before the
        // first layout.
        mWinBgList[pos / 2]?.visibility = View.INVISIBLE
      }

      val x = mSeatPosXYs[pos].x.toFloat()
      val y = mSeatPosXYs[pos].y.toFloat()
      if (x == -1f || y == -1f) {
        return
      }

      fun View.actionSetXY() {
        this.x = x
        this.y = y
      }

      // Each pair of seats shares one column background, so the later call in a pair decides its
      // position.
      when (pos) {
        // When both seats of a pair show a win, updateAllWinBgPos handles the odd seat last; for
        // seats 2 and 3 in the layout example the background ends at seat 3's point (100, 92).
        0, 1 -> {
          if (it.isShowWin == true) {
            mWinBgList[0]?.also {
              it.visibility = View.VISIBLE
              it.actionSetXY()
            }
          }
        }
        2, 3 -> {
          if (it.isShowWin == true) {
            mWinBgList[1]?.also {
              it.visibility = View.VISIBLE
              it.actionSetXY()
            }
          }
        }
        4, 5 -> {
          if (it.isShowWin == true) {
            mWinBgList[2]?.also {
              it.visibility = View.VISIBLE
              it.actionSetXY()
            }
          }
        }
      }

    }

  }

  fun setBlurDisable(@IntRange(from = 0, to = 5)pos: Int, disable: Boolean) {

    // Logged before the range check, so rejected positions still appear in the debug log.
    MLog.debug(TAG, "setBlurDisable pos:$pos, disable:$disable")

    if (!checkRange(pos)) return

    mSeatItemHolderList[pos].also {
      it.isBlurDisable = disable
      it.root?.setBlurDisable(it.isBlurDisable)
    }

  }

  /**
   * Called from the layout listener to move every shown win background to freshly measured
   * coordinates.
   */
  internal fun updateAllWinBgPos() {

    mSeatItemHolderList.forEachIndexed { index, _ ->
      doShowWinBgAndSetXy(index)
    }

  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    mSeatItemHolderList.forEach {
      it.comboValue?.also {
        ViewCompat.animate(it).cancel()
      }
    }

    // removeOnGlobalLayoutListener exists from API 16; older versions need the deprecated name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.mMainZone?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    } else {
      @Suppress("DEPRECATION")
      this.mMainZone?.viewTreeObserver?.removeGlobalOnLayoutListener(globalLayoutListener)
    }
    // Stops the loops first, or the end callbacks that cancel fires would start them again.
    needAnimationCancel = true
    vsSet?.cancel()
    slideSet?.cancel()
  }

  /**
   * Only sets the flag: running VS and slide sets finish their current run and then do not
   * restart.
   */
  fun stopPkAnimation() {
    needAnimationCancel = true
  }

}
