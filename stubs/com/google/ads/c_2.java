// Stand-in for the ad SDK's listener (no ad service here): the banner's three callbacks.
package com.google.ads;

public interface c_2 {
    /** An ad arrived. */
    void a();

    /** No ad came. */
    void b();

    /** The user left for the ad. */
    void c();
}
