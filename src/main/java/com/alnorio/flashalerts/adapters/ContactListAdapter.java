/*
 * Backs the contacts ListView, where a switch marks which contacts' numbers are stored through
 * DatabaseHelper. As in the app list, the constructor copies the given list into allContacts and
 * filter rebuilds the shared contacts list from it, but here a contact matches when the search
 * text appears anywhere in its name. getView binds name, number, photo and switch state, and
 * ClickListener finds the tapped row through ContactsFragment.contactList, toggles the stored
 * number and the item's status, and redraws the list.
 */
package com.alnorio.flashalerts.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.fragments.ContactsFragment;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.model.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Contact list Adapter with Contains functionality */

public class ContactListAdapter extends BaseAdapter {

    /**
     * The caller's list itself; filter clears and refills it in place.
     */
    public List<ListItem> contacts ;
    Context context;
    ViewHolder holder;
    ListItem currentItem;
    List<ContactEntry> storedItems;
    CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener();
    /**
     * Unfiltered copy made once in the constructor and used as the source for every filter call.
     */
    private ArrayList<ListItem> allContacts;
    DatabaseHelper db;
    /**
     * Shared by all rows; the row is worked out from the clicked view.
     */
    private View.OnClickListener clickListener = new ClickListener();

    public ContactListAdapter(List<ListItem> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        allContacts = new ArrayList<>();
        allContacts.addAll(this.contacts);
        db = new DatabaseHelper(this.context);
    }

    /**
     * Example: with names "Anna Lee" and "Leo" and input "LE", the text becomes "le" and both
     * match because the test is contains, not prefix; an empty string restores the full list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        contacts.clear();
        if (charText.length() == 0) {
            contacts.addAll(allContacts);
        } else {
            for (ListItem contact : allContacts) {
                if (contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    contacts.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes as filtering changes the list.
        return i;
    }

    /**
     * The annotation covers the Context.getDrawable call in the catch block, which exists only
     * from API 21.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is available.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contact_info, null);

            Log.e("Inside", "here--------------------------- In view1");
        }
        else
            Log.e("Inside","here--------------------------- In view2");

        // A fresh holder on every call; the field keeps only the last row bound.
        holder = new ViewHolder();
        storedItems = db.getContacts();

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.toggle = (Switch) convertView.findViewById(R.id.check);
        holder.number = (TextView) convertView.findViewById(R.id.no);
        holder.photo = (ImageView) convertView.findViewById(R.id.pic);

        // Shared field overwritten for each row.
        currentItem = contacts.get(position);

        holder.name.setText(currentItem.getName());
        holder.number.setText(currentItem.getNumber());
        holder.toggle.setOnClickListener(clickListener);

        try {

            // Shows the generic contact image when the item has no photo bitmap.
            if (currentItem.getPhoto() != null)
                holder.photo.setImageBitmap(currentItem.getPhoto());
            else {
                holder.photo.setImageResource(R.mipmap.contact);
            }
            if(currentItem.getStatus() == "yes") {
                holder.toggle.setChecked(true);
            } else {
                holder.toggle.setChecked(false);
            }
        }catch (OutOfMemoryError e){
            // If running out of memory while setting the photo, the row shows the generic contact
            // image instead.
            holder.photo.setImageDrawable(context.getDrawable(R.mipmap.contact));
            e.printStackTrace();
        }
        Log.e("Image Thumb", "--------------"+currentItem.getPhoto());
        // Stores the bound item on the row view.
        convertView.setTag(currentItem);
        return convertView;
    }
    /** Handles a click on the toggle button (switch) */
    class ClickListener implements View.OnClickListener {

        /**
         * The clicked switch's parent is passed to getPositionForView, and the result indexes the
         * filtered contacts list. The "yes" branch removes the stored entry by phone number and
         * sets "no"; the other branch stores the name and number and sets "yes". Both then redraw
         * the list so the switches follow the new statuses.
         */
        @Override
        public void onClick(View view) {
            // Get the row which was clicked
            int position = ContactsFragment.contactList.getPositionForView((View) view.getParent());
            // Toggle the stored state of the clicked contact to keep our UI and array in sync
            if(contacts.get(position).getStatus() == "yes") {
                Log.d("delete: ", "deleting ..");
                db.removeContact(contacts.get(position).getNumber());
                contacts.get(position).setStatus("no");
                ContactsFragment.contactList.invalidate();
                ((ContactListAdapter)ContactsFragment.contactList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Notification revoked from this contact!", Toast.LENGTH_SHORT).show();
            }
            else {
                Log.d("Insert: ", "Inserting .." + contacts.get(position).getNumber());
                db.addContact(new ContactEntry(contacts.get(position).getName(), contacts.get(position).getNumber() ));
                contacts.get(position).setStatus("yes");
                ContactsFragment.contactList.invalidate();
                ((ContactListAdapter)ContactsFragment.contactList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Notification will be provided to this contact!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Handles a checked-state change of the toggle button (switch) */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Get the row which was clicked
            int position = ContactsFragment.contactList.getPositionForView((View) compoundButton.getParent());
            if(compoundButton.isChecked()) {
                Log.d("delete: ", "deleting ..");
                db.removeContact(allContacts.get(position).getNumber());
                allContacts.get(position).setStatus("no");
                ContactsFragment.contactList.invalidate();
                ((ContactListAdapter)ContactsFragment.contactList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
            }
            else {
                Log.d("Insert: ", "Inserting ..");
                db.addContact(new ContactEntry(allContacts.get(position).getName(), allContacts.get(position).getNumber() ));
                allContacts.get(position).setStatus("yes");
                Toast.makeText(context, "" + allContacts.get(position).getNumber(), Toast.LENGTH_SHORT).show();
                ContactsFragment.contactList.invalidate();
                ((ContactListAdapter)ContactsFragment.contactList.getAdapter()).notifyDataSetChanged();
                Toast.makeText(context, "Added", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Holder for the list items. */
    static class ViewHolder{
        /**
         * Row views looked up again on every bind.
         */
        TextView name;
        ImageView photo;
        TextView number;
        Switch toggle;

    }
}
