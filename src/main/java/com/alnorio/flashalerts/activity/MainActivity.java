package com.alnorio.flashalerts.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.PermissionsUtility;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.fragments.HelpFragment;
import com.alnorio.flashalerts.fragments.HomeFragment;
import com.alnorio.flashalerts.fragments.SettingsFragment2;
import com.alnorio.flashalerts.utils.PermissionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This class includes main activity of the application which initiate the other classes also
 */

public class MainActivity extends BaseAdActivity {

    Switch swi;
    private static final String TAG = "Accessibilty service";
    RelativeLayout idlayout ;
    AdView adView ;

    LinearLayout help,start,setting;

    /**
     * Set once Home has shown its policy dialog in this process.
     */
    public static boolean active;

    /**
     * True only for a connected mobile or Wi-Fi network. It toggles the banner, so adView must
     * already be assigned.
     */
    public boolean connectioncheck() {

        boolean connected = false;

        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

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


        if (check) {

            adView.setVisibility(View.VISIBLE);

        } else {


            adView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the banner only when on, not ad-free and online.
     */
    public void updateAds(boolean on) {
        FlashAlertApp app = (FlashAlertApp) getApplicationContext();
        show(on && !app.isAdFree() && app.isNetworkAvailable());
    }

    /**
     * The purchase screen runs full-screen, so it hides the system navigation bar.
     */
    public void setNavigationVisible(boolean visible) {
        getWindow().getDecorView().setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean canOpenTimeSettings() {
        return isFlashOn();
    }

    public boolean canOpenBatterySettings() {
        return isFlashOn();
    }

    /**
     * The time and battery rules only matter while the master switch "mainflash" is on.
     */
    private boolean isFlashOn() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mainflash", false)) {
            return true;
        }
        Toast.makeText(this, R.string.turn_on_first, Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * True paints idlayout white and false makes it transparent.
     */
    public void setWhiteBackground(boolean check){

        if(check){

            idlayout.setBackgroundColor(Color.WHITE);
        }
        else {
            idlayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the background on every return, so a white background does not outlast a pause.
        setWhiteBackground(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_main);

        idlayout = (RelativeLayout) findViewById(R.id.idlayout);
        setWhiteBackground(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Fragments call getSupportActionBar(), which works only after this toolbar has been
        // installed.
        getSupportActionBar().hide();



        // Must be assigned before updateAds() below, because show() uses adView.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();


        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        updateAds(true);

        // After a theme change the screens start again from Home, which goes on to the settings.
        if (savedInstanceState == null || themePrefs.getBoolean("isThemeUpdate", false)) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(HomeFragment.class.getName(), null, null);
        }
    }

    private boolean checkPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     *  Method to request permission to the user
     *
     */
    public void proceedToHome() {
        // Because && short-circuits, the first missing permission fires its own request and ends
        // this call, so only one prompt appears at a time. Each grant re-enters here from
        // onRequestPermissionsResult. For example, with phone state and camera missing: the first
        // call asks for phone state, the second asks for camera, and the third opens
        // SettingsFragment2.
        if (PermissionManager.getInstance().checkPhoneStatePermission(MainActivity.this)&&
                PermissionManager.getInstance().checkStoragePermission(MainActivity.this) &&
                PermissionManager.getInstance().checkCameraPermission(MainActivity.this) &&
                PermissionManager.getInstance().checkContactsPermission(MainActivity.this)) {
            replaceFragment(SettingsFragment2.class.getName(), MainActivity.class.getName(), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only grantResults[0] is read. An empty
        // result, as from a cancelled prompt, counts as a denial and leads to
        // showPermissionDialog(). The audio and location codes are not handled here.
        switch (requestCode) {
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_CONTACT:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_SMS:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_COURSE_TELEPHONIC:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedToHome();
                } else {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     *  alert for permission
     */
    private void showPermissionDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        // The dialog cannot be dismissed, so the user must pick OK, which restarts the chain, or
        // Cancel, which closes the activity.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("To continue the process, Flash Alerts need following permissions.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                proceedToHome();
                dialog.cancel();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this, "Flash Alerts need the permissions to continue", Toast.LENGTH_SHORT).show();
                dialog.cancel();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * While HelpFragment is visible, back goes to its OnBack instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        HelpFragment frag = (HelpFragment) getSupportFragmentManager()
                .findFragmentByTag(HelpFragment.class.getName());
        HomeFragment home = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        if (frag != null && frag.isVisible()) {
            frag.OnBack();
        } else if (home != null && home.isVisible()) {
            home.showRateDialog();
        } else {
            super.onBackPressed();
        }
    }
}
