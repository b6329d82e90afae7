/*
 * Small working replacement for the RTM messaging service, in this process: a channel attribute;
 * none is kept here.
 */
package io.agora.rtm;

public class RtmChannelAttribute {
}
