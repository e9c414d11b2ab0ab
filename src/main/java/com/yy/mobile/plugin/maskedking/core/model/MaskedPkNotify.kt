/*
 * Holds one masked PK notification copied from a protocol message: plain status and timing values,
 * an anchor list ordered by seat, and presenter, panel and URL values read from the extension map.
 * setParam fills every field from the message in one synchronized call, then pushes the free gift
 * id to the masked PK core service. Reads of the fields are not synchronized.
 */
package com.yy.mobile.plugin.maskedking.core.model

import com.yy.mobile.liveapi.maskedking.bean.Anchor
import com.yy.mobile.liveapi.maskedking.pk.IMaskedPKCore
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol
import com.yy.mobile.util.Try
import com.yymobile.core.ICoreManagerBase

/**
 * @Title: MaskedPkNotify
 * @Description: 蒙面PK通知信息
 * 1，参赛主播列表（按座位号排序）
 * 2，PK阶段与时间信息
 * 3，扩展字段中的链接、主持人及面板信息
 */
class MaskedPkNotify {

    var result: Int    = 0

    //插件状态
    var pluginState: Int = 0

    var state: Int = 0

    //PK阶段
    var phase: Int = 0

    var title : String = ""

    var ltime : Int    = 0

    var tlen  : Int     = 0

    var now   : Long    = 0

    var anchors: List<HashMap<String, String>>? = null

    var extends : Map<String, String> = linkedMapOf<String, String>()

    var anchorList : List<Anchor> = ArrayList()

    // 惩罚 url
    var punishUrl : String = ""
    // 积分达标 url
    var winUrl : String = ""
    // 冠军 url
    var championUrl : String = ""
    // 是否开启全局遮罩，1是开启
    var openAllMask: Int = 0

    var presenterUid: Long = 0

    var presenterLogoUrl: String? = null

    var presenterNick: String = ""

    var presenterCid: Long = 0L

    var presenterSid: Long = 0L

    var panelTitle: String = ""

    var panelAnchorGuide: String = ""

    var panelUserGuide: String = ""

    //set方法加锁
    @Synchronized
    fun setParam(info: MaskPartyProtocol.PMaskedPkNotify) {

        result = info.result.toInt()
        pluginState = info.pluginState.toInt()
        state = info.state.toInt()
        phase = info.phase.toInt()
        title = info.title
        ltime = info.ltime.toInt()
        tlen = info.tlen.toInt()
        now = info.now.toLong()

        // A new list is built and assigned at the end, so anchorList is replaced whole rather than
        // changed in place; null or empty anchors leave it empty.
        val newAnchorList = ArrayList<Anchor>()

        anchors = info.anchors

        anchors?.let { listAnchor ->

            if (listAnchor.isNotEmpty()) {
                listAnchor.forEach {
                    newAnchorList.add(Anchor.from(it))
                }

                // sortBy is stable, so anchors with the same seatId keep their message order;
                // seats 3, 1, 2 become 1, 2, 3.
                newAnchorList.sortBy { it.seatId }
            }
        }

        anchorList = newAnchorList;

        val map = info.extends

        punishUrl = map["punishUrl"] ?: ""
        winUrl = map["winUrl"] ?: ""
        championUrl = map["championUrl"] ?: ""
        // An absent key gives 0, but non-numeric text makes toInt or toLong throw
        // NumberFormatException, unlike freeGiftId, which is wrapped in Try.
        openAllMask = map["openAllMask"]?.toInt() ?: 0
        presenterUid = map["presenterUid"]?.toLong() ?: 0L
        presenterLogoUrl = map["presenterLogoUrl"]
        presenterNick = map["presenterNick"] ?: ""
        presenterCid = map["presenterCid"]?.toLong() ?: 0L
        presenterSid = map["presenterSid"]?.toLong() ?: 0L
        panelTitle = map["panelTitle"] ?: ""
        panelAnchorGuide = map["panelAnchorGuide"] ?: ""
        panelUserGuide = map["panelUserGuide"] ?: ""


        extends = map

        // Every notification updates the core's free gift id, which is 0 when the key is missing.
        val freeGiftId: Int = Try { extends["freeGiftId"]?.toInt() ?: 0 } ?: 0
        ICoreManagerBase.getCore(IMaskedPKCore::class.java).setFreeGiftId(freeGiftId)
    }

    /**
     * Parsed again on each read from the map last stored by setParam, not cached.
     */
    val freeGiftId: Int get() {
        return Try { extends["freeGiftId"]?.toInt() ?: 0 } ?: 0
    }

    /**
     * The presenter and panel fields are left out of this string.
     */
    override fun toString(): String {
        return "MaskedPkNotify(result=$result, pluginState=$pluginState, state=$state, phase=$phase, title='$title', ltime=$ltime, tlen=$tlen, now=$now, anchors=$anchors, extends=$extends, anchorList=$anchorList, punishUrl='$punishUrl', winUrl='$winUrl', championUrl='$championUrl', openAllMask=$openAllMask)"
    }

}
