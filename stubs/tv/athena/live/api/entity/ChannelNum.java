package tv.athena.live.api.entity;

/** Stand-in for the streaming SDK's channel number: a top channel id and a sub channel id, as strings. */

import java.util.Objects;

public class ChannelNum {

    private final String sid;
    private final String ssid;

    public ChannelNum(String sid, String ssid) {
        this.sid = sid;
        this.ssid = ssid;
    }

    public String getSid() {
        return sid;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelNum)) {
            return false;
        }
        ChannelNum other = (ChannelNum) o;
        return Objects.equals(sid, other.sid) && Objects.equals(ssid, other.ssid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sid, ssid);
    }

    @Override
    public String toString() {
        return "ChannelNum(sid=" + sid + ", ssid=" + ssid + ")";
    }
}
