/*
 * Plain stand-in for the RTC media engine: beauty filter levels. Nothing is filtered.
 */
package io.agora.rtc.video;

public class BeautyOptions {

    public final int contrastLevel;
    public final float lightening;
    public final float smoothness;
    public final float redness;
    public final float sharpness;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness, float sharpness) {
        this.contrastLevel = contrastLevel;
        this.lightening = lightening;
        this.smoothness = smoothness;
        this.redness = redness;
        this.sharpness = sharpness;
    }
}
