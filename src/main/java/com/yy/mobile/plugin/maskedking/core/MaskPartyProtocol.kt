/*
 * Defines the wire messages for the masked PK feature, each a nested class that pairs the shared
 * max type with its own min type through EntProtocolAdapter. Outgoing requests override
 * toString(ByteString): they push their fields into a Pack in a fixed order and store the
 * resulting bytes in bs. Incoming responses and notices override unString: they pop fields from an
 * Unpack of bs.bytes in the same kind of fixed order. Every message ends with a string-to-string
 * extends map. registerProtocol in the companion hands all the classes to ProtosMapper in one
 * call.
 */
package com.yy.mobile.plugin.maskedking.core

import com.yy.mobile.yyprotocol.core.ByteString
import com.yy.mobile.yyprotocol.core.MarshalContainer
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yy.mobile.yyprotocol.core.UnmarshalContainer
import com.yy.mobile.yyprotocol.core.Unpack
import com.yymobile.core.ent.ProtosMapper
import com.yymobile.core.ent.protos.EntProtocolAdapter

/**
 * 面具PK相关协议
 */
class MaskPartyProtocol {
    /**
     * Holds the single max type that every message class in this file passes to
     * EntProtocolAdapter, so all of them share one top-level id and differ only by min type.
     */
    object MsgMaxType {
        /**
         * 面具PK相关消息
         */
        val MSG_MAX_TYPE_MASKED_PK = Uint32(0x26AB)  // 0x26AB = 9899
    }
    /**
     * Min types for the individual messages, each used by exactly one class below. The values are
     * not declared in numeric order: 0x0012 and 0x0013 come after 0x0017. Any new value must stay
     * distinct from all the others, because max type plus min type is the only thing that tells
     * two classes apart.
     */
    object MsgMinType {
        /**
         * 请求面具PK加载数据
         */
        val MSG_MIN_TYPE_REQ_INFO = Uint32(0x0001)

        /**
         * 面具PK信息通知
         */
        val MSG_MIN_TYPE_MASKED_PK_NOTIFY = Uint32(0x0002)

        /**
         * 面具PK邀请用户对战通知
         */
        val MSG_MIN_TYPE_MASKED_PK_INVITE_NOTIFY = Uint32(0x0003)

        /**
         * 用户响应面具PK邀请对战请求
         */
        val MSG_MIN_TYPE_MASKED_PK_INVITE_REQ = Uint32(0x0004)

        /**
         * 用户响应面具PK邀请对战应答
         */
        val MSG_MIN_TYPE_MASKED_PK_INVITE_RSP = Uint32(0x0005)

        /**
         * 用户关注面具PK通知
         */
        val MSG_MIN_TYPE_MASKED_PK_ATTENTION_NOTIFY = Uint32(0x0006)

        /**
         * 用户关注结果请求
         */
        val MSG_MIN_TYPE_MASKED_PK_ATTENTION_RESULT_REQ = Uint32(0x0007)

        /**
         * 用户关注结果应答
         */
        val MSG_MIN_TYPE_MASKED_PK_ATTENTION_RESULT_RSP = Uint32(0x0008)
        /**
         * 主播面具PK入口请求，判断主播是否可以随机面具PK
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_REQ = Uint32(0x000B)

        /**
         * 主播面具PK入口应答
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP = Uint32(0x000C)

        /**
         * 查询friend模式随机匹配或者自由匹配队伍
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_QUERY_REQ = Uint32(0x000D)

        /**
         * 查询friend模式随机匹配或者自由匹配队伍应答
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_QUERY_RSP = Uint32(0x000E)
        /**
         * 进入队伍请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_JOIN_TEAM_REQ = Uint32(0x000F)

        /**
         * 离开队伍请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_LEAVE_TEAM_REQ = Uint32(0x0010)

        /**
         * 队伍信息推送
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_TEAM_INFO_NOTIFY = Uint32(0x0011)
        /**
         * 邀请对战请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_REQ = Uint32(0x0014)

        /**
         * 邀请对战应答
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_RSP = Uint32(0x0015)

        /**
         * 邀请对战通知
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_NOTICE = Uint32(0x0016)

        /**
         * 心跳请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_HEART_BEAT_REQ = Uint32(0x0017)
        /**
         * 开始pk请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_START_PK_REQ = Uint32(0x0012)

        /**
         * 开始pk应答
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_START_PK_RSP = Uint32(0x0013)
        /**
         * 设置时间轴请求
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_SET_TIMELINE_REQ = Uint32(0x0018)

        /**
         * 设置时间轴应答
         */
        val MSG_MIN_TYPE_MASKED_PK_FRIEND_SET_TIMELINE_RSP = Uint32(0x0019)

        /**
         * MVP广播
         */
        val MSG_MIN_TYPE_MASKED_PK_MVP_BC = Uint32(0x001A)
    }

    /**
     * 请求面具PK加载数据
     */
    class PMaskedPkLoad : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_REQ_INFO) {
        /**
         * Extra key/value pairs that make up the whole body of the load request, because no other
         * field is encoded.
         */
        var extends: MutableMap<String, String> = mutableMapOf()

        /**
         * Encodes only the extends map, so an empty map still yields a valid body with no other
         * fields.
         */
        override fun toString(bs: ByteString) {
            val pack = Pack()
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkLoad(extends=$extends)"
        }
    }

    /**
     * 面具PK信息通知
     */
    class PMaskedPkNotify
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_NOTIFY) {
        // Fields are filled by unString in declaration order. The zero values remain until a
        // notice has been decoded.
        var result = Uint32.toUInt(0)
        var pluginState = Uint32.toUInt(0)
        var state = Uint32.toUInt(0)
        var phase = Uint32.toUInt(0)
        var title: String = ""
        var ltime = Uint32.toUInt(0)
        var tlen = Uint32.toUInt(0)
        // now is the only 64-bit number in this message and is popped with popUint64. Every other
        // numeric field is popped as 32-bit, so swapping their types would shift every field read
        // after it.
        var now = Uint64.toUInt(0)
        // unString does not reassign this list; unmarshalColMapStringString adds each decoded map
        // into the list object the field already holds.
        var anchors: List<HashMap<String,String>> = mutableListOf()
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops the fields strictly in wire order: four uint32 values, the title string, two more
        // uint32 values, one uint64, the anchor list and finally extends. Reading a field out of
        // place would misalign every field after it.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)

            result = unpack.popUint32()
            pluginState = unpack.popUint32()
            state = unpack.popUint32()
            phase = unpack.popUint32()
            title = unpack.popString()

            ltime = unpack.popUint32()
            tlen = unpack.popUint32()
            now = unpack.popUint64()
            // The anchor list comes before extends on the wire, so these two container reads
            // cannot be swapped.
            UnmarshalContainer.unmarshalColMapStringString(unpack,anchors)
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkNotify(result=$result, pluginState=$pluginState, state=$state, phase=$phase, " +
                    "title='$title', ltime=$ltime, tlen=$tlen, now=$now, anchors=$anchors, extends=$extends)"
        }
    }

    /**
     * 面具PK邀请用户对战通知
     */
    class PMaskedPkInviteUidNotice
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_INVITE_NOTIFY) {
        // uid is 64-bit here, and unString pops it as the first field of the invite notice.
        var uid = Uint64.toUInt(0)
        var gameId : String = ""
        var content : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Reads uid, gameId, content and then extends. The two strings are popped back to back, so
        // their order decides which value lands in which field.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)

            uid = unpack.popUint64()
            gameId = unpack.popString()
            content = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkInviteUidNotice(uid=$uid, gameId=$gameId, content='$content', extends=$extends)"
        }
    }

    /**
     * 面具PK邀请用户对战请求
     */
    class PMaskedPkInviteUidReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_INVITE_REQ) {
        // Outgoing invite answer. toString(bs) writes type, uid, gameId and extends in that order,
        // so fields must be set before the message is encoded.
        var type = Uint32.toUInt(0)
        var uid = Uint64.toUInt(0)
        var gameId : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Push order type (32-bit), uid (64-bit), gameId, extends must match what the receiver
        // pops. For example, type 1, uid 100 and gameId "g" encode as a uint32, a uint64, a string
        // and then the map.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            pack.push(uid)
            pack.push(gameId)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkInviteUidReq(type=$type, toUid=$uid, gameId='$gameId', extends=$extends)"
        }
    }

    /**
     * 面具PK邀请用户对战应答
     */
    class PMaskedPkInviteUidRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_INVITE_RSP) {
        // result, type and message are taken from the invite response in that order. Until
        // unString runs they hold 0, 0 and an empty string.
        var result = Uint32.toUInt(0)
        var type = Uint32.toUInt(0)
        var message : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Decodes two uint32 values, then a string, then extends. The field layout is the same as
        // PMaskedPkFriendModInviteRsp, but the min type differs.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)

            result = unpack.popUint32()
            type = unpack.popUint32()
            message = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkInviteUidRsp(result=$result, type=$type, message='$message', extends=$extends)"
        }
    }

    /**
     * 用户关注面具PK通知
     */
    class PMaskedPkAttentionNotice
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_ATTENTION_NOTIFY) {
        // Fields of the attention notice. uid is read as a 64-bit value.
        var uid = Uint64.toUInt(0)
        var content : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Reads uid, content and then extends. The extends map must be decoded before isPopups can
        // return anything but false.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)

            uid = unpack.popUint64()
            content = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        // Returns true only if extends has the key "popups" with the exact value "1". A missing
        // key gives null and falls back to false, and values such as "true" or "01" also give
        // false.
        fun isPopups(): Boolean {
            return extends["popups"]?.equals("1") ?: false
        }

        override fun toString(): String {
            return "PMaskedPkAttentionNotice(uid=$uid, content='$content', extends=$extends)"
        }
    }

    /**
     * 用户关注面具PK请求
     */
    class PMaskedPkAttentionResultReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_ATTENTION_RESULT_REQ) {
        // type is the only field besides extends. toString(bs) pushes it first as a uint32.
        var type = Uint32.toUInt(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Writes type and then extends. The decoder on the other side must read the uint32 before
        // the map.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkAttentionUidReq(type=$type, extends=$extends)"
        }
    }

    /**
     * 用户关注面具PK应答
     */
    class PMaskedPkAttentionResultRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_ATTENTION_RESULT_RSP) {
        // Decoded attention result. It has no result code, only type and extends.
        var type = Uint32.toUInt(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops type as a uint32 and then extends.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)

            type = unpack.popUint32()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkAttentionResultRsp(type=$type, extends=$extends)"
        }
    }
    /**
     * 主播面具PK入口请求，判断主播是否可以随机面具PK
     */
    class PMaskedPkEntranceReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_REQ) {
        // The entrance request carries no fixed fields, so extends is its whole payload.
        var extends: MutableMap<String, String> = mutableMapOf()

        // Encodes only the extends map.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkEntranceReq(extends=$extends)"
        }
    }

    /**
     * 主播面具PK入口应答
     */
    class PMaskedPkEntranceRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP) {
        // result starts at 1 rather than 0, so a response that was never decoded keeps the value
        // 1.
        var result: Uint32 = Uint32(1)
        var friendStatus : Uint32 = Uint32(0)
        var randomStage : Uint32 = Uint32(0)
        var message : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops result, friendStatus, randomStage, message and then extends. The three uint32
        // values come before the string.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            friendStatus = unpack.popUint32()
            randomStage = unpack.popUint32()
            message = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkEntranceRsp(result=$result, friendStatus=$friendStatus, randomStage=$randomStage, " +
                    "message='$message', extends=$extends)"
        }
    }
    /**
     * 查询friend模式随机匹配或者自由匹配队伍
     */
    class PMaskedPkFriendQryReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_QUERY_REQ) {
        // Query parameters sent as three uint32 values in the order type, page, size. Their
        // defaults are 0 if the caller sets nothing.
        var type: Uint32 = Uint32(0)
        var page : Uint32 = Uint32(0)
        var size : Uint32 = Uint32(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pushes type, page and size in order, then extends. For example, page 2 and size 20
        // occupy the second and third uint32 slots.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            pack.push(page)
            pack.push(size)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendQryReq(type=$type, page=$page, size=$size, extends=$extends)"
        }
    }
    /**
     * 查询friend模式随机匹配或者自由匹配队伍应答
     */
    class PMaskedPkFriendQryRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_QUERY_RSP) {
        // result defaults to 1 until unString overwrites it.
        var result: Uint32 = Uint32(1)
        var type : Uint32 = Uint32(0)
        // Filled by appending each decoded string map. The field keeps the same list object.
        var listInfo: MutableList<Map<String,String>> = mutableListOf()
        var extends: MutableMap<String, String> = mutableMapOf()

        // Reads result and type as uint32 values, then the list of maps, then extends.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            type = unpack.popUint32()
            UnmarshalContainer.unmarshalColMapStringString(unpack, listInfo)
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkFriendQryRsp(result=$result, type=$type, listInfo=$listInfo, extends=$extends)"
        }
    }
    /**
     * 进入队伍请求
     */
    class PMaskedPkFriendModJoinTeamReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_JOIN_TEAM_REQ) {
        // Join request. type is pushed first as a uint32, and extends follows.
        var type: Uint32 = Uint32(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Encodes type and then extends.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendModJoinTeamReq(type=$type, extends=$extends)"
        }
    }
    /**
     * 离开队伍请求
     */
    class PMaskedPkFriendModLeaveTeamReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_LEAVE_TEAM_REQ) {
        // The leave request carries only extends.
        var extends: MutableMap<String, String> = mutableMapOf()

        // Encodes only the extends map, the same body layout as the start-PK and entrance
        // requests.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendModLeaveTeamReq(extends=$extends)"
        }
    }
    /**
     * 队伍信息推送
     */
    class PMaskedPkFriendModTeamInfoNotify
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_TEAM_INFO_NOTIFY) {
        // result defaults to 1. now is the only 64-bit number here, so the pop order in unString
        // has to keep it between message and gameId.
        var result: Uint32 = Uint32(1)
        var message : String = ""
        // Declared as Uint64 and read with popUint64 right after message.
        var now : Uint64 = Uint64(0)
        var gameId : String = ""
        var anchors: MutableList<Map<String,String>> = mutableListOf()
        var extends: MutableMap<String, String> = mutableMapOf()

        // Reads result, message, now, gameId, the anchor list and extends in that order. The two
        // strings are separated by the 64-bit value, so a mismatch in width would corrupt gameId
        // and everything after it.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            message = unpack.popString()
            now = unpack.popUint64()
            gameId = unpack.popString()
            UnmarshalContainer.unmarshalColMapStringString(unpack, anchors)
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkFriendModTeamInfoNotify(result=$result, message='$message', now=$now, " +
                    "gameId='$gameId', anchors=$anchors, extends=$extends)"
        }
    }
    /**
     * 邀请对战请求
     */
    class PMaskedPkFriendModInviteReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_REQ) {
        // Friend-mode invite request with five fields pushed in declaration order.
        var type: Uint32 = Uint32(0)
        var uid: Uint64 = Uint64(0)
        var gameId : String = ""
        var seatId : Uint32 = Uint32(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pushes type (uint32), uid (uint64), gameId, seatId (uint32) and then extends. For
        // example, seatId 3 is written after the gameId string, not next to type.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            pack.push(uid)
            pack.push(gameId)
            pack.push(seatId)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendModInviteReq(type=$type, uid=$uid, gameId='$gameId', seatId=$seatId, " +
                    "extends=$extends)"
        }
    }
    /**
     * 邀请对战应答
     */
    class PMaskedPkFriendModInviteRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_RSP) {
        // result defaults to 1. type and message come next in decoding order.
        var result: Uint32 = Uint32(1)
        var type : Uint32 = Uint32(0)
        var message: String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops result and type as uint32 values, then message, then extends.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            type = unpack.popUint32()
            message = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkFriendModInviteRsp(result=$result, type=$type, message='$message', extends=$extends)"
        }
    }
    /**
     * 邀请对战通知
     */
    class PMaskedPkFriendModInviteNotice
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_NOTICE) {
        // Fields of the friend-mode invite notice, filled by unString in the order listed.
        var uid: Uint64 = Uint64(0)
        var level : Uint32 = Uint32(0)
        var nick: String = ""
        var logoUrl : String = ""
        var seatId : Uint32 = Uint32(0)
        var gameId: String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Reads uid (uint64), level (uint32), nick, logoUrl, seatId (uint32), gameId and extends.
        // The strings nick and logoUrl sit back to back, so reversing those two pops would swap
        // their values silently.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            uid = unpack.popUint64()
            level = unpack.popUint32()
            nick = unpack.popString()
            logoUrl = unpack.popString()
            seatId = unpack.popUint32()
            gameId = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkFriendModInviteNotice(uid=$uid, level=$level, nick='$nick', logoUrl='$logoUrl', " +
                    "seatId=$seatId, gameId='$gameId', extends=$extends)"
        }
    }
    /**
     * 心跳请求
     */
    class PMaskedPkFriendModHeartbeatReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_HEART_BEAT_REQ) {
        // The heartbeat carries gameId and extends. gameId is pushed first.
        var gameId : String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Encodes gameId followed by extends.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(gameId)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendModHeartbeatReq(gameId='$gameId', extends=$extends)"
        }
    }
    /**
     * 开始pk请求
     */
    class PMaskedPkFriendModStartPkReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_START_PK_REQ) {
        // The start-PK request carries only extends.
        var extends: MutableMap<String, String> = mutableMapOf()

        // Encodes only the extends map.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkFriendModStartPkReq(extends=$extends)"
        }
    }
    /**
     * 开始pk应答
     */
    class PMaskedPkFriendModStartPkRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_START_PK_RSP) {
        // result defaults to 1 until a response is decoded.
        var result: Uint32 = Uint32(1)
        var message: String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops result, then message, then extends.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            message = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkFriendModStartPkRsp(result=$result, message='$message', extends=$extends)"
        }
    }
    /**
     * 设置时间轴请求
     */
    class PMaskedPkSetTimelineReq
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_SET_TIMELINE_REQ) {
        // Timeline request. type is pushed as a uint32 before extends.
        var type: Uint32 = Uint32(0)
        var extends: MutableMap<String, String> = mutableMapOf()

        // Writes type and then extends.
        override fun toString(bs: ByteString) {
            val pack = Pack()
            pack.push(type)
            MarshalContainer.marshalMapStringString(pack, extends)
            bs.bytes = pack.toBytes()
        }

        override fun toString(): String {
            return "PMaskedPkSetTimelineReq(type=$type, extends=$extends)"
        }
    }
    /**
     * 设置时间轴应答
     */
    class PMaskedPkSetTimelineRsp
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_SET_TIMELINE_RSP) {
        // result defaults to 1 until unString overwrites it.
        var result: Uint32 = Uint32(1)
        var message: String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Decodes result, message and extends, the same layout as the start-PK response.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            result = unpack.popUint32()
            message = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkSetTimelineRsp(result=$result, message='$message', extends=$extends)"
        }
    }

    /**
     * MVP广播
     */
    class PMaskedPkMVPBC
        : EntProtocolAdapter(MsgMaxType.MSG_MAX_TYPE_MASKED_PK, MsgMinType.MSG_MIN_TYPE_MASKED_PK_MVP_BC) {
        // Five strings of the MVP broadcast, read in declaration order with no numeric field in
        // between.
        var anchorIcon : String = ""
        var anchorNick : String = ""
        var userIcon : String = ""
        var userNick : String = ""
        var svgaUrl: String = ""
        var extends: MutableMap<String, String> = mutableMapOf()

        // Pops the five strings in sequence, anchorIcon through svgaUrl, then extends. Because
        // every field is a string, an order mismatch would not fail and would only put values in
        // the wrong fields.
        override fun unString(bs: ByteString) {
            val unpack = Unpack(bs.bytes)
            anchorIcon = unpack.popString()
            anchorNick = unpack.popString()
            userIcon = unpack.popString()
            userNick = unpack.popString()
            svgaUrl = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack, extends)
        }

        override fun toString(): String {
            return "PMaskedPkMVPBC(anchorIcon='$anchorIcon', anchorNick='$anchorNick', userIcon='$userIcon', " +
                    "userNick='$userNick', extends=$extends)"
        }
    }


    companion object{
        /**
         * Passes all 24 message classes in this file, both requests and responses, to ProtosMapper
         * in one call. A message class added later reaches ProtosMapper only if it is also listed
         * here.
         */
        fun registerProtocol() {
            ProtosMapper.add(PMaskedPkLoad::class.java, PMaskedPkNotify::class.java,
                    PMaskedPkInviteUidNotice::class.java, PMaskedPkInviteUidReq::class.java, PMaskedPkInviteUidRsp::class.java,
                    PMaskedPkAttentionNotice::class.java,PMaskedPkAttentionResultReq::class.java,PMaskedPkAttentionResultRsp::class.java,
                    PMaskedPkEntranceReq::class.java,PMaskedPkEntranceRsp::class.java,PMaskedPkFriendQryReq::class.java,PMaskedPkFriendQryRsp::class.java,
                    PMaskedPkFriendModJoinTeamReq::class.java,PMaskedPkFriendModLeaveTeamReq::class.java,PMaskedPkFriendModTeamInfoNotify::class.java,
                    PMaskedPkFriendModInviteReq::class.java,PMaskedPkFriendModInviteRsp::class.java,PMaskedPkFriendModInviteNotice::class.java,
                    PMaskedPkFriendModHeartbeatReq::class.java,PMaskedPkFriendModStartPkReq::class.java,PMaskedPkFriendModStartPkRsp::class.java,
                    PMaskedPkSetTimelineReq::class.java,PMaskedPkSetTimelineRsp::class.java,PMaskedPkMVPBC::class.java
            )
        }
    }

}
