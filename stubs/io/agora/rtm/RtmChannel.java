/*
 * Small working replacement for the RTM messaging service, in this process: one client's handle on
 * one channel of the shared service (see RtmClient).
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {

    final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    private List<RtmChannel> joined() {
        List<RtmChannel> joined = RtmClient.CHANNELS.get(id);
        return joined != null ? joined : new ArrayList<>();
    }

    private RtmChannelMember member() {
        return new RtmChannelMember(client.uid, id);
    }

    /** Answers the failure and returns true unless this handle's user is in the channel. */
    private boolean refuses(ResultCallback<?> callback) {
        return client.refuses(callback, true)
                || !joined().contains(this) && RtmClient.fail(callback, RtmClient.ERR_NOT_IN_CHANNEL, "not in " + id);
    }

    /**
     * Other members hear onMemberJoined here, and onMemberLeft when someone leaves, but never
     * onMemberCountUpdated, which the real service also raises when the count changes.
     */
    public void join(ResultCallback<Void> callback) {
        if (client.refuses(callback, true)) {
            return;
        }
        for (RtmChannel other : joined()) {
            if (other.client == client) {
                RtmClient.fail(callback, RtmClient.ERR_ALREADY_IN_CHANNEL, "already in " + id);
                return;
            }
        }
        for (RtmChannel other : joined()) {
            other.listener.onMemberJoined(member());
        }
        RtmClient.CHANNELS.computeIfAbsent(id, key -> new ArrayList<>()).add(this);
        callback.onSuccess(null);
    }

    public void leave(ResultCallback<Void> callback) {
        if (!refuses(callback)) {
            remove();
            callback.onSuccess(null);
        }
    }

    /** Takes this handle's user out of the channel and tells the others. */
    void remove() {
        List<RtmChannel> joined = joined();
        joined.remove(this);
        if (joined.isEmpty()) {
            RtmClient.CHANNELS.remove(id);
        }
        for (RtmChannel other : joined) {
            other.listener.onMemberLeft(member());
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (refuses(callback)) {
            return;
        }
        for (RtmChannel other : joined()) {
            if (other == this) {
                continue;
            }
            if (message instanceof RtmImageMessage) {
                other.listener.onImageMessageReceived((RtmImageMessage) message, member());
            } else {
                other.listener.onMessageReceived(message, member());
            }
        }
        callback.onSuccess(null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (client.refuses(callback, true)) {
            return;
        }
        List<RtmChannelMember> members = new ArrayList<>();
        for (RtmChannel other : joined()) {
            members.add(other.member());
        }
        callback.onSuccess(members);
    }
}
