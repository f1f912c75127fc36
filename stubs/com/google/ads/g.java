// Stand-in for the ad SDK's banner size (no ad service here).
package com.google.ads;

public class g {
    public static final g b = new g();
}
