/*
 * Stand-in for Android's contacts provider, which Robolectric does not have: an in-memory SQLite
 * database with a table of raw contacts and one of phone rows, named after the last segment of
 * RawContacts.CONTENT_URI and Phone.CONTENT_URI. Rows come in through insert(); query() honours the
 * projection, selection, arguments and order it is given. Only tests register it, for com.android.contacts.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer, account_type text, display_name text)");
        database.execSQL("create table phones(_id integer primary key autoincrement, contact_id integer, data1 text, display_name text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where the real provider returns a MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0, unlike the real provider.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike the real provider.
        return 0;
    }
}
