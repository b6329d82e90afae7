/*
 * Small working replacement for the RTM messaging service, in this process: how many users are in
 * one channel.
 */
package io.agora.rtm;

public class RtmChannelMemberCount {

    private final String channelId;
    private final int memberCount;

    RtmChannelMemberCount(String channelId, int memberCount) {
        this.channelId = channelId;
        this.memberCount = memberCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
