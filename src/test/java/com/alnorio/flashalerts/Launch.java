/*
 * Starts MainActivity under Robolectric and prints the text of every visible view on Home, then
 * whether the latest alert dialog is showing and its message.
 */
package com.alnorio.flashalerts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnorio.flashalerts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here, and prints what Home shows (README: run).
 * Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        System.out.println("Home shows:");
        print(activity.getWindow().getDecorView());
        // No dialog may have opened, so the null check keeps the print from failing; on a fresh
        // start the first-run policy dialog is expected here.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("Dialog: " + ShadowAlertDialog.getLatestDialog().isShowing()
                    + " " + org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    private static void print(View view) {
        // Returning early for a hidden view skips its whole subtree, so text inside a GONE layout
        // is not printed; empty texts are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
