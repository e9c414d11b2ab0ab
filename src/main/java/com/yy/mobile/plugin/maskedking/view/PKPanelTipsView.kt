/*
 * A collapsible tips panel: the button toggles a content area holding two text lines, and
 * `isPanelShown` records whether it is expanded so the button icon can match it. `show()` expands
 * the panel and can schedule an automatic collapse through the content view's handler. `hide()`
 * collapses the panel and cancels that pending collapse, and `gone()` also hides the button;
 * detaching from the window calls `gone()`.
 */
package com.yy.mobile.plugin.maskedking.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.util.so

class PKPanelTipsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

    private var isPanelShown = false
    // 仅用于比较，不会被更新
    private var tips1Txt = ""
    private var tips2Txt = ""
    private lateinit var main: View
    private lateinit var btn: ImageView

    private lateinit var tips1: TextView
    private lateinit var tips2: TextView

    /**
     * A single shared instance, so `removeCallbacks` can cancel whatever collapse `show()` queued
     * earlier.
     */
    private val hideRunnable = Runnable {
        hideBtn()
    }

    init {
        inflate(context, R.layout.msk_layout_pk_panel, this)
        main = findViewById(R.id.main_content)
        btn = findViewById(R.id.btn)
        tips1 = findViewById(R.id.tips_1)
        tips2 = findViewById(R.id.tips_2)
        onInit()
    }

    private fun onInit() {
        main.visibility = View.GONE
        btn.setImageResource(R.drawable.msk_icon_show_panel)

        // Each tap flips the expanded state, then sets the icon to match the new state.
        btn.setOnClickListener {
            // 点击展开/收起
            isPanelShown = !isPanelShown
            (!isPanelShown).so {
                // 收起
                main.apply { visibility = View.GONE }
            } ?: main.apply {
                // 展开
                visibility = View.VISIBLE
            }
            btn.setImageResource(if (isPanelShown) R.drawable.msk_icon_close_panel else R.drawable.msk_icon_show_panel)
        }
    }
    /**
     * 设置第一行的文字提示
     */
    fun setTipsTitle(title: String) {
        if (tips1Txt != title) {
            tips1Txt = title
            tips1.text = title
        }
    }

    /**
     * 设置第二行的文字提示
     * 颜色
     */
    fun setTipsContent(content: String, @ColorInt color: Int) {
        // The color is applied only when the text changes, so the same content with a new color
        // keeps the old color.
        if (tips2Txt != content) {
            tips2Txt = content
            with(tips2) {
                text = content
                setTextColor(color)
            }
        }
    }

    private fun hideBtn() {
        // 取消展开
        isPanelShown = false
        // 收起
        main.visibility = View.GONE
        // 更换图标
        btn.setImageResource(R.drawable.msk_icon_show_panel)
    }

    /**
     * @param autoHideTimeSec 自动隐藏的秒数，不大于 0 时不自动隐藏
     */
    fun show(autoHideTimeSec: Long = 0) {
        // 默认展开
        isPanelShown = true
        // 显示
        main.visibility = View.VISIBLE
        btn.visibility = View.VISIBLE
        // 更换图标
        btn.setImageResource(R.drawable.msk_icon_close_panel)

        if (autoHideTimeSec > 0) {
            // With no handler, the panel still expands but the method returns without scheduling a
            // collapse.
            with(main.handler ?: return) {
                // Clearing first means only the latest delay counts; `show(3)` after `show(10)`
                // collapses after 3000 ms.
                removeCallbacks(hideRunnable)
                postDelayed(hideRunnable, autoHideTimeSec * 1000)
            }
        } else {
            // A non-positive value also cancels a collapse left pending by an earlier call.
            main.handler?.removeCallbacks(hideRunnable)
        }
    }

    fun hide() {
        hideBtn()
        main.handler?.removeCallbacks(hideRunnable)
    }

    fun gone() {
        hide()
        btn.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        // Resets the panel to collapsed with the button hidden whenever the view is detached.
        gone()
        super.onDetachedFromWindow()
    }
}
