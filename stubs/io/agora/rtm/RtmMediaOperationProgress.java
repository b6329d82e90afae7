/*
 * Small working replacement for the RTM messaging service, in this process: the progress of an
 * upload or download; none is reported here.
 */
package io.agora.rtm;

public class RtmMediaOperationProgress {
}
