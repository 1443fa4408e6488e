/*
 * Launches MainActivity with fresh preferences and checks that Home is the first fragment in the
 * container, with its help, start and setting buttons. Also checks that the first-run policy
 * dialog opens and that its OK button stores firsttime as true, the value other tests set in their
 * setup to keep the dialog closed.
 */
package com.alnorio.flashalerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsHomeAndThePolicyDialogOnce() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();

        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(home);
        assertNotNull(home.getView().findViewById(R.id.help));
        assertNotNull(home.getView().findViewById(R.id.start));
        assertNotNull(home.getView().findViewById(R.id.setting));

        // Robolectric gives each test new preferences, so firsttime is unset here and the policy
        // dialog is the latest one shown.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE)
                .getBoolean("firsttime", false));
    }
}
