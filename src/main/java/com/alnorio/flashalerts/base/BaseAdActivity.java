/*
 * Base activity that gives its subclasses interstitial ads, fragment swapping, theme setup and
 * action bar handling. onCreate first reads the theme preferences into themePrefs, then calls
 * loadInterstitial. loadInterstitial builds and loads one InterstitialAd, but only when the app is
 * not ad-free and a network is available. showInterstitial displays that ad once it has loaded,
 * and a closed ad starts a fresh load. applyTheme reads themePrefs, so it needs onCreate to have
 * set that field first.
 */
package com.alnorio.flashalerts.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.InterstitialActivity;
import com.alnorio.flashalerts.theme.ThemeHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BaseAdActivity extends AppCompatActivity {
    /**
     * Created once by loadInterstitial and then reused; stays null when the app was ad-free or
     * offline at that call.
     */
    protected InterstitialAd interstitial;
    /**
     * Preferences file named by the lowercased package name, holding the Theme index and the
     * DarkTheme flag.
     */
    protected SharedPreferences themePrefs;

    /**
     * Answers false when the app is ad-free or offline, and then prepares no interstitial.
     */
    public boolean loadInterstitial() {
        FlashAlertApp app = (FlashAlertApp) getApplicationContext();
        if (app.isAdFree() || !app.isNetworkAvailable())
            return false;
        // The ad is built only once per activity, so later calls return true without sending a new
        // request.
        if(interstitial == null) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitialAdUnitId));

// Create ad request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Request the next ad
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(BaseAdActivity.this.getString(R.string.testDeviceId)).build();
                    // Reloading on close keeps an ad ready for the next showInterstitial call.
                    BaseAdActivity.this.interstitial.loadAd(adRequest);
                }
            });
        }
        return true;
    }



    public boolean showInterstitial() {

        if (((FlashAlertApp) getApplicationContext()).isAdFree())
            return false;
        // A missing ad or one whose request has not finished yields false instead of showing.
        if(interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    /**
     * Opens InterstitialActivity in place of the in-activity ad; returns true only when the app is
     * not ad-free and a network is available.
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
            // Any fragment already under this tag is removed before the new one is added.
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (oldFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
            }

            // The tag also serves as the class name given to Fragment.instantiate, so it must name
            // a Fragment class; with a null stackStateName the replace adds no back stack entry,
            // so Back will not restore the previous fragment.
            Fragment newFragment = Fragment.instantiate(this, tag, args);
            (stackStateName != null
                    ? getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment, tag).addToBackStack(stackStateName)
                    : getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment, tag)).commit();
        }

        public void applyTheme(){
            // With nothing stored, this falls back to theme index 0 and light mode.
            int theme = themePrefs.getInt("Theme",0);
            boolean dark = themePrefs.getBoolean("DarkTheme",false);
            setTheme(ThemeHelper.getThemeStyle(theme));
            // Night mode is set for this activity only, through its delegate.
            if(dark)
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            else
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            themePrefs = getSharedPreferences(getPackageName().toLowerCase(), MODE_PRIVATE);
            // Loading starts at creation so an ad may be ready when showInterstitial is called;
            // the result is ignored.
            loadInterstitial();
        }


        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Handle action bar item clicks here.
            switch (item.getItemId()) {
                // The Up button behaves like Back.
                case android.R.id.home:
                    onBackPressed();
                    return true;
                // The settings item is consumed here with no action.
                case R.id.action_settings:
                    return true;
            }

            return super.onOptionsItemSelected(item);
        }

}
