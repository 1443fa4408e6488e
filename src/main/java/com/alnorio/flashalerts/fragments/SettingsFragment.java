/*
 * Shows the settings list and sends each tapped row to a screen, a dialog or an external intent.
 * Three parallel arrays supply row titles, descriptions and icons, and the row index the list
 * adapter reports is the case number in handleSettingClick. onCreateView opens SharedPreferences
 * and its editor, so it must run before the theme dialog can read or save "Theme", "DarkTheme" and
 * "isThemeUpdate". The app-filter row needs notification-listener access. When access is missing,
 * a dialog opens the system settings with request code 200, and onActivityResult checks access
 * again on return. Contact permission results arrive in onRequestPermissionsResult, which opens
 * the contacts screen when permission is granted.
 */
package com.alnorio.flashalerts.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnorio.flashalerts.FlashAlertApp;
import com.alnorio.flashalerts.PermissionsUtility;
import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.adapters.FeatureListAdapter;
import com.alnorio.flashalerts.adapters.ThemeAdapter;
import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.utils.Callback2;
import com.alnorio.flashalerts.utils.PermissionManager;
import com.alnorio.flashalerts.model.ThemeInfo;
import com.alnorio.flashalerts.services.NotificationService;
import com.alnorio.flashalerts.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends android.support.v4.app.Fragment{

    ListView listView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * All three arrays hold eleven entries, and index i of each describes the same row. Adding a
     * row means updating icons, descriptions and titles together and renumbering the cases in
     * handleSettingClick.
     */
    Integer[] icons = {R.mipmap.time, R.mipmap.contact, R.mipmap.app, R.mipmap.battery
            , R.mipmap.theme
            , R.mipmap.ads_free_setting, R.mipmap.more, R.mipmap.rate, R.mipmap.mail, R.mipmap.copyright, R.mipmap.privacy};
    String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    String appUrl = "https://play.google.com/store/apps/details?id=com.example.flashalerts";
    private String[] descriptions = {"Flash Alert at particular duration", "Flash Alert by particular Call",
                                      "Flash Alert by particular Application"
            , "Turn off flash alert when low battery", "Customized your Flash Alerts theme", "Get Ads-free version of app",
                                     "Find out more interesting apps for you",
                                     "Show your support by rating our app", "We love to hear your queries, write us",
                                     "Flash Alert Copyright", "Privacy policy for flash Alert"};
    private String[] titles = {"Flash Alert by Time", "Flash Alert by Contact ", "Flash Alert by Apps", "Battery Saving Mode"
            , "Theme"
            , "Ads-free", "More Apps", "Rate Us", "Write to Us", "Copyright", "Privacy Policy"};
    /**
     * Theme choices for the theme dialog, refilled from ThemeHelper by loadItems each time the
     * view is created.
     */
    private List<ThemeInfo> items = new ArrayList<>();
     /**
      * Index written to "Theme" when Done is pressed; reset from the stored value every time the
      * dialog opens.
      */
     private int selectedTheme = 0;
    /**
     * Builds a mailto URI holding the recipient and adds subject and body as extras, then shows a
     * chooser; if no activity can handle it, the exception is only printed.
     */
    private void sendEmail(Context ctx, String subject, String message, String emailTo
            , String chooserTitle) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailTo, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            ctx.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a theme picker whose switch and selection start from the stored "DarkTheme" and
     * "Theme" values. Done stores the switch state, selectedTheme and isThemeUpdate=true, then
     * recreates MainActivity. Cancel stores only isThemeUpdate=false.
     */
    private void showThemeDialog(android.support.v4.app.FragmentActivity activity) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.cancelable(true);
        builder.title(R.string.themeselect);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the view is handed to the dialog as its custom view.
        View view = inflater.inflate(R.layout.layout_theme, null);
        selectedTheme = prefs.getInt("Theme", 0);
        final SwitchCompat darkThemeSwitch = (SwitchCompat) view.findViewById(R.id.darkTheme);
        if (prefs.getBoolean("DarkTheme", false))
            darkThemeSwitch.setChecked(true);
        else
            darkThemeSwitch.setChecked(false);

        darkThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                darkThemeSwitch.setChecked(isChecked);
            }
        });
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.themeSelect);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL
                , false);

        rv.setLayoutManager(llm);
        ThemeAdapter ta = new ThemeAdapter(getActivity(), items, new Callback2() {
            @Override
            public void onResult(Object callbackDetails) {
                // Done saves whatever this holds: the stored theme until a row is picked, otherwise
                // the last pick.
                selectedTheme = (Integer) callbackDetails;
            }
        });
        rv.setAdapter(ta);
        builder.customView(view, false);
        builder.positiveText("Done");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
                if (darkThemeSwitch.isChecked()) {
                    prefsEditor.putBoolean("DarkTheme", true);
                } else {
                    prefsEditor.putBoolean("DarkTheme", false);
                }
                prefsEditor.apply();
                prefsEditor.putInt("Theme", selectedTheme);
                prefsEditor.apply();
                prefsEditor.putBoolean("isThemeUpdate", true);
                prefsEditor.apply();

                ((MainActivity)getActivity()).recreate();
            }
        });
        builder.negativeText("Cancel");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                prefsEditor.putBoolean("isThemeUpdate", false);
                prefsEditor.apply();
                dialog.cancel();
            }
        });

        MaterialDialog fd = builder.build();
        fd.show();
    }

    /**
     * OK leads to the notification-listener settings screen; Cancel only closes the dialog.
     */
    private void showNotificationAccessDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        alertDialog.setMessage(getString(R.string.provide_notification_access));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new NotificationAccessDialogListener());
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new CancelDialogListener());
        alertDialog.show();
    }

    /**
     * Clears first so that repeated onCreateView calls don't append the themes twice.
     */
    private void loadItems() {
        items.clear();
        items.addAll(ThemeHelper.getThemes());
    }

    // Checks whether NotificationService is among the enabled notification listeners.
    private boolean isNotificationAccessEnabled(Context context) {

        // Two checks must both pass. First, the raw setting must contain the component's flattened
        // name. Then one ':'-separated entry must equal package + "/" + canonical class name,
        // ignoring case. For a setting
        // "x.y/x.y.Other:com.pkg/com.pkg.services.NotificationService", the split yields two
        // entries and the second returns true.
        String expectedService = getActivity().getPackageName() + "/" + NotificationService.class.getCanonicalName();
        ComponentName expectedComponentName = new ComponentName(context, NotificationService.class);

        boolean enabled = false;
        try {
            String enabledNotificationListeners = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    "enabled_notification_listeners");
            if (enabledNotificationListeners != null && enabledNotificationListeners.contains(
                    expectedComponentName.flattenToString()))
                enabled = true;
            else
                enabled = false;
            Log.v("Notification service", "accessibilityEnabled = " + enabled);
        } catch (Exception e) {
            Log.e("Notification service",
                    "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (enabled) {
            Log.v("Notification service", "***NOTIFICATION IS ENABLED***" + " -----------------");
            // The setting is read a second time rather than reused; a null value here also yields
            // false.
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    "enabled_notification_listeners");
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String enabledService = colonSplitter.next();

                    Log.v("Notification service", "-------------- > enabledService :: "
                            + enabledService + " " + expectedService);
                    if (enabledService.equalsIgnoreCase(expectedService)) {
                        Log.v("Notification service",
                                "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }
        Log.v("Notification service", "***NOTIFICATION IS DISABLED***");
        return false;
    }

    /**
     * position is the row index from FeatureListAdapter; values outside 0 to 10 match no case and
     * do nothing.
     */
    private void handleSettingClick(int position) {
        switch (position) {

            case 0:
                // Navigation cases check a precondition first and do nothing here when it fails,
                // for example when canOpenTimeSettings returns false.
                if (((MainActivity) getActivity()).canOpenTimeSettings()) {
                    ((BaseAdActivity)getActivity()).replaceFragment(TimePickerFragment.class.getName(), SettingsFragment.class.getName(), null);
                }
                break;
            case 1:
                // If permission is granted later, onRequestPermissionsResult opens the same
                // contacts screen.
                if (PermissionManager.getInstance().checkContactsPermission(getActivity()))
                    ((BaseAdActivity)getActivity()).replaceFragment(ContactsFragment.class.getName(), SettingsFragment.class.getName(), null);
                break;
            case 2:
                // Notification-listener access exists from API 18 (JELLY_BEAN_MR2), so older
                // devices get a toast and return before the access check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Toast.makeText(getActivity(), R.string.jellybean_requirement, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isNotificationAccessEnabled(getActivity())) {
                    ((BaseAdActivity)getActivity()).replaceFragment(AppListFragment.class.getName(), SettingsFragment.class.getName(), null);
                } else {
                    showNotificationAccessDialog();
                }
                break;
            case 3:
                if (((MainActivity) getActivity()).canOpenBatterySettings())
                    ((BaseAdActivity)getActivity()).replaceFragment(BatteryFragment.class.getName(), SettingsFragment.class.getName(), null);
                break;
            case 4:
                showThemeDialog(getActivity());
                break;
            case 5:

                // Purchase state comes from the application object; if the product is already
                // bought only a toast is shown, otherwise the purchase screen opens.
                if(((FlashAlertApp)getActivity().getApplicationContext()).isAdFreePurchased()){
                    Toast.makeText(getActivity(), R.string.alreadyPurchasedAdFreeVersion,Toast.LENGTH_SHORT).show();
                }
                else{
                    ((BaseAdActivity) getActivity()).replaceFragment(InAppPurchaseFrag.class.getName(), getTag(), null);
                }
                break;
            case 6:
                // Opens the developer page URL with whichever app handles ACTION_VIEW for it; the
                // next case does the same with the app's store page.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
                getActivity().startActivity(browserIntent);
                break;
            case 7:
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                getActivity().startActivity(myAppLinkToMarket);
                break;
            case 8:
                // Fixed recipient, with localized subject, body and chooser title.
                sendEmail(getActivity(), getString(R.string.queries), getString(R.string.feedback), "contact@mail.example", getString(R.string.send_mail));
                break;
            case 9:
                ((BaseAdActivity)getActivity()).replaceFragment(CopyrightFragment.class.getName(), SettingsFragment.class.getName(), null);
                break;
            case 10:
                ((BaseAdActivity)getActivity()).replaceFragment(PrivacyPolicyFragment.class.getName(), SettingsFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_setting, container, false);
        // The preferences file is named after the lower-cased package name and opened in private
        // mode; the theme dialog reads it and writes through this editor.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName().toLowerCase(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        ((MainActivity) getActivity()).setNavigationVisible(true);
        ((BaseAdActivity)getActivity()).getSupportActionBar().show();
        ((BaseAdActivity)getActivity()).getSupportActionBar().setTitle(R.string.allSettings);
        ((BaseAdActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) view.findViewById(R.id.listview);

        // The adapter reports the tapped row as a boxed Integer, which is unboxed to pick the
        // action; for example, position 4 opens the theme dialog.
        FeatureListAdapter featureAdapter = new FeatureListAdapter(getActivity(), titles
                , descriptions, icons, new Callback2() {
            @Override
            public void onResult(Object callbackDetails) {
                int position = (int) callbackDetails;
                handleSettingClick(position);
            }
        });
        listView.setAdapter(featureAdapter);
        // Fills items before any theme dialog can open, because the dialog's adapter reads this
        // list.
        loadItems();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; access is read again from secure settings, which either
        // opens AppListFragment or shows a toast.
        if (requestCode == 200) {
            if (isNotificationAccessEnabled(getActivity())) {
                ((BaseAdActivity)getActivity()).replaceFragment(AppListFragment.class.getName(), SettingsFragment.class.getName(), null);
            } else {
                Toast.makeText(getActivity(), R.string.no_nottification_access, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Contact and SMS requests share one outcome: an empty grantResults, as when the
            // request is interrupted, counts as denied and shows a Snackbar over the list.
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_CONTACT:
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is checked again through PermissionManager before the contacts
                    // screen opens.
                    if (PermissionManager.getInstance().checkContactsPermission(getActivity()))
                        ((BaseAdActivity)getActivity()).replaceFragment(ContactsFragment.class.getName(), SettingsFragment.class.getName(), null);
                } else {
                    Snackbar.make(listView, R.string.contact_permission, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Pops the top entry of the activity's fragment back stack.
     */
    public void goBack() {
         getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Calls the fragment's own startActivityForResult, so the result is delivered to this
     * fragment's onActivityResult.
     */
    class NotificationAccessDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {

                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                // 200 must match the check in onActivityResult, where access is read again and
                // AppListFragment opens only if it was granted.
                startActivityForResult(intent, 200);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Closes the dialog whether or not the settings screen could be opened.
            dialog.cancel();
        }
    }

    /**
     * Only dismisses the dialog, with no change to preferences or navigation.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
