package com.alnorio.flashalerts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * This class is used to show the help menu to user
 */

public class HelpFragment extends Fragment {

    NativeExpressAdView adView ;
    static InterstitialAd interstitial ;

    /**
     * Returns true only when the mobile or Wi-Fi network is connected, and shows the native ad
     * only in that case. Other network types count as offline. It dereferences adView, so it must
     * not run before onCreateView assigns it.
     */
    public boolean connectioncheck() {

        boolean connected = false;

        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
        ConnectivityManager connect = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile radio (or without Wi-Fi) report no info for that type
        NetworkInfo mobile = connect.getNetworkInfo(0);
        NetworkInfo wifi = connect.getNetworkInfo(1);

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


        if (check) {

           adView.setVisibility(adView.VISIBLE);

        } else {


               adView.setVisibility(adView.GONE);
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
        ((BaseActivity)getActivity()).getSupportActionBar().hide();

        ((BaseActivity)getActivity()).getSupportActionBar().setTitle(R.string.help);

        // The interstitial field is static, so each new view replaces it. OnBack shows whichever
        // instance was created last.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        return rootView;
    }

    /**
     * Brings back the MainActivity banner that onCreateView hid.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity)getActivity()).show(true);
    }


    /**
     * MainActivity.onBackPressed calls this while the fragment is visible. It shows the
     * interstitial only if loading has finished, and pops the back stack either way.
     */
    public void OnBack(){

         if (interstitial.isLoaded()) {
             interstitial.show();

         }

        getFragmentManager().popBackStack();

    }


}
