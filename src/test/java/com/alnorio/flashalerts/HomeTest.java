/*
 * Drives MainActivity's home screen: the help button, the start button's permission chain and the
 * back button. Setup marks the first-run policy as accepted so its dialog stays closed.
 * PERMISSIONS, grantListenerAccess and click are also used by FlashSettingsTest.
 */
package com.alnorio.flashalerts;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.alnorio.flashalerts.activity.InterstitialActivity;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.fragments.HelpFragment;
import com.alnorio.flashalerts.fragments.HomeFragment;
import com.alnorio.flashalerts.fragments.SettingsFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's help, start and back paths.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Granting these four lets start open the flash settings without any request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS};

    MainActivity activity;

    @Before
    public void startWithPolicyAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        // firsttime true in the app's private preferences is what the policy dialog's OK button
        // writes, so the dialog does not open.
        context.getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE).edit()
                .putBoolean("firsttime", true).commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lists the app's NotificationService, as package/class, in the secure
     * enabled_notification_listeners setting, where Android records granted listener access.
     */
    static void grantListenerAccess(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.alnorio.flashalerts/com.alnorio.flashalerts.services.NotificationService");
    }

    /**
     * Idles the main looper after the click so that the fragment changes, dialogs and preference
     * writes the click posts have run before the caller asserts.
     */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void helpOpensWithAnInterstitialAndBackReturnsHome() {
        // Help shows HelpFragment and starts InterstitialActivity; back then restores HomeFragment
        // in the container.
        click(activity, R.id.help);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelpFragment);
        assertEquals(InterstitialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void startWithAllPermissionsOpensFlashSettings() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(activity, R.id.start);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment2);
    }

    @Test
    public void startAsksOnePermissionAtATimeAndADenialShowsTheDialog() {
        // With no permission granted, start asks for READ_PHONE_STATE alone first.
        click(activity, R.id.start);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // Granted: the chain goes on to the next permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Calls the result callback directly because Robolectric does not answer permission
        // requests; a grant moves the chain on to WRITE_EXTERNAL_STORAGE.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Denied: the dialog; OK asks again, Cancel closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK issues a fresh request, a different object, for the same denied permission.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A second denial answered with Cancel shows the toast and finishes the activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Flash Alerts need the permissions to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnHomeHidesTheAdLayoutThenOffersRateAndExit() {
        View adLayout = activity.findViewById(R.id.adLayout);
        // The first back press on home only hides the ad layout; the second opens a dialog whose
        // neutral button finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, adLayout.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
