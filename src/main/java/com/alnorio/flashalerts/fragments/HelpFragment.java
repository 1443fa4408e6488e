package com.alnorio.flashalerts.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * This class is used to show the help menu to user
 */

public class HelpFragment extends Fragment {

    NativeExpressAdView adView ;

    /**
     * Returns true only when the mobile or Wi-Fi network is connected, and shows the native ad
     * only in that case. Other network types count as offline. It dereferences adView, so it must
     * not run before onCreateView assigns it.
     */
    public boolean connectioncheck() {

        boolean connected = false;

        ConnectivityManager connect = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile radio (or without Wi-Fi) report no info for that type
        NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobile != null && mobile.getState() ==
                NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() ==
                        NetworkInfo.State.CONNECTED)) {

            show(true) ;
            connected = true;
        } else {

            show(false);
        }

        return connected;
    }


    public void show(boolean check) {


        if (check && !((FlashAlertApp) getActivity().getApplicationContext()).isAdFree()) {

           adView.setVisibility(View.VISIBLE);

        } else {


               adView.setVisibility(View.GONE);
            }
    }

    @Override
    public void onResume() {
        super.onResume();

        connectioncheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_page, container, false);


        ((MainActivity)getActivity()).show(false);
        // Must be assigned before connectioncheck() below, because show() uses adView.
        adView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        connectioncheck();
        ((BaseAdActivity)getActivity()).getSupportActionBar().hide();

        ((BaseAdActivity)getActivity()).getSupportActionBar().setTitle(R.string.help);

        return rootView;
    }

    /**
     * Brings back the MainActivity banner that onCreateView hid.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity)getActivity()).updateAds(true);
    }


    /**
     * MainActivity.onBackPressed calls this while the fragment is visible. It shows the
     * activity's interstitial only if loading has finished, and pops the back stack either way.
     */
    public void OnBack(){

         ((BaseAdActivity) getActivity()).showInterstitial();

        getFragmentManager().popBackStack();

    }


}
