/*
 * Runs one scripted session of page calls through Host and prints each event and callback answer,
 * asserting nothing. It first drives an AgoraView through create, join and leave, then two
 * AgoraRtm users through login, channel join, messaging and logout. Last, it launches the two
 * callback activities by component name. Every call goes through play, so the events posted to the
 * main looper print right after the call that caused them and the output stays in call order.
 */
package com.zenlador.agora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part for one short page under Robolectric, and prints every event
 * and callback answer that the page receives. Run it with {@code mvn -B test -Dtest=AgoraExample}.
 * It asserts nothing; the tests are the *Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AgoraExample {

    /**
     * One page serves the whole run. run replaces its listener, so events are printed instead of
     * being collected into Host's event list.
     */
    private final Host host = new Host();

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    private static JSCallback print(String method) {
        // Serialises the answer with fastjson so that maps and lists print as JSON text, each line
        // tagged with the method name.
        return answer -> System.out.println("answer  " + method + " " + JSON.toJSONString(answer));
    }

    /** Makes one call from the page, then lets the events that it posted arrive. */
    private void play(Runnable call) {
        call.run();
        // Posted answers and events run only when the main looper is idled. Without this they
        // would print after later calls, or not at all.
        host.idle();
    }

    /**
     * Follows the order the tests use: an instance before login, and a channel created before
     * join, which takes no arguments and acts on the channel that createChannel set up.
     */
    private void enter(AgoraRtm user, String uid) {
        play(() -> user.createInstance(json("{appid:'example-app'}"), print("createInstance")));
        play(() -> user.login(json("{token:'example-token'}").fluentPut("uid", uid), print("login")));
        play(() -> user.createChannel(json("{channelId:'lobby'}"), print("createChannel")));
        play(user::join);
    }

    private void leave(AgoraRtm user) {
        play(() -> user.logout(print("logout")));
        // release gets null as its callback, as the tests' tearDown also passes, so nothing is
        // printed for it.
        play(() -> user.release(null));
    }

    @Test
    public void run() throws Exception {
        // Prints only the detail entry of params, which is also where Host reads an event's
        // payload.
        host.instance.setEventListener((ref, type, params) ->
                System.out.println("event   " + ref + " " + type + " " + JSON.toJSONString(params.get("detail"))));

        // The ref "video" is what labels this component's events in the output.
        AgoraView view = host.create("agora-view", "video");
        play(() -> view.create(json("{appid:'example-app'}"), print("create")));
        play(() -> view.enableVideo(print("enableVideo")));
        play(() -> view.setClientRole(1, print("setClientRole")));
        play(() -> view.setupLocalVideo(json("{channelName:'lobby',uid:1001}"), print("setupLocalVideo")));
        play(() -> view.joinChannel(json("{token:'example-token',channelName:'lobby',uid:1001}"), print("joinChannel")));
        play(() -> view.getConnectionState(print("getConnectionState")));
        play(() -> view.leaveChannel(print("leaveChannel")));
        play(view::destroy);

        // Two components on the same page act as two users, each known by the uid it logs in with;
        // the refs only label the printed events.
        AgoraRtm alice = host.create("agora-rtm", "alice");
        AgoraRtm bob = host.create("agora-rtm", "bob");
        enter(alice, "alice");
        enter(bob, "bob");
        // sendMessageToPeer takes no callback, so its outcome shows only as events, on the
        // sender's ref and on the receiver's.
        play(() -> alice.sendMessageToPeer(json("{uid:'bob',message:'hello bob'}")));
        play(() -> bob.sendMessage(json("{message:'hello lobby'}"), print("sendMessage")));
        play(() -> alice.getMembers(print("getMembers")));
        // channelIds is one comma-separated string; as the tests show, a channel that nobody
        // joined is reported with a count of 0.
        play(() -> alice.getChannelMemberCount(json("{channelIds:'lobby,hall'}"), print("getChannelMemberCount")));
        leave(alice);
        leave(bob);

        // Loads whatever class the manifest names for each activity and launches it with a bare
        // intent, without the error-code extra the tests add.
        for (String name : new String[]{"WXEntryActivity", "WXPayEntryActivity"}) {
            ComponentName component = new ComponentName("com.meldemex.sxy", "com.meldemex.sxy.wxapi." + name);
            String type = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).name;
            Activity activity = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class),
                    new Intent().setComponent(component)).setup().get();
            int result = shadowOf(activity).getResultCode();
            // Only RESULT_OK is printed under its own name; every other code prints as
            // RESULT_CANCELED.
            System.out.println("wechat  " + type + " finished=" + activity.isFinishing()
                    + " result=" + (result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
        }
    }
}
