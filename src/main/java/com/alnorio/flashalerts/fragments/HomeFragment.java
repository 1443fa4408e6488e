/*
 * Runs the full-screen start screen. It hides the action bar and shows a banner ad and an animated
 * ad-free entry unless the app reports ad-free status. Its buttons lead to help, settings,
 * purchase, the store page, the privacy page or the main flow. Shared preferences, in a file named
 * after the lower-cased package name, hold two one-shot flags: isThemeUpdate, when set, is cleared
 * and sends the user straight on to settings, and firsttime stops the policy dialog once it has
 * been acknowledged. Views are found in onCreateView and onViewCreated, so listeners and ad calls
 * only work after both have run.
 */
package com.alnorio.flashalerts.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class HomeFragment extends android.support.v4.app.Fragment {
    RelativeLayout parent;
    ImageView image;
    LinearLayout helpButton, startButton, settingButton;

    /**
     * Preferences and editor are created in onCreateView and reused by the flag handling and by
     * the policy dialog's OK button.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    TextView textView, rateText;

    private AdRequest adRequest;
    RelativeLayout imageLayout, adLayout;

    AdView adView;
    ImageView crossAd;
    String playStoreUrl = "https://play.google.com/store/apps/details?id=com.alnorio.flashalerts";

    @BindView(R.id.adsFree)
    View adsFree;

    @BindView(R.id.adsFreeIcon)
    ImageView adsFreeIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window flag added here is cleared again in onDestroyView() when this screen goes away.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        ButterKnife.bind(this, rootView);


        image = (ImageView) rootView.findViewById(R.id.image);

        parent = (RelativeLayout) rootView.findViewById(R.id.parent);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.imageLayout);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.adLayout);
        crossAd = (ImageView) rootView.findViewById(R.id.crossadd);
        ((MainActivity) getActivity()).updateAds(false);
        ((BaseAdActivity) getActivity()).getSupportActionBar().hide();
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName().toLowerCase(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        parent.setBackgroundResource(R.mipmap.firstpage);

        // adView must be found before loadAds, which changes its visibility.
        adView = (AdView) rootView.findViewById(R.id.adView);
        loadAds(true);

        // The flag is cleared before the jump so the redirect to settings happens once; apply()
        // writes it without blocking.
        if (prefs.getBoolean("isThemeUpdate", false)) {
            prefsEditor.putBoolean("isThemeUpdate", false);
            prefsEditor.apply();
            ((BaseAdActivity) getActivity()).replaceFragment(SettingsFragment.class.getName(), HomeFragment.class.getName(), null);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideAdsIfPurchased();
        // Posting defers the work until the view is attached, when its AnimationDrawable can be
        // started. Stopping a running animation first makes start() replay it from the first
        // frame, because start() does nothing while the animation runs.
        adsFreeIcon.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) adsFreeIcon.getDrawable();
                if (drawable.isRunning()) {
                    drawable.stop();
                }
                drawable.start();
            }
        });

        TextView privacy = (TextView) view.findViewById(R.id.privacy);
        textView = (TextView) view.findViewById(R.id.text);
        rateText = (TextView) view.findViewById(R.id.rate);
        privacy.setText(Html.fromHtml("Privacy Policy"));
        privacy.setOnClickListener(new PrivacyClickListener());
        helpButton = (LinearLayout) view.findViewById(R.id.help);
        startButton = (LinearLayout) view.findViewById(R.id.start);
        settingButton = (LinearLayout) view.findViewById(R.id.setting);


        helpButton.setOnClickListener(new HelpClickListener());
        startButton.setOnClickListener(new StartClickListener());
        settingButton.setOnClickListener(new SettingsClickListener());
        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
            }
        });


        // The policy dialog opens only while both firsttime and MainActivity.active are false.
        // Setting active first keeps it from opening again on later home visits while active stays
        // true. firsttime, which is saved only by OK, keeps it away for good. Dismissing with back
        // leaves firsttime false, so the dialog returns the next time active is false.
        if (!(prefs.getBoolean("firsttime", false) || MainActivity.active)) {
            MainActivity.active = true;
            showPolicyDialog();
        }

    }

    class PrivacyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal-docs.example/statement/"));
            // The check skips the launch when no installed app can open the link, where
            // startActivity would otherwise throw.
            if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        }
    }

    /**
     * Help first swaps in HelpFragment, then asks the activity for its interstitial; the settings
     * listener below calls showInterstitial() instead.
     */
    class HelpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BaseAdActivity) getActivity()).replaceFragment(HelpFragment.class.getName(), HomeFragment.class.getName(), null);
            ((BaseAdActivity) getActivity()).showInterstitialActivity();
        }
    }

    class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).proceedToHome();
        }
    }

    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BaseAdActivity) getActivity()).replaceFragment(SettingsFragment.class.getName(), HomeFragment.class.getName(), null);
            ((BaseAdActivity) getActivity()).showInterstitial();
        }
    }

    /**
     * The banner is hidden when the app is ad-free, when always is false, or when
     * MainActivity.loadInterstitial() returns false. The || chain stops early, so
     * loadInterstitial() is only called when the first two checks pass. Example: loadAds(false)
     * hides the banner without asking the activity anything.
     */
    public void loadAds(boolean always) {
        if (((FlashAlertApp) getActivity().getApplicationContext()).isAdFree() || !always || !((MainActivity) getActivity()).loadInterstitial()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        // The request is built once per fragment instance and reused by later loads.
        if (adRequest == null) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(getString(R.string.testDeviceId))
                    .build();
        }

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * A call while adLayout is visible only hides it; the rating dialog appears on a later call
     * once the layout is gone. Exit dismisses the dialog and finishes the activity.
     */
    public void showRateDialog() {


        if (adLayout.getVisibility() == View.VISIBLE) {
            adLayout.setVisibility(View.GONE);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Love Flash Alerts");
            builder.setMessage("Rate our app with 5 stars!");
            builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.alnorio.flashalerts")));
                    dialog.dismiss();

                }
            });

            builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            builder.show();
        }
    }

    public void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Thank you for using Flash Alerts");
        builder.setMessage("As per Google's new policies, we have removed some of the permissions and features. " +
                "Missed call notifications are no longer available, text message notification can be available by selecting a text app in the app list. This feature is now included in Apps notification.\n" +
                "Thank you");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saving firsttime here is what stops the policy dialog from being offered on
                // later launches.
                prefsEditor.putBoolean("firsttime", true);
                prefsEditor.apply();

                dialog.dismiss();

            }
        });

        builder.show();

    }

    public void hideAdsIfPurchased() {
        // Any exception thrown here is printed and leaves the ad views unchanged.
        try {
            if (((FlashAlertApp) getActivity().getApplicationContext()).isAdFree()) {
                adsFree.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroyView();
    }

    /**
     * The binding class wires this to the adsFree view; the current fragment's tag is passed
     * alongside the purchase screen's class name.
     */
    @OnClick(R.id.adsFree)
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.adsFree:
                ((BaseAdActivity) getActivity()).replaceFragment(InAppPurchaseFrag.class.getName(), getTag(), null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
