package com.telrimex.watchmanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.telrimex.devhost.phone.PhoneContent;
import com.telrimex.watchmanager.utils.ContactUtils;
import com.telrimex.watchmanager.utils.PinyinComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J30 (contacts to the watch): SelectContactActivity lists ContactUtils.getAllContacts sorted by
 * PinyinComparator, and jumps by each contact's letter. The phone book is the phone's
 * contacts stand-in holding a few phone rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactUtilsTest {

    @Before
    public void setUp() {
        PhoneContent.install();
        String[][] rows = {
                {"张三", "138 0013 8000"},
                {"Bob", "+1-555-0100"},
                {"Bob", "+1 555 0100"},
                {"李四", "13900139000"},
                {"123 Pizza", "555 0199"},
                {"alice", "555-0142"},
                {"No Number", null},
        };
        for (String[] row : rows) PhoneContent.addContact(row[0], row[1]);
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
