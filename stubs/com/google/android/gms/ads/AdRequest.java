package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request, which is not served for this build. There is no ad
 * server here, so a request carries nothing that anything reads.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
