package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener: the app overrides the events it cares about.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
