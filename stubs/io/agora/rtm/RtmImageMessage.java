/*
 * Small working replacement for the RTM messaging service, in this process: an image message,
 * which carries the mediaId of an uploaded file.
 */
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {

    private final String mediaId;

    RtmImageMessage(String mediaId) {
        super("");
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    /** No thumbnail is made of the image. */
    public byte[] getThumbnail() {
        return new byte[0];
    }

    @Override
    public int getMessageType() {
        return TYPE_IMAGE;
    }
}
