/*
 * Exposes a voice and video engine to Weex JavaScript as a native component whose host view is a
 * RelativeLayout. JavaScript must call create first: it builds the RtcEngine kept in rtcEngine,
 * and every other JS method except destroy calls that field. Most methods read their arguments
 * from a JSONObject, make one engine call and answer through the callback with a map holding code,
 * the engine's return value, and message, the call's name plus a success or failure word. Engine
 * callbacks flow the other way: the handler passed in create copies each event's values into a
 * detail map and fires a component event of the same name on the main thread. The two video setup
 * methods add renderer SurfaceViews to the host layout, and destroy releases the engine along with
 * the component.
 */
package com.zenlador.agora;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VirtualBackgroundSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each Weex component on a page is its own instance, so the fields below carry state between the
 * JS calls made on one component, and those calls act on the engine that component's create built.
 */
public class AgoraView extends WXComponent<RelativeLayout> {

    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Holds the latest renderer view made by setupLocalVideo or setupRemoteVideo; each call
     * replaces this reference, while views from earlier calls stay in relativeLayout.
     */
    private SurfaceView videoView;
    /**
     * Host view built in initComponentHostView and the parent of every renderer view, so it must
     * exist before either video setup method runs.
     */
    private RelativeLayout relativeLayout;

    /**
     * Null until create succeeds; any JS method other than create and destroy dereferences it, so
     * calling one of them first throws a NullPointerException. A second create replaces the
     * reference with the new engine.
     */
    private RtcEngine rtcEngine;

    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Weex calls this when it builds the component from the page; nothing touches the engine until
     * JS calls create.
     */
    public AgoraView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    /**
     * Builds the host layout and keeps it in relativeLayout so the video setup methods can add
     * views to it later. The two 100 values are pixel sizes, as RelativeLayout.LayoutParams takes
     * them.
     */
    @Override
    protected RelativeLayout initComponentHostView(Context context) {
        relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(100,100));
        return relativeLayout;
    }

    /**
     * Builds the engine from the appid string in config and the event handler below; uiThread =
     * true has Weex run this on the UI thread. Any exception from RtcEngine.create is caught and
     * reported as code -1, and the assignment then never happens, so rtcEngine keeps its former
     * value, null on the first call.
     */
    @JSMethod(uiThread = true)
    public void create(JSONObject config, JSCallback callback){
        System.out.println("----------------create1-------------------");
        System.out.println(config);
        Map result = new HashMap();
        try {
            // Every override below follows one pattern: copy the callback's arguments into data,
            // wrap it under the key detail in params, then post fireEvent to the main looper so
            // the event leaves from the main thread rather than the thread the engine called back
            // on. The maps are never reassigned, which lets the anonymous Runnable capture them.
            rtcEngine=RtcEngine.create(getContext(), config.getString("appid"), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    Map data = new HashMap();
                    data.put("channelName",channel);
                    data.put("uid",uid);
                    Map params = new HashMap();
                    params.put("detail",data);
                    // The main looper runs posted tasks in the order they were posted, so events
                    // from one callback thread reach JS in the order the engine raised them.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onJoinChannelSuccess",params);
                        }
                    });
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    Map data = new HashMap();
                    data.put("uid",uid);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onUserJoined",params);
                        }
                    });
                }

                @Override
                public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                    Map data = new HashMap();
                    data.put("uid",uid);
                    data.put("state",state);
                    data.put("reason",reason);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onRemoteVideoStateChanged",params);
                        }
                    });
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    Map data = new HashMap();
                    data.put("totalDuration",stats.totalDuration);
                    data.put("users",stats.users);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onLeaveChannel",params);
                        }
                    });
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    Map data = new HashMap();
                    data.put("uid",uid);
                    data.put("reason",reason);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onUserOffline",params);
                        }
                    });
                }

                @Override
                public void onTranscodingUpdated() {
                    Map data = new HashMap();
                    data.put("update",true);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onTranscodingUpdated",params);
                        }
                    });
                }

                @Override
                public void onTokenPrivilegeWillExpire(String token) {
                    Map data = new HashMap();
                    data.put("token",token);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onTokenPrivilegeWillExpire",params);
                        }
                    });
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    Map data = new HashMap();
                    data.put("state",state);
                    data.put("reason",reason);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onConnectionStateChanged",params);
                        }
                    });
                }

                @Override
                public void onConnectionLost() {
                    Map data = new HashMap();
                    data.put("connectionLost",true);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onConnectionLost",params);
                        }
                    });
                }

                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    Map data = new HashMap();
                    int[] array = new int[speakers.length];

                    for(int i=0;i<speakers.length;i++){
                        array[i]=speakers[i].uid;
                    }
                    data.put("userIds",array);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onAudioVolumeIndication",params);
                        }
                    });
                }

                @Override
                public void onActiveSpeaker(int uid) {
                    Map data = new HashMap();
                    data.put("uid",uid);
                    Map params = new HashMap();
                    params.put("detail",data);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onActiveSpeaker",params);
                        }
                    });
                }

                @Override
                public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                    System.out.println("--------------onRtmpStreamingStateChanged="+url);
                }
            });
            // Code 0 means only that the engine object was built; no channel has been joined yet.
            result.put("code",0);
            result.put("message","RtcEngine create成功");
        } catch (Exception e) {
            result.put("code",-1);
            result.put("message","RtcEngine create失败");
        }
        // invokeAndKeepAlive keeps the JS callback alive after this answer: code 0 on success,
        // -1 on an exception, as AgoraRtm.createInstance answers.
        callback.invokeAndKeepAlive(result);
    }

    /**
     * Sets the answer shape the following methods share: code is the engine's return value
     * unchanged, 0 for success and any other value for failure, and the message word is chosen by
     * that same test.
     */
    @JSMethod
    public void enableVideo( JSCallback callback){
        int result = rtcEngine.enableVideo();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","enableVideo成功");
        }else{
            top.put("code",result);
            top.put("message","enableVideo失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void enableAudio( JSCallback callback){
        int result = rtcEngine.enableAudio();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","enableAudio成功");
        }else{
            top.put("code",result);
            top.put("message","enableAudio失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * profile is passed through as a raw int, so the page must send the engine's own profile
     * constant.
     */
    @JSMethod
    public void setChannelProfile(int profile, JSCallback callback){
        int result = rtcEngine.setChannelProfile(profile);
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setChannelProfile成功");
        }else{
            top.put("code",result);
            top.put("message","setChannelProfile失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    /**
     * vd picks the dimensions: 1 gives 840x480, 2 gives 1280x720, and any other number, such as 0
     * or 5, keeps 640x360. If vd is missing, getInteger yields null and unboxing it into int
     * throws a NullPointerException.
     */
    @JSMethod
    public void setVideoEncoderConfiguration( JSONObject encoderConfiguration, JSCallback callback){
        int vd = encoderConfiguration.getInteger("vd");
        VideoEncoderConfiguration.VideoDimensions videoDimension=VideoEncoderConfiguration.VD_640x360;
        if(vd==1){
            videoDimension=VideoEncoderConfiguration.VD_840x480;
        }else if(vd==2){
            videoDimension=VideoEncoderConfiguration.VD_1280x720;
        }
        // Frame rate 15 fps, the standard bitrate and a fixed portrait orientation are the same
        // for every vd, so only the dimensions vary between calls.
        int result= rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(videoDimension,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setVideoEncoderConfiguration成功");
        }else{
            top.put("code",result);
            top.put("message","setVideoEncoderConfiguration失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void setClientRole(int role,JSCallback callback){
        //CLIENT_ROLE_AUDIENCE 2
        //CLIENT_ROLE_BROADCASTER 1
        int result = rtcEngine.setClientRole(role);
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setClient成功");
        }else{
            top.put("code",result);
            top.put("message","setClient失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    /**
     * Stops the audio file mixing started by startAudioMixing.
     */
    @JSMethod
    public  void stopAudioMixing(JSCallback callback){
        int result = rtcEngine.stopAudioMixing();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","stopAudioMixing成功");
        }else{
            top.put("code",result);
            top.put("message","stopAudioMixing失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * Creates a fresh renderer view on each call and adds it to the host layout before binding it
     * to the local video with the channelName and uid read from localVideoParams. The view is
     * added before the engine call, so it stays in the layout whatever that call returns.
     * setZOrderMediaOverlay(true) puts this surface above other media surfaces in the window.
     */
    @JSMethod
    public void setupLocalVideo(JSONObject localVideoParams,JSCallback callback){
        videoView=RtcEngine.CreateRendererView(getContext());
        videoView.setZOrderMediaOverlay(true);
        relativeLayout.addView(videoView);
        // result starts at -1. If reading channelName or uid throws a JSONException, the engine is
        // not called and the callback reports failure.
        int result=-1;
        try {
            result = rtcEngine.setupLocalVideo(
                    new VideoCanvas(videoView,VideoCanvas.RENDER_MODE_HIDDEN,localVideoParams.getString("channelName"),localVideoParams.getInteger("uid")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setupLocalVideo成功");
        }else{
            top.put("code",result);
            top.put("message","setupLocalVideo失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    @JSMethod
    public void setLocalRenderMode( JSONObject config,JSCallback callback){
        // renderMode and mirrorMode are the engine's raw ints; both keys must be present, since
        // each Integer is unboxed.
        int result = rtcEngine.setLocalRenderMode(config.getInteger("renderMode"),config.getInteger("mirrorMode"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setLocalRenderMode成功");
        }else{
            top.put("code",result);
            top.put("message","setLocalRenderMode失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * Follows the same view steps as setupLocalVideo, but binds the new view to the remote user
     * whose uid is given, such as one reported by the onUserJoined event.
     */
    @JSMethod
    public void setupRemoteVideo(JSONObject remote,JSCallback callback){
        videoView = RtcEngine.CreateRendererView(getContext());
        videoView.setZOrderMediaOverlay(true);
        relativeLayout.addView(videoView);
        // result stays -1 if reading the parameters throws a JSONException, so the answer then
        // reads as failure.
        int result=-1;
        try {
            result = rtcEngine.setupRemoteVideo(
                    new VideoCanvas(videoView,
                            VideoCanvas.RENDER_MODE_HIDDEN,
                            remote.getString("channelName"),
                            remote.getInteger("uid")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setupRemoteVideo成功");
        }else{
            top.put("code",result);
            top.put("message","setupRemoteVideo失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void setRemoteRenderMode(JSONObject remote,JSCallback callback){
        // uid chooses which remote user's view changes; uid, renderMode and mirrorMode must all be
        // present, since each is unboxed to int.
        int result = rtcEngine.setRemoteRenderMode(remote.getInteger("uid"),
                remote.getInteger("renderMode"),
                remote.getInteger("mirrorMode"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setRemoteRenderMode成功");
        }else{
            top.put("code",result);
            top.put("message","setRemoteRenderMode失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * Starts the local camera preview, which draws into the view bound by setupLocalVideo.
     */
    @JSMethod
    public void startPreview(JSCallback callback){
        int result = rtcEngine.startPreview();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","startPreview成功");
        }else{
            top.put("code",result);
            top.put("message","startPreview失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * Stops the preview begun by startPreview.
     */
    @JSMethod
    public void stopPreview(JSCallback callback){
        int result = rtcEngine.stopPreview();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","stopPreview成功");
        }else{
            top.put("code",result);
            top.put("message","stopPreview失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void setBeautyEffectOptions(JSONObject beautyOptions,JSCallback callback){
        // With "enabled" false the engine turns the effect off and no options are read.
        if(beautyOptions.getBoolean("enabled")){
            // The five values fill the BeautyOptions constructor in this order: contrastLevel as
            // an int, then lightening, smoothness, redness and sharpness as floats.
            int result = rtcEngine.setBeautyEffectOptions(true,new BeautyOptions(beautyOptions.getInteger("contrastLevel"),
                    beautyOptions.getFloat("lightening"),
                    beautyOptions.getFloat("smoothness"),
                    beautyOptions.getFloat("redness"),
                    beautyOptions.getFloat("sharpness")));
            Map top = new HashMap();
            if(result==0){
                top.put("code",result);
                top.put("message","setBeautyEffectOptions成功");
            }else{
                top.put("code",result);
                top.put("message","setBeautyEffectOptions失败");
            }
            callback.invokeAndKeepAlive(top);
        }else{
            // The off branch passes null options, and its message starts with the cancel word, so
            // the page can tell the two branches apart.
            int result = rtcEngine.setBeautyEffectOptions(false,null);
            Map top = new HashMap();
            if(result==0){
                top.put("code",result);
                top.put("message","取消setBeautyEffectOptions成功");
            }else{
                top.put("code",result);
                top.put("message","取消setBeautyEffectOptions失败");
            }
            callback.invokeAndKeepAlive(top);
        }

    }

    @JSMethod
    public void enableVirtualBackground(JSONObject backgroundsource, JSCallback callback){


        // enabled picks the branch as in setBeautyEffectOptions; when true, backgroundSourceType,
        // color, source and blur_degree fill the VirtualBackgroundSource in that order. A missing
        // enabled key makes getBoolean return null, and unboxing it throws a NullPointerException.
        if(backgroundsource.getBoolean("enabled")){
            int result = rtcEngine.enableVirtualBackground(true,new VirtualBackgroundSource(backgroundsource.getInteger("backgroundSourceType"),
                    backgroundsource.getInteger("color"),
                    backgroundsource.getString("source"),
                    backgroundsource.getInteger("blur_degree")
                    ));
            Map top = new HashMap();
            if(result==0){
                top.put("code",result);
                top.put("message","enableVirtualBackground成功");
            }else{
                top.put("code",result);
                top.put("message","enableVirtualBackground失败");
            }
            callback.invokeAndKeepAlive(top);
        }else{
            // Turning the background off passes null as the source, and the message carries the
            // cancel word.
            int result = rtcEngine.enableVirtualBackground(false,null);
            Map top = new HashMap();
            if(result==0){
                top.put("code",result);
                top.put("message","取消enableVirtualBackground成功");
            }else{
                top.put("code",result);
                top.put("message","取消enableVirtualBackground失败");
            }
            callback.invokeAndKeepAlive(top);
        }
    }


    @JSMethod
    public void startAudioMixing(JSONObject audioMix, JSCallback callback){
        // The keys map in order to filePath, loopback, replace, cycle and startPos; all five must
        // be present, since the boolean and integer values are unboxed.
        int result = rtcEngine.startAudioMixing(audioMix.getString("filePath"),audioMix.getBoolean("loopback"),audioMix.getBoolean("replace"),audioMix.getInteger("cycle"),audioMix.getInteger("startPos"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","startAudioMixing成功");
        }else{
            top.put("code",result);
            top.put("message","startAudioMixing失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void setAudioEffectPreset(JSONObject preset, JSCallback callback){
        System.out.println("---------------setAudioEffectPreset");
        // preset is the engine's raw preset int, passed through unchecked.
        int result = rtcEngine.setAudioEffectPreset(preset.getInteger("preset"));
        System.out.println("---------------setAudioEffectPreset-----------------");
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setAudioEffectPreset成功");
        }else{
            top.put("code",result);
            top.put("message","setAudioEffectPreset失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * token, channelName and uid come from conf, with the fixed string Extra Optional Data as the
     * optional info. Code 0 means the join request was accepted; the join itself is confirmed
     * later by the onJoinChannelSuccess event from the handler built in create.
     */
    @JSMethod
    public void joinChannel(JSONObject conf,JSCallback callback){
        // Join the channel with a token.
        int result = rtcEngine.joinChannel(conf.getString("token"), conf.getString("channelName"), "Extra Optional Data", conf.getInteger("uid"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","joinChannel成功");
        }else{
            top.put("code",result);
            top.put("message","joinChannel失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void leaveChannel(JSCallback callback){
        // Code 0 only covers the request; the onLeaveChannel event later brings the session's
        // totalDuration and users.
        int result = rtcEngine.leaveChannel();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","leaveChannele成功");
        }else{
            top.put("code",result);
            top.put("message","leaveChannel失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    @JSMethod
    public void adjustPlaybackSignalVolume(JSONObject params,JSCallback callback){
        // volume is passed to the engine as given.
        int result = rtcEngine.adjustPlaybackSignalVolume(params.getInteger("volume"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","adjustPlaybackSignalVolume成功");
        }else{
            top.put("code",result);
            top.put("message","adjustPlaybackSignalVolume失败");
        }
        callback.invokeAndKeepAlive(top);
    }




    /**
     * Copies flat keys from liveTranscoding into a LiveTranscoding: audio and video settings, the
     * output width and height, and a background image built from the five backgroundImage keys.
     * Then one TranscodingUser is built for each element of users, giving its place, size, layer
     * and audio channel in the mixed stream. Every integer key must be present, since each is
     * unboxed to int.
     */
    @JSMethod
    public void setLiveTranscoding(JSONObject liveTranscoding , JSCallback callback){
        LiveTranscoding lt= new LiveTranscoding();
        lt.audioChannels=liveTranscoding.getInteger("audioChannels");
        lt.audioBitrate=liveTranscoding.getInteger("audioBitrate");
        lt.width=liveTranscoding.getInteger("width");
        lt.height=liveTranscoding.getInteger("height");
        AgoraImage ai= new AgoraImage();
        ai.url=liveTranscoding.getString("backgroundImageUrl");
        ai.x=liveTranscoding.getInteger("backgroundImageX");
        ai.y=liveTranscoding.getInteger("backgroundImageY");
        ai.width=liveTranscoding.getInteger("backgroundImageWidth");
        ai.height=liveTranscoding.getInteger("backgroundImageHeight");
        lt.backgroundImage=ai;
        lt.videoBitrate=liveTranscoding.getInteger("videoBitrate");
        lt.videoFramerate=liveTranscoding.getInteger("videoFramerate");
        // If users is missing, jsonArray is null and the loop throws a NullPointerException; an
        // empty array gives an empty user list.
        JSONArray jsonArray = liveTranscoding.getJSONArray("users");
        ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<>();
        // The double cast lets the loop take each element as a JSONObject; an element that is not
        // one throws a ClassCastException.
        for(JSONObject item: (Iterable<JSONObject>) (Iterable) jsonArray) {
            LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid=item.getInteger("uid");
            transcodingUser.x=item.getInteger("x");
            transcodingUser.y=item.getInteger("y");
            transcodingUser.zOrder=item.getInteger("zOrder");
            transcodingUser.audioChannel=item.getInteger("audioChannel");
            transcodingUser.width=item.getInteger("width");
            transcodingUser.height=item.getInteger("height");
            users.add(transcodingUser);
        }
        // The list is set once all users are built, so a failure partway through sends nothing to
        // the engine.
        lt.setUsers(users);
        int result = rtcEngine.setLiveTranscoding(lt);
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","setLiveTranscoding成功");
        }else{
            top.put("code",result);
            top.put("message","setLiveTranscoding失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    @JSMethod
    public void addPublishStreamUrl(JSONObject params,JSCallback callback){
        // url is the stream address; transcodingEnabled decides whether the settings from
        // setLiveTranscoding apply to it. Stream state for it is only printed by
        // onRtmpStreamingStateChanged.
        int result = rtcEngine.addPublishStreamUrl(params.getString("url"),params.getBoolean("transcodingEnabled"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","addPublishStreamUrl成功");
        }else{
            top.put("code",result);
            top.put("message","addPublishStreamUrl失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void removePublishStreamUrl(JSONObject params,JSCallback callback){
        // Takes off a url that addPublishStreamUrl added.
        int result = rtcEngine.removePublishStreamUrl(params.getString("url"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","removePublishStreamUrl成功");
        }else{
            top.put("code",result);
            top.put("message","removePublishStreamUrl失败");
        }
        callback.invokeAndKeepAlive(top);
    }


    @JSMethod
    public void renewToken(JSONObject params,JSCallback callback){
        // Answers the onTokenPrivilegeWillExpire event: the page passes the new token here.
        int result = rtcEngine.renewToken(params.getString("token"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","renewToken成功");
        }else{
            top.put("code",result);
            top.put("message","renewToken失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void getConnectionState(JSCallback callback){
        // Unlike the other methods, the answer holds only connectionState, the engine's raw state
        // int, with no code or message.
        int result = rtcEngine.getConnectionState();
        Map top = new HashMap();
        top.put("connectionState",result);
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void enableAudioVolumeIndication(JSONObject params,JSCallback callback){
        // interval, smooth and reportVad set how the onAudioVolumeIndication reports are made; all
        // three keys must be present, since each is unboxed.
        int result = rtcEngine.enableAudioVolumeIndication(params.getInteger("interval"),params.getInteger("smooth"),params.getBoolean("reportVad"));
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","enableAudioVolumeIndication成功");
        }else{
            top.put("code",result);
            top.put("message","enableAudioVolumeIndication失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    @JSMethod
    public void switchCamera(JSCallback callback){
        // Switches between the device's front and rear cameras.
        int result = rtcEngine.switchCamera();
        Map top = new HashMap();
        if(result==0){
            top.put("code",result);
            top.put("message","switchCamera成功");
        }else{
            top.put("code",result);
            top.put("message","switchCamera失败");
        }
        callback.invokeAndKeepAlive(top);
    }

    /**
     * Marked both as an override and as a JS method, so the page can call it and Weex calls it
     * when it removes the component.
     */
    @Override
    @JSMethod
    public void destroy(){
        // RtcEngine.destroy is static. It releases the engine instance itself, and rtcEngine
        // still points at it afterwards; super.destroy releases the component.
        RtcEngine.destroy();
        super.destroy();
    }





    /**
     * Like the two hooks below, this only delegates to WXComponent; none of them touches the
     * engine.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }




}
