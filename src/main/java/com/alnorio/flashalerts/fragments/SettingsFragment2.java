/*
 * Runs the flash-alert settings screen: every switch tap flips a boolean in the default
 * SharedPreferences and then redraws the SwitchCompat widgets from those prefs, so the prefs are
 * the source of truth, not the switches. The call-mode switches (ringcall, vibratecall, silent)
 * are kept mutually exclusive and also drive the device ringer through AudioManager. On Android M
 * and later a ringer change first needs Do Not Disturb policy access; without it a dialog sends
 * the user to system settings, and onActivityResult replays the remembered selectedMode on return.
 * The notification-flash switch depends on notification listener access, checked against the
 * secure settings list. onResume copies the real ringer mode back into the prefs and redraws every
 * switch, so changes made outside the app show up.
 */
package com.alnorio.flashalerts.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnorio.flashalerts.PermissionsUtility;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.activity.FlashSet;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.utils.PermissionManager;
import com.alnorio.flashalerts.services.NotificationService;

public class SettingsFragment2 extends Fragment implements View.OnClickListener {
    RelativeLayout flashLayout, allSettingLayout, notificationLayout;
    SwitchCompat mainFlashSwitch, inCallFlashSwitch, inMsgFlashSwitch, ringCallSwitch, vibrateCallSwitch, silentCallSwitch, notificationFlashSwitch, missedFlashSwitch;
    boolean dialogShown = false;
    ImageView incCallSettingIcon, inMsgSettingIcon, notificationSettingIcon;
    LinearLayout inCallLayout, inMessageLayout, inNotificationLayout;
    SharedPreferences.Editor prefsEditor;
    /**
     * The default SharedPreferences, assigned in onCreateView; every click handler, dialog
     * listener and onResume reads and writes through it, so none of them may run before the view
     * is created.
     */
    SharedPreferences prefs;
    SharedPreferences editPrefs;
    TextView statusText;
    final Handler handler = new Handler();
    /**
     * Which ringer switch was tapped last: 1 ring, 2 vibrate, 3 silent. onClick sets it before the
     * DND access check, so that onActivityResult with code 2012 can replay the same choice after
     * access is granted.
     */
    int selectedMode = 1;

    /**
     * Toggles ring mode. If ringcall was on, the tap falls back to silent and silences the ringer;
     * otherwise ring is chosen and the ringer set to normal. Example: ringcall=false,
     * vibratecall=true becomes ringcall=true, vibratecall=false, silent=false, normal ringer. Each
     * branch leaves exactly one of the three flags true.
     */
    private void selectRingCall() {

        // Each key gets its own edit().apply(); apply updates the in-memory prefs at once, so the
        // getBoolean reads below already see the new values.
        if (prefs.getBoolean("ringcall", false)) {
            prefs.edit().putBoolean("ringcall", false).apply();
            prefs.edit().putBoolean("silent", true).apply();
            prefs.edit().putBoolean("vibratecall", false).apply();
            setSilentRingerMode();
        } else {
            prefs.edit().putBoolean("ringcall", true).apply();
            prefs.edit().putBoolean("silent", false).apply();
            prefs.edit().putBoolean("vibratecall", false).apply();
            setNormalRingerMode();
        }

        // All three switches are redrawn because tapping a SwitchCompat flips its own checked
        // state before onClick runs, which may not match the stored mode.
        if (prefs.getBoolean("ringcall", false)) {
            ringCallSwitch.setChecked(true);
        } else {
            ringCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("silent", false)) {
            silentCallSwitch.setChecked(true);
        } else {
            silentCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("vibratecall", false)) {
            vibrateCallSwitch.setChecked(true);
        } else {
            vibrateCallSwitch.setChecked(false);
        }
    }

    /**
     * Toggles vibrate mode. Turning vibrate off falls back to ring with a normal ringer, while
     * turning it on clears ring and silent and sets the vibrate ringer. Either way exactly one
     * mode flag stays true.
     */
    private void selectVibrateCall() {
        if (prefs.getBoolean("vibratecall", false)) {
            prefs.edit().putBoolean("vibratecall", false).apply();
            prefs.edit().putBoolean("ringcall", true).apply();
            prefs.edit().putBoolean("silent", false).apply();
            setNormalRingerMode();
        } else {
            prefs.edit().putBoolean("vibratecall", true).apply();
            prefs.edit().putBoolean("ringcall", false).apply();
            prefs.edit().putBoolean("silent", false).apply();
            setVibrateRingerMode();
        }

        if (prefs.getBoolean("vibratecall", false)) {
            vibrateCallSwitch.setChecked(true);
        } else {
            vibrateCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("ringcall", false)) {
            ringCallSwitch.setChecked(true);
        } else {
            ringCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("silent", false)) {
            silentCallSwitch.setChecked(true);
        } else {
            silentCallSwitch.setChecked(false);
        }

    }

    /**
     * Toggles silent mode. Turning silent off falls back to ring with a normal ringer, while
     * turning it on clears the other two flags and silences the ringer.
     */
    private void selectSilentCall() {
        if (prefs.getBoolean("silent", false)) {
            prefs.edit().putBoolean("ringcall", true).apply();
            prefs.edit().putBoolean("silent", false).apply();
            prefs.edit().putBoolean("vibratecall", false).apply();
            setNormalRingerMode();
        } else {
            prefs.edit().putBoolean("ringcall", false).apply();
            prefs.edit().putBoolean("silent", true).apply();
            prefs.edit().putBoolean("vibratecall", false).apply();
            setSilentRingerMode();
        }

        if (prefs.getBoolean("ringcall", false)) {
            ringCallSwitch.setChecked(true);
        } else {
            ringCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("silent", false)) {
            silentCallSwitch.setChecked(true);
        } else {
            silentCallSwitch.setChecked(false);
        }

        if (prefs.getBoolean("vibratecall", false)) {
            vibrateCallSwitch.setChecked(true);
        } else {
            vibrateCallSwitch.setChecked(false);
        }

    }

    /**
     * Positive button of the notification-access dialog: opens the system notification listener
     * settings with request code 200, which onActivityResult handles. If no activity can take the
     * intent, the error is printed and the dialog still closes.
     */
    class NotificationSettingsListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 200);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dialog.cancel();
        }
    }
    /**
     * Negative button of the notification-access dialog: stores the real listener state in
     * notifflash, so the switch drops back to what access allows rather than to the tapped state.
     */
    class NotificationCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (isNotificationListenerEnabled(getActivity()))
                prefs.edit().putBoolean("notifflash", true).apply();
            else
                prefs.edit().putBoolean("notifflash", false).apply();

            notificationFlashSwitch.setChecked(prefs.getBoolean("notifflash",false));
        }
    }
    /**
     * Positive button of the DND dialog: opens the notification policy access settings with
     * request code 2012 for onActivityResult to handle.
     */
    class DndSettingsListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 2012);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dialog.cancel();
        }
    }
    /**
     * Negative button of the DND dialog: the ringer mode stays unchanged and the switches are
     * redrawn from the stored prefs.
     */
    class DndCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // The SDK check must come first, because isNotificationPolicyAccessGranted exists only
            // from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted())
                Snackbar.make(ringCallSwitch, getString(R.string.need_dnd),Snackbar.LENGTH_SHORT).show();
            // The tapped switch flipped itself; show the stored modes again.
            ringCallSwitch.setChecked(prefs.getBoolean("ringcall", false));
            vibrateCallSwitch.setChecked(prefs.getBoolean("vibratecall", false));
            silentCallSwitch.setChecked(prefs.getBoolean("silent", false));
        }

    }

    /**
     * Shown when the notification-flash switch is tapped without listener access. Its two buttons
     * decide the switch state afterwards, through onActivityResult or the cancel listener.
     */
    private void showNotificationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialog.setMessage(getString(R.string.enable_notification));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new NotificationSettingsListener());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new NotificationCancelListener());
        dialog.show();
    }
    /**
     * Shown from the ring, vibrate and silent taps on M and later when DND policy access is
     * missing; the tapped mode is already saved in selectedMode.
     */
    private void showDndDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialog.setMessage(getString(R.string.dnd_permission));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DndSettingsListener());
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DndCancelListener());
        dialog.show();
    }

    /**
     * Checks in two stages whether NotificationService holds notification listener access. Stage
     * one reads the secure setting enabled_notification_listeners and looks for the flattened
     * ComponentName as a substring; any exception is logged and leaves the result false. Stage two
     * runs only if stage one passed: it splits the same setting on ':' and returns true only if
     * one entry equals expectedService, ignoring case. Example: setting "a/b:p/p.X" with
     * expectedService "p/p.X" yields the entries "a/b" and "p/p.X", and the second matches.
     */
    private boolean isNotificationListenerEnabled(Context context) {
        // Built from the activity's package name, while the ComponentName below uses the context
        // argument. Every caller in this class passes getActivity(), so both refer to the same
        // package.
        String expectedService = getActivity().getPackageName() + "/"+ NotificationService.class.getCanonicalName();
        ComponentName expectedComponentName = new ComponentName(context, NotificationService.class);
        boolean listenerEnabled=false;

        try {
            String enabledListeners = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_notification_listeners");
            if (enabledListeners != null && enabledListeners.contains(expectedComponentName.flattenToString())) {
                listenerEnabled = true;
            } else {
                listenerEnabled = false;
            }
            Log.v("Accessibilty service", "listenerEnabled = " + listenerEnabled);
        } catch (Exception e) {
            Log.e("Accessibilty service", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        // The setting holds colon-separated flattened component names, hence the ':' splitter.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');


        if (listenerEnabled) {
            Log.v("Accessibilty service", "***ACCESSIBILITY IS ENABLED*** -----------------");

            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),"enabled_notification_listeners");

            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String enabledService = colonSplitter.next();

                    Log.v("Accessibilty service", "-------------- > enabledService :: " + enabledService + " " + expectedService);
                    if (enabledService.equalsIgnoreCase(expectedService)) {
                        Log.v("Accessibilty service", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }
        Log.v("Accessibilty service", "***ACCESSIBILITY IS DISABLED***");

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to both MainActivity and BaseAdActivity, so this fragment must be
        // attached to an activity that is both, or these casts throw. No switch state is set here;
        // onResume fills the switches in after the view exists.
        View view = inflater.inflate(R.layout.frag_settings, container, false);

        ((MainActivity) getActivity()).updateAds(true);

        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.action_settings);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mainFlashSwitch = (SwitchCompat) view.findViewById(R.id.mainflash);
        inCallFlashSwitch = (SwitchCompat) view.findViewById(R.id.incallflash);
        inMsgFlashSwitch = (SwitchCompat) view.findViewById(R.id.inmsgflash);
        ringCallSwitch = (SwitchCompat) view.findViewById(R.id.ringcall);
        vibrateCallSwitch = (SwitchCompat) view.findViewById(R.id.vibratecall);
        silentCallSwitch = (SwitchCompat) view.findViewById(R.id.silentcall);
        notificationFlashSwitch = (SwitchCompat) view.findViewById(R.id.notificationflash);
        missedFlashSwitch = (SwitchCompat) view.findViewById(R.id.missedflash);
        notificationLayout = (RelativeLayout) view.findViewById(R.id.notification);

        incCallSettingIcon = (ImageView) view.findViewById(R.id.incsett);
        inMsgSettingIcon = (ImageView) view.findViewById(R.id.incmsgsett);
        notificationSettingIcon = (ImageView) view.findViewById(R.id.notificationsetting);
        allSettingLayout = (RelativeLayout) view.findViewById(R.id.allsetting);
        flashLayout = (RelativeLayout) view.findViewById(R.id.flash);

        // Every row, icon and switch shares this fragment's onClick, which dispatches on the view
        // id.
        allSettingLayout.setOnClickListener(this);
        incCallSettingIcon.setOnClickListener(this);
        inMsgSettingIcon.setOnClickListener(this);
        notificationSettingIcon.setOnClickListener(this);
        missedFlashSwitch.setOnClickListener(this);

        inCallLayout = (LinearLayout) view.findViewById(R.id.icall);
        inMessageLayout = (LinearLayout) view.findViewById(R.id.imessage);
        inNotificationLayout = (LinearLayout) view.findViewById(R.id.inotification);

        inCallLayout.setOnClickListener(this);
        inMessageLayout.setOnClickListener(this);
        inNotificationLayout.setOnClickListener(this);

        mainFlashSwitch.setOnClickListener(this);
        inCallFlashSwitch.setOnClickListener(this);
        inMsgFlashSwitch.setOnClickListener(this);
        ringCallSwitch.setOnClickListener(this);
        vibrateCallSwitch.setOnClickListener(this);
        silentCallSwitch.setOnClickListener(this);
        notificationFlashSwitch.setOnClickListener(this);
        flashLayout.setOnClickListener(this);

        statusText = (TextView) view.findViewById(R.id.text);

        // Reads the same default preferences file as prefs.
        editPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = editPrefs.edit();


        // The notification row is hidden below API 18 (JELLY_BEAN_MR2), the level where Android
        // added notification listener services.
        notificationLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? View.VISIBLE : View.GONE);

        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: back from notification listener settings, 2012: back from DND access settings
        if (requestCode==200) {
            // With access granted, notification flash is switched on and the app list opens at
            // once. Without it, the flag and the switch are turned off.
            if (isNotificationListenerEnabled(getActivity())) {
                prefs.edit().putBoolean("notifflash", true).apply();
                notificationFlashSwitch.setChecked(true);
                ((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(), SettingsFragment2.class.getName(), null);
            } else {
                prefs.edit().putBoolean("notifflash", false).apply();
                notificationFlashSwitch.setChecked(false);
            }
        } else if (requestCode == 2012) {
            // Back from the DND settings: if access is still missing on M and later, only a
            // snackbar appears and no mode changes. Otherwise the remembered tap is replayed; for
            // example, selectedMode 2 runs selectVibrateCall, which toggles vibrate.
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted())
                Snackbar.make(ringCallSwitch, getString(R.string.need_dnd),Snackbar.LENGTH_SHORT).show();
            else {
                switch (selectedMode) {
                    case 1:
                        selectRingCall();
                        break;
                    case 2:
                        selectVibrateCall();
                        break;
                    case 3:
                        selectSilentCall();
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The contact and SMS codes are handled the same way. The contacts screen opens only if the
        // grant succeeded and checkContactsPermission passes again.
        switch (requestCode) {
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_CONTACT:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_SMS:
                // Android delivers empty result arrays when a permission request is cancelled;
                // only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionManager.getInstance().checkContactsPermission(getActivity()))
                        ((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(), SettingsFragment2.class.getName(), null);
                } else
                    Snackbar.make(mainFlashSwitch, getString(R.string.contact_permission), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the device ringer to normal. Any exception is caught and shown as a toast, such as the
     * SecurityException Android raises when the change would toggle Do Not Disturb without policy
     * access. The prefs the caller already wrote stay as written.
     */
    public void setNormalRingerMode() {
        try {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Remove Do not Disturb Mode", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the device ringer to vibrate; failures are caught and reported the same way as in
     * setNormalRingerMode.
     */
    public void setVibrateRingerMode() {
        try {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Remove Do not Disturb Mode", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Pops the host activity's fragment back stack, returning to whichever fragment was pushed
     * before this one.
     */
    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Sets the device ringer to silent; failures are caught and reported the same way as in
     * setNormalRingerMode.
     */
    public void setSilentRingerMode() {
        try {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Remove Do not Disturb Mode", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the other settings fragment first, then asks the host to show an interstitial.
            case R.id.allsetting:
                ((BaseAdActivity) getActivity()).replaceFragment(
                        SettingsFragment.class.getName(), SettingsFragment2.class.getName(), null);
                ((BaseAdActivity) getActivity()).showInterstitial();
                break;

            case R.id.flash:
                Intent intent = new Intent(getActivity(), FlashSet.class);
                startActivity(intent);
                break;
            // The contacts screen opens only if checkContactsPermission returns true; otherwise
            // nothing more happens in this branch.
            case R.id.icall:
                if (PermissionManager.getInstance().checkContactsPermission(getActivity()))
                    ((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(), SettingsFragment2.class.getName(), null);
                break;
            case R.id.incallflash:
                // The in-call flag changes only while the master "mainflash" pref is on. While it is
                // off, the tapped switch is set back off, as the master-off display shows it.
                if (prefs.getBoolean("mainflash", false)) {
                    // Flips the stored in-call flag; the switch is then redrawn from the stored
                    // value.
                    if (prefs.getBoolean("incallflash", false))
                        prefs.edit().putBoolean("incallflash", false).apply();
                    else
                        prefs.edit().putBoolean("incallflash", true).apply();

                    if (prefs.getBoolean("incallflash", false)) {
                        inCallFlashSwitch.setChecked(true);
                    } else {
                        inCallFlashSwitch.setChecked(false);
                    }
                } else
                    inCallFlashSwitch.setChecked(false);
                break;
            case R.id.incsett:
                if (PermissionManager.getInstance().checkContactsPermission(getActivity()))
                    ((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(), SettingsFragment2.class.getName(), null);
                break;
            // The app list opens only when listener access is already granted; otherwise the tap
            // has no effect here.
            case R.id.inotification:
                if (isNotificationListenerEnabled(getActivity()))
                    ((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(), SettingsFragment2.class.getName(), null);
                break;

            // Turning the master on also forces incallflash on; turning it off writes only
            // mainflash and leaves the other flags as they were. Example: mainflash=false,
            // incallflash=false, silent=true becomes mainflash=true, incallflash=true, and the
            // main, in-call and silent switches show on.
            case R.id.mainflash:
                if (prefs.getBoolean("mainflash", false))
                    prefs.edit().putBoolean("mainflash", false).apply();
                else {
                    prefs.edit().putBoolean("mainflash", true).apply();
                    prefs.edit().putBoolean("incallflash", true).apply();
                }
                if (prefs.getBoolean("mainflash", false)) {
                    mainFlashSwitch.setChecked(true);

                    if (prefs.getBoolean("incallflash", false))
                        inCallFlashSwitch.setChecked(true);
                    else
                        inCallFlashSwitch.setChecked(false);

                    if (prefs.getBoolean("notifflash", false))
                        notificationFlashSwitch.setChecked(true);
                    else
                        notificationFlashSwitch.setChecked(false);

                    if (prefs.getBoolean("ringcall", false))
                        ringCallSwitch.setChecked(true);
                    else
                        ringCallSwitch.setChecked(false);

                    if (prefs.getBoolean("silent", false))
                        silentCallSwitch.setChecked(true);
                    else
                        silentCallSwitch.setChecked(false);

                    if (prefs.getBoolean("vibratecall", false))
                        vibrateCallSwitch.setChecked(true);
                    else
                        vibrateCallSwitch.setChecked(false);
                } else {
                    // Master off: every dependent switch shows off, while their prefs stay
                    // untouched for the next time the master is turned on.
                    mainFlashSwitch.setChecked(false);
                    inCallFlashSwitch.setChecked(false);
                    notificationFlashSwitch.setChecked(false);
                    ringCallSwitch.setChecked(false);
                    vibrateCallSwitch.setChecked(false);
                    silentCallSwitch.setChecked(false);
                }

                break;

            case R.id.notificationflash:
                // Without listener access the dialog takes over and leaves the tapped switch for
                // its listeners or onActivityResult to correct. With access the flag is toggled,
                // and the second access check on the enable branch always passes right after the
                // first one.
                if (prefs.getBoolean("mainflash", false)) {
                    if (!isNotificationListenerEnabled(getActivity()))
                        showNotificationDialog();
                    else {
                        if (prefs.getBoolean("notifflash", false)) {
                            prefs.edit().putBoolean("notifflash", false).apply();
                            notificationFlashSwitch.setChecked(false);
                        } else if (isNotificationListenerEnabled(getActivity())) {
                            prefs.edit().putBoolean("notifflash", true).apply();
                            notificationFlashSwitch.setChecked(true);
                        }
                    }
                } else
                    notificationFlashSwitch.setChecked(false);
                break;

            case R.id.notificationsetting:
                if (isNotificationListenerEnabled(getActivity()))
                    ((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(), SettingsFragment2.class.getName(), null);
                break;
            case R.id.ringcall:
                // selectedMode is set before the DND check so the return path can replay it. The
                // early return leaves the switch showing its self-flipped state until the dialog's
                // listeners or onActivityResult redraw it.
                selectedMode = 1;
                if (prefs.getBoolean("mainflash", false)) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        showDndDialog();
                        return;
                    }
                    selectRingCall();
                } else
                    ringCallSwitch.setChecked(false);
                break;

            case R.id.silentcall:
                // Same flow as ringcall, recording mode 3 for the silent toggle.
                selectedMode = 3;
                if (prefs.getBoolean("mainflash", false)) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        showDndDialog();
                        return;
                    }
                    selectSilentCall();
                } else
                    silentCallSwitch.setChecked(false);
                break;

            case R.id.vibratecall:
                // Same flow as ringcall, recording mode 2 for the vibrate toggle.
                selectedMode = 2;
                if (prefs.getBoolean("mainflash", false)) {
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        showDndDialog();
                        return;
                    }
                    selectVibrateCall();
                } else
                    vibrateCallSwitch.setChecked(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ringer may have changed outside the app, so the actual mode is written back into the
        // three flags, keeping exactly one of them true. Any other ringer value leaves the flags
        // as they are. Example: phone switched to vibrate elsewhere gives vibratecall=true and the
        // other two false.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                prefs.edit().putBoolean("silent", true).apply();
                prefs.edit().putBoolean("ringcall", false).apply();
                prefs.edit().putBoolean("vibratecall", false).apply();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                prefs.edit().putBoolean("vibratecall", true).apply();
                prefs.edit().putBoolean("ringcall", false).apply();
                prefs.edit().putBoolean("silent", false).apply();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                prefs.edit().putBoolean("ringcall", true).apply();
                prefs.edit().putBoolean("vibratecall", false).apply();
                prefs.edit().putBoolean("silent", false).apply();
                break;
        }

        // With the master on, each switch is redrawn, and notifflash is rewritten from the current
        // listener access, so revoking access in system settings turns it off here. With the
        // master off, the switches show off and no flag changes.
        if (prefs.getBoolean("mainflash", false)) {
            mainFlashSwitch.setChecked(true);

            if (prefs.getBoolean("incallflash", false))
                inCallFlashSwitch.setChecked(true);
            else
                inCallFlashSwitch.setChecked(false);

            if (isNotificationListenerEnabled(getActivity())) {
                prefs.edit().putBoolean("notifflash", true).apply();
                notificationFlashSwitch.setChecked(true);
            } else {
                prefs.edit().putBoolean("notifflash", false).apply();
                notificationFlashSwitch.setChecked(false);
            }

            if (prefs.getBoolean("ringcall", false))
                ringCallSwitch.setChecked(true);
            else
                ringCallSwitch.setChecked(false);

            if (prefs.getBoolean("silent", false))
                silentCallSwitch.setChecked(true);
            else
                silentCallSwitch.setChecked(false);

            if (prefs.getBoolean("vibratecall", false))
                vibrateCallSwitch.setChecked(true);
            else
                vibrateCallSwitch.setChecked(false);
        } else {
            mainFlashSwitch.setChecked(false);
            inCallFlashSwitch.setChecked(false);
            ringCallSwitch.setChecked(false);
            vibrateCallSwitch.setChecked(false);
            silentCallSwitch.setChecked(false);
            notificationFlashSwitch.setChecked(false);
        }
    }

    /**
     * Only forwards to the superclass; no state is saved on pause, since every change was already
     * applied to prefs when it happened.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
