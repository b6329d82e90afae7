/*
 * Small working replacement for the RTM messaging service, in this process: a text message.
 */
package io.agora.rtm;

public class RtmMessage {

    static final int TYPE_TEXT = 1;
    static final int TYPE_IMAGE = 4;

    private final String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getMessageType() {
        return TYPE_TEXT;
    }
}
