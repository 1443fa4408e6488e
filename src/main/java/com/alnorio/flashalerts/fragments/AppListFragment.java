/*
 * Builds the apps screen. It reads the stored packages from the database and asks the package
 * manager for every launcher activity. Each row is marked "yes" when its package is stored and
 * "no" otherwise, then the rows are sorted by label and handed to AppListAdapter. Text typed in
 * the search field reaches the adapter's filter through SearchWatcher. The static appList is
 * replaced each time the view is made, so it points at the list of the most recent view.
 */
package com.alnorio.flashalerts.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.adapters.AppListAdapter;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.model.ListItem;
import com.alnorio.flashalerts.utils.Callback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the installed apps a user can open. A switched-on app's package is stored in the
 * database, and its notifications flash.
 */
public class AppListFragment extends Fragment {
    /**
     * AppListAdapter finds the row of a tapped switch through this list.
     */
    public static ListView appList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.flash_by_apps);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only package names are compared below, so each stored entry is reduced to its name,
        // which holds the package.
        List<String> stored = new ArrayList<>();
        for (ContactEntry entry : new DatabaseHelper(getActivity()).getPackages()) {
            stored.add(entry.getName());
        }
        PackageManager pm = getActivity().getPackageManager();
        // Only activities declaring MAIN and LAUNCHER come back, so apps without a launcher icon
        // are left out, while the app's own launcher entry is listed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ListItem> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            apps.add(new ListItem(info.loadLabel(pm).toString(), packageName, info.loadIcon(pm),
                    stored.contains(packageName) ? "yes" : "no"));
        }
        // Case is ignored, so "maps" and "Maps" sort together instead of all capitalised labels
        // coming first.
        Collections.sort(apps, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem a, ListItem b) {
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });

        final AppListAdapter adapter = new AppListAdapter(apps, getActivity());
        appList = (ListView) view.findViewById(R.id.list);
        appList.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new SearchWatcher(new Callback2() {
            @Override
            public void onResult(Object text) {
                adapter.filter((String) text);
            }
        }));
        return view;
    }
}
