/*
 * Shows one seat of a PK panel: its number, a name, a ticket count, an attention button and a
 * send-ticket button over a blur layer. Construction inflates the layout into this FrameLayout and
 * caches the child views, and the setters only write into those cached children. Safe calls mean a
 * child missing from the layout is skipped without error. Callers supply click handling as blocks
 * that receive the clicked view.
 */
package com.yy.mobile.plugin.maskedking.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.IntRange

import com.yy.mobile.plugin.homeapi.ui.home.FontUtils
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import com.yy.mobile.util.log.MLog

class PKSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "PKSeatView"

    private var mSeatNum: TextView? = null

    private var mName: TextView? = null

    private var mAttBtn: View? = null

    private var mTicketNum: TextView? = null

    private var mSendTicketBtn: View? = null

    init {
        // Inflation must come before onInit, since findViewById only finds children that already
        // exist.
        inflate(context, R.layout.msk_view_item_pk_seat, this)
        onInit()
    }

    private fun onInit() {
        mSeatNum = findViewById<TextView>(R.id.seat_num).apply {
            this.typeface = FontUtils.getTypeFace(this.context, FontUtils.FontType.DINCond_Bold)
        }
        mName = findViewById(R.id.name)
        mAttBtn = findViewById(R.id.btn_att)
        mTicketNum = findViewById<TextView>(R.id.ticket_num).apply {
            this.typeface = FontUtils.getTypeFace(this.context, FontUtils.FontType.DINCond_Bold)
        }
        mSendTicketBtn = findViewById(R.id.btn_send_ticket)
        // The combo value view gets the same typeface but isn't cached, as no setter here changes
        // it.
        findViewById<TextView>(R.id.combo_value).apply {
            this.typeface = FontUtils.getTypeFace(this.context, FontUtils.FontType.DINCond_Bold)
        }
    }

    /**
     * Shows the index as plain text, e.g. 3 shows "3"; the 1 to 6 range is a lint annotation and
     * isn't checked at runtime.
     */
    fun setSeatNum(@IntRange(from = 1L, to = 6L) index: Int) {
        MLog.debug(TAG, "setSeatNum, index:${index}")
        mSeatNum?.text = "$index"
    }

    fun setNameVisible(isVisible: Boolean) {
        MLog.debug(TAG, "setNameVisible, isVisible:${isVisible}")
        mName?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setName(name: String) {
        mName?.text = name
    }

    fun setAttBtnClickBlock(block: ((view: View) -> Unit)? = null) {
        mAttBtn?.run {
            // Throttled clicks; the block receives the button itself
            ViewUtils.clicks(this, 500L).subscribe({
                block?.invoke(this)
            }, {
                MLog.error(TAG, "setAttBtnClickBlock error:${it}")
            })
        }
    }

    fun setTickNum(num: Long) {
        mTicketNum?.text = num.toString()
    }

    fun setSendTickBtnClickBlock(block: ((view: View) -> Unit)? = null) {
        // A null block becomes a null listener, which removes any earlier one; these clicks aren't
        // throttled.
        mSendTicketBtn?.setOnClickListener(block?.let { clickBlock ->
            View.OnClickListener {
                clickBlock.invoke(it)
            }
        })
    }

    fun setSendTickBtnVisible(isVisible: Boolean) {
        mSendTicketBtn?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setAttBtnVisible(isVisible: Boolean) {
        mAttBtn?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setBlurDisable(disable: Boolean) {
        // The flag is inverted: true hides the blur view. The view is looked up on every call
        // instead of being cached.
        findViewById<View>(R.id.blur).visibility = if (disable) View.GONE else View.VISIBLE
    }

}
