/*
 * Serves query and insert from in-memory SQLite tables picked by the URI's last segment, whatever
 * the authority; unlike the device's providers, it throws on update and delete and returns null
 * from getType.
 */
package com.velvalia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the phone's own contacts and SMS providers, which only a device has: an in-memory
 * SQLite store behind the authorities and columns LocalSearch and the service query.
 * content://com.android.contacts/contacts (_id, display_name, has_phone_number, which is 1 when a
 * phone row names the contact), .../data/phones and .../data/emails (contact_id, data1), and
 * content://sms/inbox and content://sms/sent (address, body). Register it under both authorities
 * (e.g. Robolectric.setupContentProvider and ShadowContentResolver.registerProviderInternal) and
 * fill it with insert on those URIs.
 */
public class DeviceContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT)");
                d.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
                d.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
                d.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, address TEXT, body TEXT)");
                d.execSQL("CREATE TABLE sent (_id INTEGER PRIMARY KEY, address TEXT, body TEXT)");
                d.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM"
                        + " phones WHERE contact_id = people._id) AS has_phone_number FROM people");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table behind a URI: the last path segment, contacts rows being written to people. */
    private static String table(Uri uri, boolean write) {
        String t = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
        if (!t.matches("contacts|phones|emails|inbox|sent")) {
            throw new IllegalArgumentException("unknown URI " + uri);
        }
        return write && t.equals("contacts") ? "people" : t;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query(table(uri, false), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A contacts insert adds a people row here, whereas the device's contacts provider refuses
        // inserts on contacts.
        return ContentUris.withAppendedId(uri, db.insert(table(uri, true), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
