/*
 * Serves the device's contacts to the app in tests. install clears the shared phones list and
 * registers this provider under ContactsContract.AUTHORITY, contact appends entries, and uri
 * builds a phone row Uri whose id is the entry's index. query reads that id back and answers with
 * a single row holding only the columns it was asked for. Because phones is static, install must
 * run before contact in each test, or entries from an earlier test remain.
 */
package com.gartaza.faxlib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts in tests: Robolectric registers this provider under the contacts
 * authority, where the contacts picker's result Uri (a phone row) is read back.
 */
public class ContactsDevice extends ContentProvider {

    /**
     * Each entry is {number, name}, and its index in the list is the row id used in uri.
     */
    static final List<String[]> phones = new ArrayList<>();

    /** Registers the provider with no contacts. */
    public static void install() {
        phones.clear();
        Robolectric.buildContentProvider(ContactsDevice.class).create(ContactsContract.AUTHORITY);
    }

    /** A contact with one phone number; its phone row is uri(index in the order added). */
    public static void contact(String number, String name) {
        phones.add(new String[]{number, name});
    }

    /** The phone row that the contacts picker answers with. */
    public static Uri uri(int index) {
        return ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, index);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the number and display-name columns are filled, and other requested columns stay
        // null. An id past the end of the list throws, and the cursor always holds exactly one
        // row.
        MatrixCursor cursor = new MatrixCursor(projection);
        String[] phone = phones.get((int) ContentUris.parseId(uri));
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i])) {
                row[i] = phone[0];
            } else if (ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i])) {
                row[i] = phone[1];
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the phone item type.
        return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
