/*
 * Plain stand-in for the RTC media engine: what replaces the background. Nothing is replaced.
 */
package io.agora.rtc.video;

public class VirtualBackgroundSource {

    public final int backgroundSourceType;
    public final int color;
    public final String source;
    public final int blurDegree;

    public VirtualBackgroundSource(int backgroundSourceType, int color, String source, int blurDegree) {
        this.backgroundSourceType = backgroundSourceType;
        this.color = color;
        this.source = source;
        this.blurDegree = blurDegree;
    }
}
