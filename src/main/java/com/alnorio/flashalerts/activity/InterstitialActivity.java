package com.alnorio.flashalerts.activity;

import android.os.Bundle;

import com.alnorio.flashalerts.base.BaseAdActivity;

/**
 * Shows the interstitial that BaseAdActivity prepares, if one has loaded, and finishes.
 */
public class InterstitialActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInterstitial();
        finish();
    }
}
