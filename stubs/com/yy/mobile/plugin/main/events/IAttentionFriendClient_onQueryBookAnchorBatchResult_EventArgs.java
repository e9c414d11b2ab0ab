package com.yy.mobile.plugin.main.events;

/** Stand-in for the host app's bus event answering a batch query of which anchors a user follows. */

import java.util.Map;

public class IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs {

    private final long anchorUid;
    private final Map<Long, Boolean> friendList;

    /**
     * @param anchorUid  uid of the user the query was made for
     * @param friendList anchor uid to whether that user follows the anchor
     */
    public IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(long anchorUid, Map<Long, Boolean> friendList) {
        this.anchorUid = anchorUid;
        this.friendList = friendList;
    }

    public long getAnchorUid() {
        return anchorUid;
    }

    public Map<Long, Boolean> getFriendList() {
        return friendList;
    }
}
