/*
 * Small working replacement for the RTM messaging service, in this process: how a peer message is
 * sent; null means the default.
 */
package io.agora.rtm;

public class SendMessageOptions {
}
