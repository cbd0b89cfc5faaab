/*
 * Control rule extended with the click fields that AdConfig.parseClickConfig reads from a
 * strategy's "click" array.
 */
package app.ads;

public class ClickRule extends CtrlRule {
    public String showClose;
    public String actionWeight;
}
