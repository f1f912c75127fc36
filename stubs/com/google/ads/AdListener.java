// Stand-in for the ad SDK's listener (no ad service here): the banner's three callbacks.
package com.google.ads;

public interface AdListener {
    /** An ad arrived. */
    void onReceiveAd();

    /** No ad came. */
    void onFailedToReceiveAd();

    /** The user left for the ad. */
    void onLeaveApplication();
}
