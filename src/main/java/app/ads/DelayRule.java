/*
 * Interstitial delay rule whose strings AdConfig.parseDelay turns into DelayConfig maps.
 */
package app.ads;

public class DelayRule extends CtrlRule {
    public String posWeight;
    public String delayTime;
    public String delayType;
    public String startPos;
}
