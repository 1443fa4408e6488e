/*
 * Builds the contacts screen. It collects the numbers already stored in the database and turns
 * every phone-number row of the contacts provider into a list row. A row is marked "yes" when its
 * normalised number is among the stored ones. Numbers are normalised before they are compared and
 * before they go into the row, so a stored number matches only in that form. Text typed in the
 * search field reaches ContactListAdapter's filter through SearchWatcher, and the static
 * contactList is replaced each time the view is made.
 */
package com.alnorio.flashalerts.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.adapters.ContactListAdapter;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.database.DatabaseHelper;
import com.alnorio.flashalerts.model.ContactEntry;
import com.alnorio.flashalerts.model.ListItem;
import com.alnorio.flashalerts.utils.Callback2;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's contacts. A switched-on contact's number is stored in the database, and the
 * call flash skips that number.
 */
public class ContactsFragment extends Fragment {
    /**
     * ContactListAdapter finds the row of a tapped switch through this list.
     */
    public static ListView contactList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((BaseAdActivity) getActivity()).getSupportActionBar().show();
        ((BaseAdActivity) getActivity()).getSupportActionBar().setTitle(R.string.flash_by_contact);
        ((BaseAdActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stored numbers are compared as plain strings with no further normalising, so they match
        // only if they were stored in the form normalise gives.
        List<String> stored = new ArrayList<>();
        for (ContactEntry entry : new DatabaseHelper(getActivity()).getContacts()) {
            stored.add(entry.getMobileNo());
        }
        List<ListItem> contacts = new ArrayList<>();
        // The provider gives one row per phone number, so a contact with two numbers shows twice;
        // rows come sorted by display name. The projection order fixes the indexes read below: 0
        // name, 1 number, 2 thumbnail URI.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // ContentResolver.query may return null, and then the list stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = normalise(cursor.getString(1));
                contacts.add(new ListItem(cursor.getString(0), number, loadPhoto(cursor.getString(2)),
                        stored.contains(number) ? "yes" : "no"));
            }
            cursor.close();
        }

        final ContactListAdapter adapter = new ContactListAdapter(contacts, getActivity());
        contactList = (ListView) view.findViewById(R.id.list);
        contactList.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new SearchWatcher(new Callback2() {
            @Override
            public void onResult(Object text) {
                adapter.filter((String) text);
            }
        }));
        return view;
    }

    /**
     * The form FlashReciever compares an incoming number in: the national number, or, where
     * libphonenumber cannot parse it, the number without spaces and its leading 0.
     */
    private static String normalise(String number) {
        try {
            // Parsing with an empty region succeeds only for a number carrying "+" and a country
            // code: "+1 555 123 4567" gives the national number 5551234567, dropping the country
            // code and spacing.
            return String.valueOf(PhoneNumberUtil.getInstance().parse(number, "").getNationalNumber());
        } catch (NumberParseException e) {
            // Path for numbers without a country code: "0711 222333" throws, loses its spaces to
            // become "0711222333", then loses its leading 0 to become "711222333". Only spaces are
            // removed, so other separators stay in.
            number = number.replace(" ", "");
            return number.startsWith("0") ? number.substring(1) : number;
        }
    }

    /**
     * Null when the contact has no photo or it cannot be read.
     */
    private Bitmap loadPhoto(String uri) {
        // A contact without a photo has no thumbnail URI.
        if (uri == null) {
            return null;
        }
        try {
            // Any failure while opening or reading the stream yields null, and decodeStream also
            // returns null for data it cannot decode, so the row is built without a photo.
            InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap photo = BitmapFactory.decodeStream(in);
            in.close();
            return photo;
        } catch (Exception e) {
            return null;
        }
    }
}
