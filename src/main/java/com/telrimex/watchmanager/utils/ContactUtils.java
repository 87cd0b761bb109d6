package com.telrimex.watchmanager.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Reads the phone's contacts (needs READ_CONTACTS): one Contact per phone number, with the
 * contact's display name and the index letter of that name.
 */
public class ContactUtils {

    public static class Contact {
        public String name;
        public String phoneNumber;
        /** "A".."Z" from the first spell of the name, "#" for anything else. */
        public String letter;
    }

    public static ArrayList<Contact> getAllContacts(Context context) {
        ArrayList<Contact> list = new ArrayList<>();
        // A contact synced from several accounts has the same number in several rows.
        HashSet<String> seen = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null || number.trim().isEmpty()) {
                    continue;
                }
                Contact contact = new Contact();
                contact.name = cursor.getString(0) == null ? number : cursor.getString(0);
                // Spaces and dashes of the formatted number are dropped.
                contact.phoneNumber = number.replace(" ", "").replace("-", "");
                contact.letter = getLetter(contact.name);
                if (seen.add(contact.name + "\n" + contact.phoneNumber)) {
                    list.add(contact);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String getLetter(String name) {
        String spell = PinyinUtils.getFirstSpell(name);
        if (!spell.isEmpty()) {
            String letter = spell.substring(0, 1).toUpperCase(Locale.ROOT);
            if (letter.matches("[A-Z]")) {
                return letter;
            }
        }
        return "#";
    }
}
