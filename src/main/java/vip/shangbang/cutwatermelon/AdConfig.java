/*
 * A mutable static switch, true unless code turns ads off.
 */
package vip.shangbang.cutwatermelon;

public class AdConfig {
    /**
     * With ads turned off the splash screen closes at once.
     */
    public static boolean adEnabled = true;
}
