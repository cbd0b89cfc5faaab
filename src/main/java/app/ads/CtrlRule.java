/*
 * Config rule record; parsing defaults priority to 1, and ConditionMatcher picks among rules.
 */
package app.ads;

public class CtrlRule {
    public int priority;
    public String condition;
    public String order;
    public String weight;
    public String ecpmLevel;
}
