package com.alnorio.flashalerts.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.InterstitialActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base activity that prepares one interstitial per instance when it is created, and skips all ad
 * work when the app is ad-free.
 */
public class BaseAdActivity extends AppCompatActivity {
    protected InterstitialAd interstitial;

    private void loadInterstitial() {
        if (((FlashAlertApp) getApplicationContext()).isAdFree())
            return;
        // Only the first call creates and loads the ad; later calls keep the existing instance.
        if(interstitial == null) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitialAdUnitId));

// Create ad request.
            AdRequest adRequest = new AdRequest.Builder().b(getString(R.string.testDeviceId)).build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void a() {
                    // Request the next ad
                    AdRequest adRequest = new AdRequest.Builder().b(BaseAdActivity.this.getString(R.string.testDeviceId)).build();
                    BaseAdActivity.this.interstitial.loadAd(adRequest);
                }
            });
        }
    }



    public boolean showInterstitial() {

        if (((FlashAlertApp) getApplicationContext()).isAdFree())
            return false;
        // interstitial stays null if the app was ad-free during onCreate, so this null check is
        // needed.
        if(interstitial != null && interstitial.a()) {
            interstitial.b();
            return true;
        }
        return false;
    }

    /**
     * Returns true only after starting InterstitialActivity. Returns false when the app is ad-free
     * or offline, so the caller continues on its own.
     */
    public boolean showInterstitialActivity() {

        if (((FlashAlertApp) getApplicationContext()).isAdFree())
            return false;
        if(((FlashAlertApp) getApplication()).isNetworkAvailable()) {
            startActivity(new Intent(this, InterstitialActivity.class));
            return true;
        }
        return false;
    }

        /**
         * Replace fragments in the container.
         *
         * @param tag            Tag used to track fragment
         * @param stackStateName Name to track stack
         * @param args           Args to fragment
         */
    public void replaceFragment (String tag, String stackStateName, Bundle args){
            // Any fragment already holding this tag is removed first, so the tag refers to a
            // single fragment.
            Fragment oldFragment = g().a(tag);
            if (oldFragment != null) {
                g().a().a(oldFragment).b();
            }

            // The tag is also used as the Fragment class name here, so it must be a fully
            // qualified Fragment class.
            Fragment newFragment = Fragment.instantiate(this, tag, args);
            (stackStateName != null
                    ? g().a().a(R.id.container, newFragment, tag).a(stackStateName)
                    : g().a().a(R.id.container, newFragment, tag)).c();
        }

        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Loading here gives the ad time to be ready before showInterstitial is first called.
            loadInterstitial();
        }


        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Handle action bar item clicks here.
            switch (item.getItemId()) {
                case android.R.id.home:
                    // The home button behaves the same as the back button.
                    onBackPressed();
                    return true;
                // The settings item is consumed here without any action.
                case R.id.action_settings:
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }

}
