package com.yy.mobile.liveapi.maskedking.bean;

/** Stand-in for the host app's masked-PK anchor bean: one seat of the PK as the server's notify describes it. */

import java.util.Map;

public class Anchor {
    /** Anchor uid; 0 for an empty seat. */
    public long uid;
    /** Seat number, used to order the anchors. */
    public int seatId;
    /** Win mark: 0 none, 1 or 2 a win result is shown. */
    public int showWin;
    /** Top channel id of the anchor's room. */
    public long topCid;
    /** Sub channel id of the anchor's room. */
    public long subCid;
    /** Ticket count. */
    public long num;
    /** Tickets added since the previous notify. */
    public long addNum;
    /** Nickname; never null when built by {@link #from}. */
    public String nick = "";
    /** Anchor state number as the server sends it. */
    public int state;

    public Anchor() {
    }

    /**
     * Builds an anchor from one entry of the notify's anchor list. Keys are the field names
     * ("uid", "seatId", "showWin", "topCid", "subCid", "num", "addNum", "nick", "state"); a missing
     * or unparsable value leaves the field at 0 (or "" for nick).
     */
    public static Anchor from(Map<String, String> map) {
        Anchor anchor = new Anchor();
        if (map == null) {
            return anchor;
        }
        anchor.uid = toLong(map.get("uid"));
        anchor.seatId = (int) toLong(map.get("seatId"));
        anchor.showWin = (int) toLong(map.get("showWin"));
        anchor.topCid = toLong(map.get("topCid"));
        anchor.subCid = toLong(map.get("subCid"));
        anchor.num = toLong(map.get("num"));
        anchor.addNum = toLong(map.get("addNum"));
        String nick = map.get("nick");
        anchor.nick = nick != null ? nick : "";
        anchor.state = (int) toLong(map.get("state"));
        return anchor;
    }

    private static long toLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return "Anchor(uid=" + uid + ", seatId=" + seatId + ", showWin=" + showWin + ", topCid=" + topCid
                + ", subCid=" + subCid + ", num=" + num + ", addNum=" + addNum + ", nick=" + nick
                + ", state=" + state + ")";
    }
}
