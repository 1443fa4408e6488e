/*
 * Backs a list of contacts; each row shows a name, phone, photo and a switch that records whether
 * that contact is stored in the DataBaseHandler table. _data is the list the caller passes in, and
 * it is what the rows display. arraylist is a snapshot copy taken at construction, from which
 * filter rebuilds _data. Tapping a switch runs imageclick, which adds or removes the contact in
 * the database, flips the row's yes/no flag and refreshes the list, so getView redraws the switch
 * from that flag. Row positions come from the static ContactFragment.listView, whose adapter is
 * cast back to this class.
 */
package com.alnorio.flashalerts;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectUserAdapter extends BaseAdapter {

    /**
     * This is the caller's own list object; filter clears and refills it in place, so the caller
     * sees the narrowed contents too.
     */
    public List<SelectUser> _data;
    Context _c;
    ViewHolder v;
    RoundImage roundedImage;
    SelectUser data;
    /**
     * Holds the same SelectUser objects as _data, so a flag change made through either list shows
     * in both.
     */
    private ArrayList<SelectUser> arraylist;
    DataBaseHandler db ;
    List<Contact> contacts ;

    /**
     * The database helper is opened once here; both listeners write through it.
     */
    public SelectUserAdapter(List<SelectUser> selectUsers, Context context) {
        _data = selectUsers;
        _c = context;
        arraylist = new ArrayList<SelectUser>();
        this.arraylist.addAll(_data);
        db = new DataBaseHandler(_c);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Context.getDrawable, used in the OutOfMemoryError fallback, needs API 21, which this
     * annotation targets.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new holder is filled either way, and the row's tag
        // ends up as the SelectUser, not the holder.
        if (convertView == null) {
            convertView = ((LayoutInflater) _c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.contact_info, null);
            Log.e("Inside", "here---------------------------"+" In view1");
        } else {
            convertView = (View) convertView;
            Log.e("Inside", "here---------------------------"+" In view2");
        }


        v = new ViewHolder();
        contacts = db.getAllContacts();
        v.title = (TextView) convertView.findViewById(R.id.name);
        v.check = (Switch) convertView.findViewById(R.id.check) ;
        v.phone = (TextView) convertView.findViewById(R.id.no) ;
        v.imageView = (ImageView) convertView.findViewById(R.id.pic);

        // data is a field, so after each call it holds the last row drawn rather than a value kept
        // per row.
        data = _data.get(position);
        v.title.setText(data.getName()); // Set values
        v.phone.setText(data.getPhone());


        //Sync Switch

        v.check.setOnClickListener(imageclick);


       try {


            // A contact without a thumbnail gets the default contact image.
            if (data.getThumb() != null) {
                v.imageView.setImageBitmap(data.getThumb());
            } else {
                v.imageView.setImageResource(R.mipmap.contact1);
            }

           // The switch state is read from _data, the displayed list, at this position, where
           // "yes" means on.
           if(_data.get(position).getBool()=="yes"){

               v.check.setChecked(true);
           }
           else {

               v.check.setChecked(false);
           }

        } catch (OutOfMemoryError e) {

           // Runs if setting the thumbnail runs out of memory; the switch-state lines are then
           // skipped for this row, and the default image is shown instead.
           v.imageView.setImageDrawable(_c.getDrawable(R.mipmap.contact1));
            e.printStackTrace();

        }
        Log.e("Image Thumb", "--------------" + data.getThumb());
        convertView.setTag(data);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        Switch check;
        TextView phone;
        ImageView imageView;
    }


    /**
     * Matching is a case-insensitive substring test on the name in the default locale. For
     * example, with Ann and Bob, "AN" becomes "an" and leaves only Ann, while an empty string
     * restores every snapshot entry. Only arraylist is searched, so entries added to _data after
     * construction are not kept.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if (charText.length() == 0) {
            _data.addAll(arraylist);
        } else {
            for (SelectUser wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    _data.add(wp);
                }
            }
        }
        // Makes the ListView redraw from the refilled _data.
        notifyDataSetChanged();
    }

   private View.OnClickListener imageclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The switch's parent is passed so the ListView can map it back to its row. The
            // position indexes _data, the list currently shown, so it still matches while a filter
            // is active.
            int position = ContactFragment.listView.getPositionForView((View) view.getParent());

            // A row flagged yes is removed from the database by phone number and flipped to no;
            // any other value inserts a Contact and flips the flag to yes.
            if(_data.get(position).getBool()=="yes") {
                Log.d("delete: ", "deleting ..");
                db.deleteContactString(_data.get(position).getPhone());
                _data.get(position).setBool("no");
                // notifyDataSetChanged makes getView run again, which sets the switch from the new
                // flag.
                ContactFragment.listView.invalidate();
                ((SelectUserAdapter) ContactFragment.listView.getAdapter()).notifyDataSetChanged();

                Toast.makeText(_c,"Notification will be provided to this contact!",Toast.LENGTH_SHORT).show();

            }
            else{

                Log.d("Insert: ", "Inserting .." + _data.get(position).getPhone());
                db.addContact(new Contact(_data.get(position).getName(), _data.get(position).getPhone()));
                _data.get(position).setBool("yes");
                ContactFragment.listView.invalidate();
                ((SelectUserAdapter) ContactFragment.listView.getAdapter()).notifyDataSetChanged();

                Toast.makeText(_c,"Notification revoked from this contact!",Toast.LENGTH_SHORT).show();
            }

        }
    };


    // Switch checked-change handler

      CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // This handler indexes arraylist, the unfiltered snapshot, so its position matches a
            // shown row only while no filter narrows _data.
            int position = ContactFragment.listView.getPositionForView((View) buttonView.getParent());

            // Here the branch follows the switch's new checked state rather than the stored flag.
            // Checked deletes the contact and sets no; unchecked inserts it and sets yes.
            if (buttonView.isChecked()) {
                Log.d("delete: ", "deleting ..");
                db.deleteContactString(arraylist.get(position).getPhone());
                arraylist.get(position).setBool("no");
                ContactFragment.listView.invalidate();
                ((SelectUserAdapter) ContactFragment.listView.getAdapter()).notifyDataSetChanged();
                Toast.makeText(_c, "Deleted", Toast.LENGTH_SHORT).show();

            } else {

                Log.d("Insert: ", "Inserting ..");
                db.addContact(new Contact(arraylist.get(position).getName(), arraylist.get(position).getPhone()));
                arraylist.get(position).setBool("yes");

                Toast.makeText(_c, ""+arraylist.get(position).getPhone(), Toast.LENGTH_SHORT).show();

                ContactFragment.listView.invalidate();
                ((SelectUserAdapter) ContactFragment.listView.getAdapter()).notifyDataSetChanged();


                Toast.makeText(_c, "Added", Toast.LENGTH_SHORT).show();

            }
        }
    };

}
