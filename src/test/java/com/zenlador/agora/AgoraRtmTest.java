/*
 * Tests AgoraRtm by running two components on one Host page as two users and reading outcomes from
 * the events and callback answers that Host collects. Each test starts from fresh instances
 * created with a non-empty appid; their two answers are already in host.answers, and tearDown
 * releases both. Answers are matched by being the last one collected, and events by ref and type.
 * Host idles the main looper before each read, so posted work has run. Login, channel creation and
 * join must come in that order, which loginBoth and joinBoth set up.
 */
package com.zenlador.agora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtm.RtmClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Two AgoraRtm components on one page are two users, "alice" (ref a) and "bob" (ref b). */
@RunWith(RobolectricTestRunner.class)
public class AgoraRtmTest {

    /**
     * Gives each test its own directory for image files and download targets, removed after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private AgoraRtm a;
    private AgoraRtm b;

    @Before
    public void setUp() throws Exception {
        // A new Host per test keeps events and answers from one test out of the next.
        host = new Host();
        a = host.create("agora-rtm", "a");
        b = host.create("agora-rtm", "b");
        // These two answers are the first entries in host.answers; a test that reads answer()
        // before any other call sees b's.
        a.createInstance(json("{appid:'app'}"), host.callback());
        b.createInstance(json("{appid:'app'}"), host.callback());
    }

    @After
    public void tearDown() {
        // releaseLogsOutAndRefusesLaterCalls has already released a when this runs, so in that
        // test a is released twice.
        a.release(null);
        b.release(null);
    }

    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    private void loginBoth() {
        // The same uid cannot be online on two components at once, so each component logs in with
        // its own uid.
        a.login(json("{token:'t',uid:'alice'}"), host.callback());
        b.login(json("{token:'t',uid:'bob'}"), host.callback());
    }

    private void joinBoth() {
        // Both components name the same channel, so once both join they are members of one
        // channel.
        a.createChannel(json("{channelId:'room'}"), host.callback());
        b.createChannel(json("{channelId:'room'}"), host.callback());
        // join takes no arguments and acts on the channel that createChannel gave this component.
        a.join();
        b.join();
    }

    private File image() throws Exception {
        File file = folder.newFile();
        // Three known bytes let the download test compare the copy byte by byte.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void createInstanceLoginAndLogoutAnswerAsEvents() {
        // The last answer is b's createInstance from setUp, code 0.
        assertEquals(0, host.answer().get("code"));
        // An empty appid is answered through the callback with code -1.
        a.createInstance(json("{appid:''}"), host.callback());
        assertEquals(-1, host.answer().get("code"));

        // Login and logout report only through events on ref a; the expected message text is
        // compared exactly as written.
        a.login(json("{token:'t',uid:'alice'}"), host.callback());
        assertEquals("login成功", host.detail("a", "onLoginSuccess").get("message"));
        a.logout(host.callback());
        assertNotNull(host.detail("a", "onLogoutSuccess"));
        // A second logout, with nobody logged in, fails with ERR_NOT_LOGGED_IN.
        a.logout(host.callback());
        assertEquals(RtmClient.ERR_NOT_LOGGED_IN, host.detail("a", "onLogoutFailure").get("errorCode"));
        // Three answers: the two createInstance calls in setUp and the failing one here, because
        // login and logout add none.
        assertEquals(3, host.answers.size());
    }

    @Test
    public void loginFailsForEmptyOrOnlineUid() {
        // An empty uid fails with ERR_INVALID_ARGUMENT, and a can still log in as alice
        // afterwards.
        a.login(json("{token:'t',uid:''}"), host.callback());
        assertEquals(RtmClient.ERR_INVALID_ARGUMENT, host.detail("a", "onLoginFailure").get("errorCode"));
        a.login(json("{token:'t',uid:'alice'}"), host.callback());
        // b is refused with ERR_ALREADY_LOGGED_IN because alice is already online on a.
        b.login(json("{token:'t',uid:'alice'}"), host.callback());
        assertEquals(RtmClient.ERR_ALREADY_LOGGED_IN, host.detail("b", "onLoginFailure").get("errorCode"));
    }

    @Test
    public void peerTextReachesThePeer() {
        loginBoth();
        // The message is addressed by the peer's login uid "bob", not by the ref "b"; the
        // receiver's event names the sender by uid "alice".
        a.sendMessageToPeer(json("{uid:'bob',message:'hi'}"));
        Map<String, Object> received = host.detail("b", "onMessageReceived");
        assertEquals("alice", received.get("uid"));
        assertEquals("hi", received.get("messageData"));
        assertNotNull(host.detail("a", "onSendMessageToPeerSuccess"));

        // "carol" never logged in, so the send fails with ERR_PEER_OFFLINE.
        a.sendMessageToPeer(json("{uid:'carol',message:'hi'}"));
        assertEquals(RtmClient.ERR_PEER_OFFLINE, host.detail("a", "onSendMessageToPeerFailure").get("errorCode"));
    }

    @Test
    public void peerImageIsUploadedAndDownloaded() throws Exception {
        loginBoth();
        // Sending an image uploads the file and gives bob an event carrying a mediaId, the only
        // handle the download below needs.
        a.sendImageMessageToPeer(json("{uid:'bob'}").fluentPut("filePath", image().getPath()));
        Map<String, Object> received = host.detail("b", "onImageMessageReceivedFromPeer");
        assertEquals("alice", received.get("uid"));

        File copy = new File(folder.getRoot(), "copy");
        // Downloads by that mediaId into a new file in the temporary folder.
        b.downloadMediaToFile(new JSONObject().fluentPut("mediaId", received.get("mediaId")).fluentPut("filePath", copy.getPath()));
        assertNotNull(host.detail("b", "onDownloadMediaToFileSuccess"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // An unknown mediaId fails with ERR_MEDIA, and so does sending an image whose file path
        // does not exist.
        b.downloadMediaToFile(new JSONObject().fluentPut("mediaId", "unknown").fluentPut("filePath", copy.getPath()));
        assertEquals(RtmClient.ERR_MEDIA, host.detail("b", "onDownloadMediaToFileFailure").get("errorCode"));
        a.sendImageMessageToPeer(json("{uid:'bob',filePath:'missing.png'}"));
        assertEquals(RtmClient.ERR_MEDIA, host.detail("a", "onCreateImageMessageByUploadingFailure").get("errorCode"));
    }

    @Test
    public void channelMessagesReachTheOtherMembers() throws Exception {
        loginBoth();
        joinBoth();
        // After joinBoth the last answer is b's createChannel, which echoes the channelId.
        assertEquals("room", host.answer().get("channelId"));
        assertNotNull(host.detail("a", "onJoinSuccess"));
        assertNotNull(host.detail("b", "onJoinSuccess"));

        // The channel send answers 0 through the callback and reaches the other members as an
        // event.
        a.sendMessage(json("{message:'hello'}"), host.callback());
        assertEquals(0, host.answer().get("code"));
        Map<String, Object> received = host.detail("b", "onChannelMessageReceived");
        assertEquals("alice", received.get("uid"));
        assertEquals("room", received.get("channelId"));
        assertEquals("hello", received.get("messageData"));
        // The sender gets no copy of its own channel message.
        assertNull(host.detail("a", "onChannelMessageReceived"));

        // An image with a caption gives each other member two events: one carrying the mediaId and
        // a channel message whose text is the caption.
        a.sendImageMessage(json("{message:'caption'}").fluentPut("filePath", image().getPath()));
        assertNotNull(host.detail("b", "onChannelImageMessageReceived").get("mediaId"));
        assertEquals("caption", host.detail("b", "onChannelMessageReceived").get("messageData"));

        // Leaving twice fails the second time with ERR_NOT_IN_CHANNEL; joining while already in
        // the channel fails with ERR_ALREADY_IN_CHANNEL.
        b.leave();
        assertNotNull(host.detail("b", "onLeaveChannelSuccess"));
        b.leave();
        assertEquals(RtmClient.ERR_NOT_IN_CHANNEL, host.detail("b", "onLeaveChannelFailure").get("errorCode"));
        a.join();
        assertEquals(RtmClient.ERR_ALREADY_IN_CHANNEL, host.detail("a", "onJoinFailure").get("errorCode"));
    }

    @Test
    public void membersAndCountsPerChannel() {
        loginBoth();
        joinBoth();
        // Members come back as pairs of userId and channelId, alice then bob, compared as JSON so
        // the element types do not matter.
        a.getMembers(host.callback());
        assertEquals(JSON.parse("[{userId:'alice',channelId:'room'},{userId:'bob',channelId:'room'}]"),
                JSON.toJSON(host.answer().get("members")));

        // Worked example: "room,hall" is split at the comma, giving room 2 (both users) and hall 0
        // (nobody joined), in the order given.
        a.getChannelMemberCount(json("{channelIds:'room,hall'}"), host.callback());
        List<?> counts = (List<?>) host.answer().get("memberCount");
        assertEquals(JSON.parse("[{channelId:'room',memberCount:2},{channelId:'hall',memberCount:0}]"), JSON.toJSON(counts));
    }

    @Test
    public void releaseLogsOutAndRefusesLaterCalls() {
        loginBoth();
        joinBoth();
        // Releasing a takes alice offline and out of the channel, so bob's peer message finds her
        // offline and room counts only 1.
        a.release(null);
        b.sendMessageToPeer(json("{uid:'alice',message:'hi'}"));
        assertEquals(RtmClient.ERR_PEER_OFFLINE, host.detail("b", "onSendMessageToPeerFailure").get("errorCode"));
        b.getChannelMemberCount(json("{channelIds:'room'}"), host.callback());
        assertEquals(JSON.parse("[{channelId:'room',memberCount:1}]"), JSON.toJSON(host.answer().get("memberCount")));
        // A released component refuses login with ERR_RELEASED instead of starting a new session.
        a.login(json("{token:'t',uid:'alice'}"), host.callback());
        assertEquals(RtmClient.ERR_RELEASED, host.detail("a", "onLoginFailure").get("errorCode"));
    }
}
