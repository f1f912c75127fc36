// Stand-in for the ad SDK's ad request (no ad service here); it carries nothing.
package com.google.ads;

public class AdRequest {
}
