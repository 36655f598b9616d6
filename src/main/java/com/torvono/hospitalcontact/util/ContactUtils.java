/*
 * Creates one new device contact through the contacts provider. It inserts an empty raw contact
 * and reads its id from the returned URI. It then adds a data row, linked by that id, for each
 * non-empty field: given name, mobile number and home number. Null or empty arguments are skipped,
 * so a call with all three empty still leaves a bare raw contact behind.
 */
package com.torvono.hospitalcontact.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;

public class ContactUtils {

    public static void insertPerson(ContentResolver contentResolver, String name, String phonePrivate, String phoneHome) {
        ContentValues values = new ContentValues();
        // Empty values let the provider fill in its defaults. parseId takes the numeric id from
        // the end of the new row's URI.
        long rawContactId = ContentUris.parseId(contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values));
        // name
        if (name != null && !"".equals(name)) {
            // The same ContentValues object is reused for every row, so clearing it keeps keys
            // from a previous row out of this one.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //phone
        if (phonePrivate != null && !"".equals(phonePrivate)) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phonePrivate);
            // The type tag lets the mobile and home numbers sit on the same contact as separately
            // labelled rows.
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        if (phoneHome != null && !"".equals(phoneHome)) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneHome);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

}
