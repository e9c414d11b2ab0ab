/*
 * Runs a 15-second invite countdown per uid on the main thread, storing the remaining seconds in a
 * shared map and posting every tick to RxBus with the seat id. Timer callbacks update the record
 * through the map. stopCountDown and clear dispose the timers, and disposing a running timer posts
 * a final zero.
 */
package com.yy.mobile.plugin.maskedking.data

import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_InviteCountDown_EventArgs
import com.yy.mobile.util.log.MLog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object InviteCountDownStatus {

    private const val TAG = "CountDownStatus"

    private val map = mutableMapOf<Long, Record>()

    private const val CD_SECOND = 15L

    class Record {
        var remain: Long = 0L
        var dis: Disposable? = null
    }

    fun startCountDown(uid: Long, seatId: Int) {
        val record = map[uid]
        // Skips the call while this uid still has time left; a missing or finished record allows a
        // new start.
        if (record?.remain ?: 0 > 0) {
            return
        }

        val disposable = Flowable.intervalRange(
            0,
            CD_SECOND + 1,
            0,
            1,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).doOnCancel {
            map[uid]?.remain = 0
            map[uid]?.dis = null
            RxBus.getDefault().post(MaskedKing_InviteCountDown_EventArgs(uid, 0L, seatId))
        }.subscribe({

            // Ticks 0..15 give remain 15 down to 0, so the last event carries 0.
            val remain = CD_SECOND - it

            // 更新countdown
            map[uid]?.remain = remain
            // 发出去
            RxBus.getDefault().post(MaskedKing_InviteCountDown_EventArgs(uid, remain, seatId))
        }, {
            MLog.error(TAG, "startCountDown")
        }, {
            // A completed record stays in the map with remain 0 until stopCountDown or clear
            // removes it.
            map[uid]?.remain = 0L
            map[uid]?.dis = null
        })
        // Callbacks read map[uid] on each tick, so they update this Record. It starts at the first
        // tick's value, so a second call before that tick is not a restart.
        map[uid] = Record().apply { remain = CD_SECOND; dis = disposable }
    }

    fun stopCountDown(uid: Long) {

        MLog.debug(TAG, "stopCountDown, uid=%d, remainSecond=%d", uid, remainSeconds(uid))

        map[uid]?.let {
            it.dis?.dispose()
            map.remove(uid)
        }
    }

    /**
     * Returns 0 for a uid that was never started or has already finished.
     */
    fun remainSeconds(uid: Long): Long {
        return map[uid]?.remain ?: 0L
    }

    fun clear() {
        map.values.forEach { it.dis?.dispose() }
        map.clear()
    }
}
