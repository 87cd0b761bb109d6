package com.telrimex.watchmanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import com.telrimex.watchmanager.utils.ContactUtils;
import com.telrimex.watchmanager.utils.PinyinComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J30 (contacts to the watch): SelectContactActivity lists ContactUtils.getAllContacts sorted by
 * PinyinComparator, and jumps by each contact's letter. The phone book here is a contacts
 * provider holding a few phone rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactUtilsTest {

    /** The platform contacts provider as far as phone rows go: {display name, number}. */
    public static class PhoneBookProvider extends ContentProvider {
        static final String[][] ROWS = {
                {"张三", "138 0013 8000"},
                {"Bob", "+1-555-0100"},
                {"Bob", "+1 555 0100"},
                {"李四", "13900139000"},
                {"123 Pizza", "555 0199"},
                {"alice", "555-0142"},
                {"No Number", null},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                return null;
            }
            String[] columns = projection != null ? projection : new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : ROWS) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                        values[i] = row[0];
                    } else if (columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                        values[i] = row[1];
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void contactsAreReadLetteredAndSortedForTheSideBar() {
        ArrayList<ContactUtils.Contact> contacts =
                ContactUtils.getAllContacts(RuntimeEnvironment.getApplication());
        Collections.sort(contacts, new PinyinComparator());

        StringBuilder got = new StringBuilder();
        for (ContactUtils.Contact c : contacts) {
            got.append(c.letter).append(' ').append(c.name).append(' ').append(c.phoneNumber).append('\n');
        }
        // Chinese names are lettered by the pinyin of their first character, other names by
        // their first letter in upper case, the rest go under "#" at the end; a row without a
        // number is left out, and so is a second row of the same name and number; the numbers
        // lose their spaces and dashes.
        assertEquals("A alice 5550142\n"
                + "B Bob +15550100\n"
                + "L 李四 13900139000\n"
                + "Z 张三 13800138000\n"
                + "# 123 Pizza 5550199\n", got.toString());
    }
}
