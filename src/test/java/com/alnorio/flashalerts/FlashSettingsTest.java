/*
 * Checks the flash settings screen reached from Home's start button by reading the switch states
 * it saves in the default shared preferences. Setup skips the first-run policy dialog and grants
 * every permission start asks for, so one click opens the screen. Each click idles the main
 * looper, so saved values and dialogs are in place before the asserts run.
 */
package com.alnorio.flashalerts;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;

import com.alnorio.flashalerts.activity.FlashSet;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.fragments.AppListFragment;
import com.alnorio.flashalerts.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flash settings screen that Home's start button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashSettingsTest {
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void openFlashSettings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE).edit()
                .putBoolean("firsttime", true).commit();
        // Granting all of HomeTest.PERMISSIONS lets start open the settings screen at once instead
        // of asking for each permission in turn.
        shadowOf(app).grantPermissions(HomeTest.PERMISSIONS);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.setupActivity(MainActivity.class);
        HomeTest.click(activity, R.id.start);
    }

    @Test
    public void masterSwitchTurnsOnCallFlashAndTheCallSwitchOnlyWorksUnderIt() {
        // While the master switch is off the call switch does nothing, so incallflash stays false.
        HomeTest.click(activity, R.id.incallflash);
        assertFalse(prefs.getBoolean("incallflash", false));

        // Turning the master switch on also turns call flash on, both in preferences and in the
        // shown switch, so the next click on the call switch turns it back off.
        HomeTest.click(activity, R.id.mainflash);
        assertTrue(prefs.getBoolean("mainflash", false));
        assertTrue(prefs.getBoolean("incallflash", false));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.incallflash)).isChecked());

        HomeTest.click(activity, R.id.incallflash);
        assertFalse(prefs.getBoolean("incallflash", false));
    }

    @Test
    public void ringerModesNeedDoNotDisturbAccess() {
        HomeTest.click(activity, R.id.mainflash);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // Without Do Not Disturb policy access the click only opens a dialog and the ringer stays
        // normal.
        HomeTest.click(activity, R.id.vibratecall);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Once the shadow NotificationManager grants policy access, the same click sets vibrate
        // mode and stores vibratecall on with ringcall off.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        HomeTest.click(activity, R.id.vibratecall);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(prefs.getBoolean("vibratecall", false));
        assertFalse(prefs.getBoolean("ringcall", true));

        // Vibrate off falls back to ring.
        HomeTest.click(activity, R.id.vibratecall);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(prefs.getBoolean("ringcall", false));
    }

    @Test
    public void notificationFlashNeedsListenerAccess() {
        HomeTest.click(activity, R.id.mainflash);
        // Without listener access the click opens a dialog and leaves notifflash off; once the
        // secure setting lists the listener, the same click turns it on.
        HomeTest.click(activity, R.id.notificationflash);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.getBoolean("notifflash", false));

        HomeTest.grantListenerAccess(activity);
        HomeTest.click(activity, R.id.notificationflash);
        assertTrue(prefs.getBoolean("notifflash", false));
        // inotification swaps the container to the app list fragment.
        HomeTest.click(activity, R.id.inotification);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppListFragment);
    }

    @Test
    public void linksOpenFlashSetAndAllSettings() {
        // flash starts FlashSet as a new activity, while allsetting only swaps the container to
        // SettingsFragment.
        HomeTest.click(activity, R.id.flash);
        assertEquals(FlashSet.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeTest.click(activity, R.id.allsetting);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
    }
}
