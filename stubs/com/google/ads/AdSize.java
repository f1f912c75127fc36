// Stand-in for the ad SDK's banner size (no ad service here).
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
