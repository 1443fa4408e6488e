/*
 * Backs a ListView of installed apps with one switch per row that records in the DatabaseHelper
 * store which packages are enabled. The constructor copies the given list into allApps, and filter
 * rebuilds the shared apps list from that copy by a case-insensitive name prefix. getView binds
 * each row's name, icon and switch from the ListItem's status. A single ToggleClickListener finds
 * the tapped row through AppListFragment.appList, flips the status between "yes" and "no", adds or
 * removes the package in the database, and redraws the list.
 */
package com.alnorio.flashalerts.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.fragments.AppListFragment;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.model.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Adapter for the list of all apps, filtered by name prefix */

public class AppListAdapter extends BaseAdapter {

    /**
     * The visible, filtered list; it is the same object the caller passed in, so filter changes
     * the caller's list too.
     */
    public List<ListItem> apps ;
    Context context;
    ViewHolder holder;
    ListItem currentItem;
    List<ContactEntry> storedItems;
    /**
     * Unfiltered copy taken once in the constructor; items added to apps afterwards are not in it
     * and disappear on the next filter call.
     */
    private ArrayList<ListItem> allApps;
    /**
     * One listener instance serves every row; it works out the row from the clicked view instead
     * of capturing a position.
     */
    private View.OnClickListener toggleListener = new ToggleClickListener();
    DatabaseHelper db;

    public AppListAdapter(List<ListItem> apps, Context context) {
        this.apps = apps;
        this.context = context;
        allApps = new ArrayList<>();
        allApps.addAll(this.apps);
        db = new DatabaseHelper(this.context);
    }

    /**
     * Example: with names "Camera", "Calendar" and "Mail" and input "CA", the text becomes "ca"
     * and apps keeps Camera and Calendar; an empty string restores all three.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        apps.clear();
        if (charText.length() == 0) {
            apps.addAll(allApps);
        } else {
            for (ListItem contact : allApps) {
                // Prefix match only, so "mera" finds nothing here.
                if (contact.getAppName().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    apps.add(contact);
                }
            }
        }
        // Makes the ListView re-read getCount and getView for the new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever filtering changes the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the recycled row is
        // rebound below.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);

            Log.e("Inside", "here--------------------------- In view1");
        }
        else
            Log.e("Inside","here--------------------------- In view2");

        // A new holder is made on each call and the views are looked up again; because holder is a
        // field, it only refers to the last row bound.
        holder = new ViewHolder();
        storedItems = db.getPackages();

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.toggle = (SwitchCompat) convertView.findViewById(R.id.check);
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);

        // Also a shared field, overwritten for every row that is bound.
        currentItem = apps.get(position);

        holder.name.setText(currentItem.getAppName());

        // Set our click listener
        holder.toggle.setOnClickListener(toggleListener);

        try {

            // Falls back to the launcher icon when the item has no drawable.
            if (currentItem.getIcon() != null)
                holder.icon.setImageDrawable(currentItem.getIcon());
            else {
                holder.icon.setImageResource(R.mipmap.ic_launcher);
            }

            // Only status "yes" checks the switch and any other value clears it; below Ice Cream
            // Sandwich the switch is left as it was.
            if(currentItem.getStatus().equals("yes")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    holder.toggle.setChecked(true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    holder.toggle.setChecked(false);
            }

        }catch (OutOfMemoryError e){
            // If running out of memory while setting the image, the row shows the launcher icon
            // instead.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
            e.printStackTrace();
        }

        // Tag the row with its item
        convertView.setTag(currentItem);
        return convertView;
    }

    /** Handles a click on the toggle button (switch) */
    class ToggleClickListener implements View.OnClickListener {

        /**
         * The switch's parent is passed to getPositionForView, and the result indexes the filtered
         * apps list. The "yes" branch removes the package by name and sets "no"; the other branch
         * stores a ContactEntry holding the package name and sets "yes". Both branches then redraw
         * so the switches match the updated statuses.
         */
        @Override
        public void onClick(View view) {
            // Get the row which was clicked
            int position = AppListFragment.appList.getPositionForView((View) view.getParent());
            // Toggle the stored state of the clicked app to keep our UI and array in sync
            if(apps.get(position).getStatus() == "yes") {
                Log.d("delete: ", "deleting ..");
                db.removePackage(apps.get(position).getPackageName());
                apps.get(position).setStatus("no");
                AppListFragment.appList.invalidate();
                ((AppListAdapter)AppListFragment.appList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Notification will be revoked from this app!", Toast.LENGTH_SHORT).show();
            }
            else {
                Log.d("Insert: ", "Inserting ..");
                db.addPackage(new ContactEntry( apps.get(position).getPackageName()));
                apps.get(position).setStatus("yes");
                AppListFragment.appList.invalidate();
                ((AppListAdapter)AppListFragment.appList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Notification will be provided to this app!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Holder for the list items. */
    static class ViewHolder{
        /**
         * Row views cached for one bind; they are filled fresh on each getView call.
         */
        TextView name;
        ImageView icon;
        SwitchCompat toggle;
    }
}
