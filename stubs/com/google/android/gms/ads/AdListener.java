/*
 * Stand-in for the ad service's SDK (play-services-ads), which is not rebuilt here:
 * since no ad is ever shown, no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
