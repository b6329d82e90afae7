/*
 * Small working replacement for the RTM messaging service, in this process: every client created
 * here talks through one shared in-memory service (who is online, who is in which channel, and the
 * uploaded media), so two clients are two users who really reach each other. Callbacks and
 * listeners are called on the caller's thread before the call returns.
 */
package io.agora.rtm;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {

    /**
     * One set of codes serves every call here, whereas the real service numbers its errors per
     * operation (login, join, send and so on), so the values need not match.
     */
    public static final int ERR_INVALID_ARGUMENT = 1;
    public static final int ERR_NOT_LOGGED_IN = 2;
    public static final int ERR_ALREADY_LOGGED_IN = 3;
    public static final int ERR_PEER_OFFLINE = 4;
    public static final int ERR_RELEASED = 5;
    public static final int ERR_MEDIA = 6;
    public static final int ERR_NOT_IN_CHANNEL = 7;
    public static final int ERR_ALREADY_IN_CHANNEL = 8;

    /** The shared service: the online clients by uid, the joined channels by channel id, the media by id. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();
    private static final Map<String, byte[]> MEDIA = new HashMap<>();
    private static int lastMediaId;

    private final RtmClientListener listener;
    /** The uid while logged in, else null. */
    String uid;
    private boolean released;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(listener);
    }

    static boolean fail(ResultCallback<?> callback, int code, String description) {
        callback.onFailure(new ErrorInfo(code, description));
        return true;
    }

    /** Answers the failure and returns true when this client is released or, if it must be, not logged in. */
    boolean refuses(ResultCallback<?> callback, boolean needsLogin) {
        if (released) {
            return fail(callback, ERR_RELEASED, "the client is released");
        }
        return needsLogin && uid == null && fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (refuses(callback, false)) {
            return;
        }
        if (userId == null || userId.isEmpty()) {
            fail(callback, ERR_INVALID_ARGUMENT, "the uid is empty");
        } else if (uid != null || ONLINE.containsKey(userId)) {
            fail(callback, ERR_ALREADY_LOGGED_IN, userId + " is already online");
        } else {
            uid = userId;
            ONLINE.put(userId, this);
            // No onConnectionStateChanged is raised on login, logout or release, though the real
            // client reports each change of its connection.
            callback.onSuccess(null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        if (!refuses(callback, true)) {
            goOffline();
            callback.onSuccess(null);
        }
    }

    /** Takes this client's user out of its channels and offline. */
    private void goOffline() {
        for (List<RtmChannel> joined : new ArrayList<>(CHANNELS.values())) {
            for (RtmChannel channel : new ArrayList<>(joined)) {
                if (channel.client == this) {
                    channel.remove();
                }
            }
        }
        ONLINE.remove(uid);
        uid = null;
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (refuses(callback, true)) {
            return;
        }
        RtmClient peer = ONLINE.get(peerId);
        if (peer == null) {
            fail(callback, ERR_PEER_OFFLINE, peerId + " is not online");
            return;
        }
        if (message instanceof RtmImageMessage) {
            peer.listener.onImageMessageReceivedFromPeer((RtmImageMessage) message, uid);
        } else {
            peer.listener.onMessageReceived(message, uid);
        }
        callback.onSuccess(null);
    }

    public void createImageMessageByUploading(String filePath, RtmRequestId requestId, ResultCallback<RtmImageMessage> callback) {
        if (refuses(callback, true)) {
            return;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException | RuntimeException e) {
            fail(callback, ERR_MEDIA, "can't read " + filePath);
            return;
        }
        String mediaId = "media-" + ++lastMediaId;
        MEDIA.put(mediaId, bytes);
        // No onMediaUploadingProgress or onMediaDownloadingProgress is ever raised here, unlike in
        // the real client.
        callback.onSuccess(new RtmImageMessage(mediaId));
    }

    public void downloadMediaToFile(String mediaId, String filePath, RtmRequestId requestId, ResultCallback<Void> callback) {
        if (refuses(callback, true)) {
            return;
        }
        byte[] bytes = MEDIA.get(mediaId);
        if (bytes == null) {
            fail(callback, ERR_MEDIA, "no media " + mediaId);
            return;
        }
        try {
            Files.write(Paths.get(filePath), bytes);
        } catch (IOException | RuntimeException e) {
            fail(callback, ERR_MEDIA, "can't write " + filePath);
            return;
        }
        callback.onSuccess(null);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public void getChannelMemberCount(List<String> channelIds, ResultCallback<List<RtmChannelMemberCount>> callback) {
        if (refuses(callback, true)) {
            return;
        }
        List<RtmChannelMemberCount> counts = new ArrayList<>();
        for (String channelId : channelIds) {
            List<RtmChannel> joined = CHANNELS.get(channelId);
            counts.add(new RtmChannelMemberCount(channelId, joined == null ? 0 : joined.size()));
        }
        callback.onSuccess(counts);
    }

    public void release() {
        if (uid != null) {
            goOffline();
        }
        released = true;
    }
}
