/*
 * Small working replacement for the RTM messaging service, in this process: the caller's id for an
 * upload or download.
 */
package io.agora.rtm;

public class RtmRequestId {

    private final long id;

    public RtmRequestId(long id) {
        this.id = id;
    }
}
