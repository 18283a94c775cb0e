/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), for runs under
 * Robolectric. It keeps an address book in an in-memory SQLite database and answers the queries
 * the app makes: the phone rows, a lookup by number, and a contact's photo. Rows of one name are
 * one contact.
 */
package com.drarinex.colorscreen.contacts.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {
    private static final int PHONES = 1;
    private static final int LOOKUP = 2;
    private static final int PHOTO = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
    }

    private SQLiteDatabase db;

    /** Registers an empty address book with the content resolver. */
    public static ContactsStandIn install() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " data1 TEXT, normalized TEXT, photo BLOB)");
        return true;
    }

    /** Adds one phone row; photo may be null. */
    public void add(String name, String number, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        insert(Phone.CONTENT_URI, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(Phone.DISPLAY_NAME);
        long contactId;
        try (Cursor same = db.rawQuery("SELECT contact_id FROM phone WHERE display_name = ?", new String[]{name})) {
            contactId = same.moveToFirst() ? same.getLong(0)
                    : 1 + db.compileStatement("SELECT count(DISTINCT contact_id) FROM phone").simpleQueryForLong();
        }
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("display_name", name);
        row.put("data1", values.getAsString(Phone.NUMBER));
        row.put("normalized", PhoneNumberUtils.normalizeNumber(values.getAsString(Phone.NUMBER)));
        row.put("photo", values.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO));
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("phone", null, row)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                // Ignores projection, selection and selectionArgs and always returns these five
                // columns of every row, where the real provider applies them; sortOrder is pasted
                // into the SQL as given.
                return db.rawQuery("SELECT _id, contact_id, display_name, data1, CASE WHEN photo IS NULL THEN NULL"
                        + " ELSE 'content://com.android.contacts/contacts/' || contact_id || '/photo' END AS photo_uri"
                        + " FROM phone" + (sortOrder == null ? "" : " ORDER BY " + sortOrder), null);
            case LOOKUP:
                return db.rawQuery("SELECT display_name, contact_id AS _id FROM phone WHERE normalized = ?",
                        new String[]{PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment())});
            case PHOTO:
                return db.rawQuery("SELECT photo AS data15 FROM phone WHERE contact_id = ? AND photo IS NOT NULL",
                        new String[]{uri.getPathSegments().get(1)});
            default:
                return null;
        }
    }

    /**
     * Returns null for every URI, where the real provider reports a MIME type for each URI it
     * serves.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes nothing and always returns 0, unlike the real provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Changes nothing and always returns 0, unlike the real provider.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
