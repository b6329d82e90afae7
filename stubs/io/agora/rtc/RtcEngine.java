/*
 * Plain stand-in for the RTC media engine, camera, renderer and network: nothing is captured,
 * drawn or sent. Each call answers 0 when it can take what it is given and a negative code when it
 * can't, and keeps what it took where a test can read it. The events that follow from the
 * caller's own calls go through the handler; those that only the far end raises are never made up.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VirtualBackgroundSource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_INITIALIZED = -7;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int REASON_CONNECTING = 0;
    private static final int REASON_JOIN_SUCCESS = 1;
    private static final int REASON_LEAVE_CHANNEL = 5;
    private static final int RTMP_STREAM_STATE_IDLE = 0;
    private static final int RTMP_STREAM_STATE_RUNNING = 2;

    /** The process's one engine: the last one created, until destroy(). */
    private static RtcEngine engine;

    public final IRtcEngineEventHandler handler;
    private boolean destroyed;
    private String channel;
    private long joinedAt;

    public int clientRole;
    public VideoEncoderConfiguration encoderConfiguration;
    public VideoCanvas localCanvas;
    public final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    /** Render and mirror mode of the local video. */
    public int[] localRenderMode;
    /** Render and mirror mode by remote uid. */
    public final Map<Integer, int[]> remoteRenderModes = new HashMap<>();
    public BeautyOptions beautyOptions;
    public VirtualBackgroundSource virtualBackground;
    public LiveTranscoding liveTranscoding;
    /** Whether each stream URL is transcoded, by URL. */
    public final Map<String, Boolean> publishStreamUrls = new LinkedHashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (!given(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        engine = new RtcEngine(handler);
        return engine;
    }

    public static RtcEngine getInstance() {
        return engine;
    }

    public static void destroy() {
        if (engine != null) {
            engine.destroyed = true;
            engine = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private static boolean given(String text) {
        return text != null && !text.isEmpty();
    }

    private int answer(boolean takes) {
        return destroyed ? ERR_NOT_INITIALIZED : takes ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int enableVideo() {
        return answer(true);
    }

    public int enableAudio() {
        return answer(true);
    }

    public int setChannelProfile(int profile) {
        return answer(true);
    }

    public int setClientRole(int role) {
        int code = answer(role == 1 || role == 2);
        if (code == 0) {
            clientRole = role;
        }
        return code;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        int code = answer(configuration != null);
        if (code == 0) {
            encoderConfiguration = configuration;
        }
        return code;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        int code = answer(canvas != null);
        if (code == 0) {
            localCanvas = canvas;
        }
        return code;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        int code = answer(canvas != null);
        if (code == 0) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return code;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        int code = answer(true);
        if (code == 0) {
            localRenderMode = new int[]{renderMode, mirrorMode};
        }
        return code;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        int code = answer(true);
        if (code == 0) {
            remoteRenderModes.put(uid, new int[]{renderMode, mirrorMode});
        }
        return code;
    }

    public int startPreview() {
        return answer(true);
    }

    public int stopPreview() {
        return answer(true);
    }

    public int switchCamera() {
        return answer(true);
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        int code = answer(!enabled || options != null);
        if (code == 0) {
            beautyOptions = enabled ? options : null;
        }
        return code;
    }

    public int enableVirtualBackground(boolean enabled, VirtualBackgroundSource source) {
        int code = answer(!enabled || source != null);
        if (code == 0) {
            virtualBackground = enabled ? source : null;
        }
        return code;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        return answer(given(filePath));
    }

    public int stopAudioMixing() {
        return answer(true);
    }

    public int setAudioEffectPreset(int preset) {
        return answer(true);
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return answer(true);
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return answer(true);
    }

    /**
     * Unlike the real engine, which takes a null token when the project needs none, this stub
     * refuses a null or empty token with -2. Its events are also raised at once on the caller's
     * thread, before the call returns; the real engine raises them later on its own thread.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        int code = answer(given(token) && given(channelName));
        if (code != 0) {
            return code;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, REASON_CONNECTING);
        handler.onJoinChannelSuccess(channelName, uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1), 0);
        handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, REASON_JOIN_SUCCESS);
        return 0;
    }

    public int leaveChannel() {
        int code = answer(true);
        if (code == 0 && channel != null) {
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            // Only this user is known here: the far end is never made up.
            stats.users = 1;
            channel = null;
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, REASON_LEAVE_CHANNEL);
        }
        return code;
    }

    public int renewToken(String token) {
        return answer(given(token));
    }

    public int getConnectionState() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        // Only CONNECTED or DISCONNECTED is answered here, while the real engine also reports
        // connecting, reconnecting and failed.
        return channel != null ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_DISCONNECTED;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        int code = answer(transcoding != null);
        if (code == 0) {
            liveTranscoding = transcoding;
            handler.onTranscodingUpdated();
        }
        return code;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        int code = answer(given(url));
        if (code == 0) {
            publishStreamUrls.put(url, transcodingEnabled);
            // RUNNING is reported at once, even outside a channel; the real engine passes through
            // CONNECTING and needs the user in a channel first.
            handler.onRtmpStreamingStateChanged(url, RTMP_STREAM_STATE_RUNNING, 0);
        }
        return code;
    }

    public int removePublishStreamUrl(String url) {
        int code = answer(given(url));
        if (code == 0) {
            publishStreamUrls.remove(url);
            handler.onRtmpStreamingStateChanged(url, RTMP_STREAM_STATE_IDLE, 0);
        }
        return code;
    }
}
