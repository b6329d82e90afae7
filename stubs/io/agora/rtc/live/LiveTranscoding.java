/*
 * Plain stand-in for the RTC media engine: the layout of a transcoded live stream.
 */
package io.agora.rtc.live;

import io.agora.rtc.video.AgoraImage;

import java.util.ArrayList;
import java.util.List;

public class LiveTranscoding {

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int audioChannel;
    }

    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public int audioBitrate;
    public int audioChannels;
    public AgoraImage backgroundImage;
    private List<TranscodingUser> users = new ArrayList<>();

    public void setUsers(List<TranscodingUser> users) {
        this.users = users;
    }

    public List<TranscodingUser> getUsers() {
        return users;
    }
}
