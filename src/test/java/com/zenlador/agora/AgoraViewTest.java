/*
 * Tests AgoraView by calling its page methods on one Host page and checking three things: the
 * callback answer code, the events fired under ref "view", and the state that the RtcEngine
 * instance records. setUp creates the engine through view.create, so each test starts with a live
 * engine whose fields show what the view passed on. Far-end events are simulated by calling the
 * handler the view registered with the engine. A code of 0 means success; failures answer -1 or an
 * engine error code, with a message built from the method name.
 */
package com.zenlador.agora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgoraViewTest {

    private Host host;
    private AgoraView view;
    /**
     * The engine the view created in setUp; destroyEndsTheEngine shows that destroy clears this
     * instance.
     */
    private RtcEngine engine;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        view = host.create("agora-view", "view");
        view.create(json("{appid:'app'}"), host.callback());
        // Must come after view.create, which makes the instance this field holds.
        engine = RtcEngine.getInstance();
    }

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /**
     * If no answer has arrived, answer() returns null, so reading the code throws a
     * NullPointerException instead of returning a value.
     */
    private int code() {
        return (Integer) host.answer().get("code");
    }

    /**
     * Every event checked here comes from the one component with ref "view".
     */
    private Map<String, Object> detail(String type) {
        return host.detail("view", type);
    }

    @Test
    public void createAnswersZeroAndEmptyAppidFails() {
        // This is the answer to setUp's create.
        assertEquals(0, code());
        // An empty appid answers -1 with a failure message instead of making a new engine.
        view.create(json("{appid:''}"), host.callback());
        assertEquals(-1, code());
        assertEquals("RtcEngine create失败", host.answer().get("message"));
    }

    @Test
    public void mediaSetUpReachesTheEngine() {
        view.enableVideo(host.callback());
        assertEquals(0, code());
        view.enableAudio(host.callback());
        assertEquals(0, code());
        view.setChannelProfile(1, host.callback());
        assertEquals(0, code());
        view.setClientRole(2, host.callback());
        assertEquals(0, code());
        // The engine keeps the role last passed through; role 3 is answered with
        // ERR_INVALID_ARGUMENT.
        assertEquals(2, engine.clientRole);
        view.setClientRole(3, host.callback());
        assertEquals(RtcEngine.ERR_INVALID_ARGUMENT, code());
        assertEquals("setClient失败", host.answer().get("message"));
    }

    @Test
    public void encoderDimensionsFollowVd() {
        // Each row holds vd, expected width and expected height; for example, vd 2 sets the
        // encoder to 1280 by 720 and vd 5 to 640 by 360.
        int[][] cases = {{1, 840, 480}, {2, 1280, 720}, {5, 640, 360}};
        // The same view is reconfigured each round, so each row checks only the latest
        // configuration.
        for (int[] c : cases) {
            view.setVideoEncoderConfiguration(json("{vd:" + c[0] + "}"), host.callback());
            assertEquals(0, code());
            assertEquals(c[1], engine.encoderConfiguration.dimensions.width);
            assertEquals(c[2], engine.encoderConfiguration.dimensions.height);
        }
    }

    @Test
    public void videoViewsAddRenderersToTheHostView() {
        // setupLocalVideo and then setupRemoteVideo each add one renderer to this layout, local
        // first; the engine's canvases hold those same view objects, checked by identity.
        RelativeLayout hostView = view.getHostView();
        view.setupLocalVideo(json("{channelName:'room',uid:7}"), host.callback());
        assertEquals(0, code());
        view.setupRemoteVideo(json("{channelName:'room',uid:8}"), host.callback());
        assertEquals(0, code());
        assertEquals(2, hostView.getChildCount());
        assertSame(hostView.getChildAt(0), engine.localCanvas.view);
        assertSame(hostView.getChildAt(1), engine.remoteCanvases.get(8).view);
        // Modes are recorded as a pair, renderMode then mirrorMode, once for local and once per
        // remote uid.
        view.setLocalRenderMode(json("{renderMode:2,mirrorMode:1}"), host.callback());
        assertEquals(0, code());
        assertArrayEquals(new int[]{2, 1}, engine.localRenderMode);
        view.setRemoteRenderMode(json("{uid:8,renderMode:1,mirrorMode:2}"), host.callback());
        assertEquals(0, code());
        assertArrayEquals(new int[]{1, 2}, engine.remoteRenderModes.get(8));
        view.startPreview(host.callback());
        assertEquals(0, code());
        view.switchCamera(host.callback());
        assertEquals(0, code());
        view.stopPreview(host.callback());
        assertEquals(0, code());
    }

    @Test
    public void unreadableVideoParamsAnswerFailure() {
        // A uid given as an array is not read as a number, so both calls answer -1 and no local
        // canvas reaches the engine.
        view.setupLocalVideo(json("{channelName:'room',uid:[7]}"), host.callback());
        assertEquals(-1, code());
        view.setupRemoteVideo(json("{channelName:'room',uid:[8]}"), host.callback());
        assertEquals(-1, code());
        assertNull(engine.localCanvas);
    }

    @Test
    public void callJoinsAndLeavesWithEvents() {
        // Joining answers 0 and fires onJoinChannelSuccess with the channel and uid, plus
        // onConnectionStateChanged with the connected state, which getConnectionState then reads
        // back.
        view.joinChannel(json("{token:'t',channelName:'room',uid:7}"), host.callback());
        assertEquals(0, code());
        assertEquals("room", detail("onJoinChannelSuccess").get("channelName"));
        assertEquals(7, detail("onJoinChannelSuccess").get("uid"));
        assertEquals(RtcEngine.CONNECTION_STATE_CONNECTED, detail("onConnectionStateChanged").get("state"));
        view.getConnectionState(host.callback());
        assertEquals(RtcEngine.CONNECTION_STATE_CONNECTED, host.answer().get("connectionState"));
        view.renewToken(json("{token:'t2'}"), host.callback());
        assertEquals(0, code());

        // Advances the main looper clock by three seconds, which is why the leave event reports a
        // totalDuration of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.leaveChannel(host.callback());
        assertEquals(0, code());
        assertEquals(3, detail("onLeaveChannel").get("totalDuration"));
        assertEquals(1, detail("onLeaveChannel").get("users"));
        // After leaving, the state event and getConnectionState both give the disconnected state.
        assertEquals(RtcEngine.CONNECTION_STATE_DISCONNECTED, detail("onConnectionStateChanged").get("state"));
        view.getConnectionState(host.callback());
        assertEquals(RtcEngine.CONNECTION_STATE_DISCONNECTED, host.answer().get("connectionState"));

        // An empty channel name is refused with ERR_INVALID_ARGUMENT and the join failure message.
        view.joinChannel(json("{token:'t',channelName:'',uid:7}"), host.callback());
        assertEquals(RtcEngine.ERR_INVALID_ARGUMENT, code());
        assertEquals("joinChannel失败", host.answer().get("message"));
    }

    @Test
    public void farEndEventsReachThePage() {
        // The handler the view gave the engine at create. Calling it directly plays the far end,
        // and each call should turn into a page event carrying the same values.
        IRtcEngineEventHandler farEnd = engine.handler;
        farEnd.onUserJoined(8, 0);
        assertEquals(8, detail("onUserJoined").get("uid"));
        // The arguments are uid 8, state 2, reason 1 and a final 0; the detail keeps only uid,
        // state and reason, compared as JSON so the map type does not matter.
        farEnd.onRemoteVideoStateChanged(8, 2, 1, 0);
        assertEquals(JSON.parse("{uid:8,state:2,reason:1}"), JSON.toJSON(detail("onRemoteVideoStateChanged")));
        farEnd.onActiveSpeaker(8);
        assertEquals(8, detail("onActiveSpeaker").get("uid"));
        farEnd.onUserOffline(8, 1);
        assertEquals(JSON.parse("{uid:8,reason:1}"), JSON.toJSON(detail("onUserOffline")));
        farEnd.onTokenPrivilegeWillExpire("t");
        assertEquals("t", detail("onTokenPrivilegeWillExpire").get("token"));
        farEnd.onConnectionLost();
        // onConnectionLost takes no arguments; its event detail carries connectionLost set to
        // true.
        assertEquals(true, detail("onConnectionLost").get("connectionLost"));
    }

    @Test
    public void volumeIndicationGivesSpeakerUidsInOrder() {
        // The uids are not in ascending order, so the check shows that the detail keeps the
        // speakers' order instead of sorting it.
        int[] uids = {5, 3, 9};
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers = new IRtcEngineEventHandler.AudioVolumeInfo[uids.length];
        for (int i = 0; i < uids.length; i++) {
            speakers[i] = new IRtcEngineEventHandler.AudioVolumeInfo();
            speakers[i].uid = uids[i];
        }
        // The second argument, 80, does not appear in the checked detail; only the uids arrive, as
        // an int array.
        engine.handler.onAudioVolumeIndication(speakers, 80);
        assertArrayEquals(uids, (int[]) detail("onAudioVolumeIndication").get("userIds"));
    }

    @Test
    public void audioCallsReachTheEngine() {
        // Each call answers 0 once its parameters reach the engine.
        view.startAudioMixing(json("{filePath:'music.mp3',loopback:false,replace:false,cycle:1,startPos:0}"), host.callback());
        assertEquals(0, code());
        view.stopAudioMixing(host.callback());
        assertEquals(0, code());
        view.setAudioEffectPreset(json("{preset:1}"), host.callback());
        assertEquals(0, code());
        view.adjustPlaybackSignalVolume(json("{volume:100}"), host.callback());
        assertEquals(0, code());
        view.enableAudioVolumeIndication(json("{interval:200,smooth:3,reportVad:true}"), host.callback());
        assertEquals(0, code());
        // The same mixing call with an empty file path is refused with ERR_INVALID_ARGUMENT.
        view.startAudioMixing(json("{filePath:'',loopback:false,replace:false,cycle:1,startPos:0}"), host.callback());
        assertEquals(RtcEngine.ERR_INVALID_ARGUMENT, code());
    }

    @Test
    public void videoEffectsReachTheEngine() {
        // contrastLevel and the four float levels pass through unchanged; the floats are compared
        // with zero tolerance, so each must equal the JSON decimal read as a float.
        view.setBeautyEffectOptions(json("{enabled:true,contrastLevel:1,lightening:0.7,smoothness:0.5,redness:0.1,sharpness:0.3}"), host.callback());
        assertEquals(0, code());
        assertEquals(1, engine.beautyOptions.contrastLevel);
        assertArrayEquals(new float[]{0.7f, 0.5f, 0.1f, 0.3f}, new float[]{engine.beautyOptions.lightening,
                engine.beautyOptions.smoothness, engine.beautyOptions.redness, engine.beautyOptions.sharpness}, 0f);
        // enabled false needs no other fields, answers 0 and clears the engine's beauty options to
        // null.
        view.setBeautyEffectOptions(json("{enabled:false}"), host.callback());
        assertEquals(0, code());
        assertNull(engine.beautyOptions);

        // The page key blur_degree reaches the engine as blurDegree, while backgroundSourceType
        // and color pass through as given.
        view.enableVirtualBackground(json("{enabled:true,backgroundSourceType:1,color:255,source:'',blur_degree:2}"), host.callback());
        assertEquals(0, code());
        assertEquals(1, engine.virtualBackground.backgroundSourceType);
        assertEquals(255, engine.virtualBackground.color);
        assertEquals(2, engine.virtualBackground.blurDegree);
        // Disabling answers 0 with its own success message and clears the engine's virtual
        // background to null.
        view.enableVirtualBackground(json("{enabled:false}"), host.callback());
        assertEquals(0, code());
        assertEquals("取消enableVirtualBackground成功", host.answer().get("message"));
        assertNull(engine.virtualBackground);
    }

    @Test
    public void liveStreamingTakesLayoutAndUrls() {
        // A 360 by 640 canvas with two users side by side, each 180 by 320: uid 2 at x 0 and uid 1
        // at x 180 with zOrder 2.
        view.setLiveTranscoding(json("{audioChannels:1,audioBitrate:48,width:360,height:640,videoBitrate:400,videoFramerate:15,"
                + "backgroundImageUrl:'bg.png',backgroundImageX:0,backgroundImageY:0,backgroundImageWidth:360,backgroundImageHeight:640,"
                + "users:[{uid:2,x:0,y:0,zOrder:1,audioChannel:0,width:180,height:320},"
                + "{uid:1,x:180,y:0,zOrder:2,audioChannel:0,width:180,height:320}]}"), host.callback());
        assertEquals(0, code());
        LiveTranscoding transcoding = engine.liveTranscoding;
        assertEquals(640, transcoding.height);
        assertEquals("bg.png", transcoding.backgroundImage.url);
        // Users keep the order of the users array, uid 2 first, and are not sorted by uid.
        assertEquals(2, transcoding.getUsers().size());
        assertEquals(2, transcoding.getUsers().get(0).uid);
        assertEquals(1, transcoding.getUsers().get(1).uid);
        assertEquals(180, transcoding.getUsers().get(1).x);
        assertEquals(2, transcoding.getUsers().get(1).zOrder);
        // Setting the transcoding also fires onTranscodingUpdated with update true.
        assertEquals(true, detail("onTranscodingUpdated").get("update"));

        // The engine maps each published URL to its transcodingEnabled flag, and removing the URL
        // empties that map.
        view.addPublishStreamUrl(json("{url:'rtmp://live.test/app',transcodingEnabled:true}"), host.callback());
        assertEquals(0, code());
        assertEquals(true, engine.publishStreamUrls.get("rtmp://live.test/app"));
        view.removePublishStreamUrl(json("{url:'rtmp://live.test/app'}"), host.callback());
        assertEquals(0, code());
        assertEquals(0, engine.publishStreamUrls.size());
        // An empty URL is refused with ERR_INVALID_ARGUMENT.
        view.addPublishStreamUrl(json("{url:'',transcodingEnabled:true}"), host.callback());
        assertEquals(RtcEngine.ERR_INVALID_ARGUMENT, code());
    }

    @Test
    public void destroyEndsTheEngine() {
        // destroy takes no callback. Afterwards RtcEngine.getInstance is null, and later calls
        // answer ERR_NOT_INITIALIZED with a message built from the method name.
        view.destroy();
        assertNull(RtcEngine.getInstance());
        view.enableVideo(host.callback());
        assertEquals(RtcEngine.ERR_NOT_INITIALIZED, code());
        assertEquals("enableVideo失败", host.answer().get("message"));
    }
}
