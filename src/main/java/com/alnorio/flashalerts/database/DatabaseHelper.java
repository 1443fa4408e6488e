/*
 * Keeps contacts (a name plus a mobile number) and package names in a local SQLite database called
 * "flash" at schema version 1. Each read or write method opens the database, runs one statement
 * and closes it again, so no connection outlives a call.
 */
package com.alnorio.flashalerts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnorio.flashalerts.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "flash", null, 1);
    }

    public List<ContactEntry> getContacts() {
        List<ContactEntry> contactEntries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // SELECT * returns columns in table order, so index 0 is name and index 1 is mobileno, as
        // declared in onCreate; sorting by name gives an alphabetical list.
        Cursor cursor = db.rawQuery("SELECT * FROM userno ORDER BY name", null);
        // moveToFirst() is false for an empty table, which leaves the list empty instead of
        // reading a row that is not there.
        if (cursor.moveToFirst()) {
            do {
                ContactEntry entry = new ContactEntry();
                entry.setName(cursor.getString(0));
                entry.setMobileNo(cursor.getString(1));
                contactEntries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactEntries;
    }

    public void addContact(ContactEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", entry.name);
        cv.put("mobileno", entry.mobileNo);
        // mobileno is the primary key, so inserting a number that is already stored fails;
        // insert() reports that by returning -1 rather than throwing, and the existing row stays
        // as it was.
        db.insert("userno", null, cv);
        db.close();
    }

    public void removeContact(String mobileNo) {
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null number into the text "null", so a null argument deletes only
        // a row holding that exact text.
        db.delete("userno", "mobileno = ?", new String[]{String.valueOf(mobileNo)});
        db.close();
    }

    public List<ContactEntry> getPackages() {
        List<ContactEntry> contactEntries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM package ORDER BY packagename", null);
        if (cursor.moveToFirst()) {
            do {
                // Package entries reuse ContactEntry with the package name in the name field;
                // mobileNo stays null.
                ContactEntry entry = new ContactEntry();
                entry.setName(cursor.getString(0));
                contactEntries.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactEntries;
    }

    public void addPackage(ContactEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("packagename", entry.name);
        db.insert("package", null, cv);
        db.close();
    }

    public void removePackage(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("package", "packagename = ?", new String[]{String.valueOf(packageName)});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userno(name  TEXT ,mobileno TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE package(packagename  TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating both tables on any version change erases every saved contact and
        // package.
        db.execSQL("DROP TABLE IF EXISTS userno");
        db.execSQL("DROP TABLE IF EXISTS package");
        onCreate(db);
    }
}
