package com.alnorio.flashalerts;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.fragments.BatteryFragment;
import com.alnorio.flashalerts.fragments.CopyrightFragment;
import com.alnorio.flashalerts.fragments.HomeFragment;
import com.alnorio.flashalerts.fragments.PrivacyPolicyFragment;
import com.alnorio.flashalerts.fragments.SettingsFragment;
import com.alnorio.flashalerts.fragments.TimePickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-settings list and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSettingsTest {
    /**
     * Kept so that after a theme change recreates MainActivity, controller.get() hands back the
     * new instance.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SharedPreferences prefs;
    SharedPreferences themePrefs;

    @Before
    public void openAllSettings() {
        Application app = RuntimeEnvironment.getApplication();
        themePrefs = app.getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE);
        themePrefs.edit().putBoolean("firsttime", true).commit();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the work queued during startup run before the first tap.
        ShadowLooper.idleMainLooper();
        HomeTest.click(activity, R.id.setting);
    }

    private void tapRow(int position) {
        ListView list = activity.findViewById(R.id.listview);
        // getView builds a fresh row that is not on screen, yet performClick still runs the
        // listener the adapter gave it, so any row can be tapped without scrolling.
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void listHasElevenRowsThatOpenTheirScreensLinksAndGates() {
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Privacy Policy", ((TextView) list.getAdapter().getView(10, null, list)
                .findViewById(R.id.txt)).getText().toString());

        // The time window waits for the master switch.
        tapRow(0);
        // "mainflash" is unset here, so row 0 leaves SettingsFragment in place and only shows a
        // toast.
        assertTrue(screen() instanceof SettingsFragment);
        assertEquals(activity.getString(R.string.turn_on_first), ShadowToast.getTextOfLatestToast());

        // Row 7 starts a view intent whose data contains "details?id=", and row 8 starts a share
        // chooser.
        tapRow(7);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().contains("details?id="));

        tapRow(8);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        tapRow(9);
        assertTrue(screen() instanceof CopyrightFragment);
        assertEquals("2.4.6", ((TextView) activity.findViewById(R.id.cversion)).getText().toString());
    }

    @Test
    public void timeWindowSwitchAndPickers() {
        // The master switch must be on first, or row 0 would stop at the toast.
        prefs.edit().putBoolean("mainflash", true).commit();
        tapRow(0);
        assertTrue(screen() instanceof TimePickerFragment);
        View timeRow = activity.findViewById(R.id.timeview);
        // The time row stays hidden until the "time" switch is on.
        assertEquals(View.GONE, timeRow.getVisibility());

        HomeTest.click(activity, R.id.switchid);
        // The default passed to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the assertion; the later checks use the same pattern.
        assertTrue(prefs.getBoolean("time", false));
        assertEquals(View.VISIBLE, timeRow.getVisibility());

        HomeTest.click(activity, R.id.timePicker1);
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A start of 13:05 is stored twice: "starttime" in 24-hour form with seconds, "13:05:00",
        // and "st" in 12-hour form, "01:05 PM".
        start.updateTime(13, 5);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("13:05:00", prefs.getString("starttime", null));
        assertEquals("01:05 PM", prefs.getString("st", null));

        HomeTest.click(activity, R.id.timePicker2);
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0 checks the midnight edge: it is stored as "00:30:00" but shown on the button as
        // "12:30 AM".
        end.updateTime(0, 30);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("00:30:00", prefs.getString("endtime", null));
        assertEquals("12:30 AM", ((TextView) activity.findViewById(R.id.timePicker2)).getText().toString());

        // Switching off writes false and hides the time row again.
        HomeTest.click(activity, R.id.switchid);
        assertFalse(prefs.getBoolean("time", true));
        assertEquals(View.GONE, timeRow.getVisibility());
    }

    @Test
    public void batterySavingSwitch() {
        prefs.edit().putBoolean("mainflash", true).commit();
        // Row 3 is battery saving; two clicks write true then false, so the flag follows the
        // switch both ways.
        tapRow(3);
        assertTrue(screen() instanceof BatteryFragment);
        HomeTest.click(activity, R.id.switchid);
        assertTrue(prefs.getBoolean("battery", false));
        HomeTest.click(activity, R.id.switchid);
        assertFalse(prefs.getBoolean("battery", true));
    }

    @Test
    public void themeDoneRecreatesMainActivityInTheChosenThemeAndCancelKeepsIt() {
        tapRow(4);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView themes = dialog.getCustomView().findViewById(R.id.themeSelect);
        // The dialog offers 20 themes; picking position 3, turning dark on and pressing the
        // positive button saves 3 and true.
        assertEquals(20, themes.getAdapter().getItemCount());
        pickTheme(themes, 3);
        dialog.getCustomView().findViewById(R.id.darkTheme).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, themePrefs.getInt("Theme", 0));
        assertTrue(themePrefs.getBoolean("DarkTheme", false));

        // The positive button recreates MainActivity, so the activity is fetched again from the
        // controller before its theme is read.
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // Theme 3 resolves colorPrimary to the purple primary colour, and the dark choice puts the
        // configuration in night mode.
        assertEquals(ContextCompat.getColor(activity, R.color.primaryColorPurple), primary.data);
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertFalse(isLightTheme());
        // After the recreate the settings screen is still on show and "isThemeUpdate" is false
        // again.
        assertTrue(screen() instanceof SettingsFragment);
        assertFalse(themePrefs.getBoolean("isThemeUpdate", true));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof HomeFragment);
        HomeTest.click(activity, R.id.setting);

        tapRow(4);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        themes = dialog.getCustomView().findViewById(R.id.themeSelect);
        // Cancel discards a pick: choosing theme 6 and then cancelling leaves 3 stored.
        pickTheme(themes, 6);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, themePrefs.getInt("Theme", 0));

        tapRow(4);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Clicking the dark box again and confirming keeps theme 3, and the recreated activity
        // comes back light.
        dialog.getCustomView().findViewById(R.id.darkTheme).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, themePrefs.getInt("Theme", 0));
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(isLightTheme());
    }

    private boolean isLightTheme() {
        TypedValue light = new TypedValue();
        // A true boolean attribute resolves to non-zero data, so non-zero means the light theme.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        return light.data != 0;
    }

    private static void pickTheme(RecyclerView themes, int position) {
        RecyclerView.Adapter adapter = themes.getAdapter();
        // Rows of the dialog's RecyclerView may not be laid out in the test, so a holder is
        // created and bound for the position by hand and then its item view is clicked.
        RecyclerView.ViewHolder row = adapter.createViewHolder(themes, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() {
        // Row 10, the last one, opens the policy; the fragment's view is the WebView, so its last
        // loaded URL can be checked.
        tapRow(10);
        assertTrue(screen() instanceof PrivacyPolicyFragment);
        WebView page = (WebView) ((PrivacyPolicyFragment) screen()).getView();
        assertEquals("https://legal-docs.example/statement/", shadowOf(page).getLastLoadedUrl());
    }
}
