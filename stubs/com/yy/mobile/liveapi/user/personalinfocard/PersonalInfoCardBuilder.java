package com.yy.mobile.liveapi.user.personalinfocard;

/** Stand-in for the host app's user info card: the builder records what it is given and show() only logs. */

import com.yy.mobile.util.log.MLog;

/** Each setter returns this. */
public class PersonalInfoCardBuilder {

    private static final String TAG = "PersonalInfoCardBuilder";

    private final long uid;
    private String userIcon;
    private boolean hasDimBehind;
    private boolean showTrasureLove;
    private boolean hasNoble;

    public PersonalInfoCardBuilder(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public PersonalInfoCardBuilder setUserIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }

    public PersonalInfoCardBuilder setHasDimBehind(boolean hasDimBehind) {
        this.hasDimBehind = hasDimBehind;
        return this;
    }

    public PersonalInfoCardBuilder setShowTrasureLove(boolean showTrasureLove) {
        this.showTrasureLove = showTrasureLove;
        return this;
    }

    public PersonalInfoCardBuilder setHasNoble(boolean hasNoble) {
        this.hasNoble = hasNoble;
        return this;
    }

    /** The host's card is not available: logs what would be shown. */
    public void show() {
        MLog.info(TAG, "show card uid=%d icon=%s dimBehind=%b treasureLove=%b noble=%b",
                uid, userIcon, hasDimBehind, showTrasureLove, hasNoble);
    }
}
