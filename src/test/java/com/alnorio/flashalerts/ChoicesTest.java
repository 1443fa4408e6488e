/*
 * Fills the phone with two contacts from a content provider and three launcher apps in the package
 * manager. It then opens the contacts and apps screens from the settings list and checks their
 * rows and their "yes"/"no" marks. It also checks what the switches write to the database and what
 * the search field leaves on the list. Stored contacts and packages are read back through
 * DatabaseHelper.
 */
package com.alnorio.flashalerts;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.fragments.AppListFragment;
import com.alnorio.flashalerts.fragments.ContactsFragment;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.model.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts and apps screens list, filter and store their choices.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {
    MainActivity activity;
    DatabaseHelper database;

    /**
     * The phone's contacts, as the contacts provider answers for them.
     */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Built from the caller's projection, so the columns come back in the order
            // ContactsFragment asks for: name, number, thumbnail URI. Selection and sort order are
            // ignored, so Alice always comes before Bob.
            MatrixCursor cursor = new MatrixCursor(projection);
            // "+1 555 123 4567" parses with its country code and "0711 222333" does not, so the
            // two rows take both of the fragment's normalising paths; the null means no photo.
            cursor.addRow(new Object[]{"Alice", "+1 555 123 4567", null});
            cursor.addRow(new Object[]{"Bob", "0711 222333", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openAllSettings() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.alnorio.flashalerts", Context.MODE_PRIVATE).edit()
                .putBoolean("firsttime", true).commit();
        // The permission is granted and the provider registered under the contacts authority
        // before the activity starts, so the contacts screen queries this provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        for (String name : new String[]{"Camera", "Calculator", "Maps"}) {
            installApp(name);
        }
        HomeTest.grantListenerAccess(app);
        database = new DatabaseHelper(app);
        // The activity is set up only once the apps and contacts exist, and then the settings list
        // is opened.
        activity = Robolectric.setupActivity(MainActivity.class);
        HomeTest.click(activity, R.id.setting);
    }

    private static void installApp(String name) {
        // For example, "Camera" becomes the package "com.example.camera".
        String packageName = "com.example." + name.toLowerCase();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // This is the label loadLabel returns, which the apps screen shows and sorts by.
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter is what AppListFragment's query matches; without it the app
        // would be installed but not listed.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private void openRow(int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Row 1 opens the contacts screen and row 2 the apps screen.
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getName also works for app rows, since both name getters read one field; the
            // adapter's count reflects the current filter.
            names.add(((ListItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tapSwitch(ListView list, int row) {
        // getChildAt counts laid-out children, so row is a visible position, which equals the
        // adapter position only while the list is not scrolled.
        list.getChildAt(row).findViewById(R.id.check).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> numbers(List<ContactEntry> entries, boolean packages) {
        List<String> values = new ArrayList<>();
        for (ContactEntry entry : entries) {
            // A package entry keeps its package in the name, as AppListFragment reads it.
            values.add(packages ? entry.getName() : entry.getMobileNo());
        }
        return values;
    }

    @Test
    public void contactsAreListedStoredRemovedAndFiltered() {
        // Bob is stored in the normalised form of "0711 222333", so his row at index 1 comes up
        // "yes".
        database.addContact(new ContactEntry("Bob", "711222333"));
        openRow(1);
        ListView list = ContactsFragment.contactList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("yes", ((ListItem) list.getAdapter().getItem(1)).getStatus());

        // Tapping Alice's switch stores her normalised number, 5551234567, next to Bob's; tapping
        // again removes only hers.
        tapSwitch(list, 0);
        assertEquals(2, database.getContacts().size());
        assertTrue(numbers(database.getContacts(), false).contains("5551234567"));
        tapSwitch(list, 0);
        assertEquals("[711222333]", numbers(database.getContacts(), false).toString());

        ((EditText) activity.findViewById(R.id.search)).setText("li");
        // "li" sits inside "Alice", not at its start, so the contacts filter matches within a
        // name.
        assertEquals("[Alice]", names(list).toString());
    }

    @Test
    public void appsAreListedStoredRemovedAndFilteredByPrefix() {
        openRow(2);
        ListView list = AppListFragment.appList;
        // Sorted by label, with the app's own launcher entry included.
        assertEquals("[Calculator, Camera, Flash Alerts, Maps]", names(list).toString());

        // Row 1 is Camera: its switch stores the package, and a second tap removes it, leaving no
        // packages.
        tapSwitch(list, 1);
        assertEquals("[com.example.camera]", numbers(database.getPackages(), true).toString());
        tapSwitch(list, 1);
        assertEquals(0, database.getPackages().size());

        ((EditText) activity.findViewById(R.id.search)).setText("cam");
        // "cam" keeps Camera and drops Calculator.
        assertEquals("[Camera]", names(list).toString());
    }
}
