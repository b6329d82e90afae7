/*
 * Small working replacement for the RTM messaging service, in this process: a file message; none
 * is sent here.
 */
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {

    RtmFileMessage(String text) {
        super(text);
    }
}
