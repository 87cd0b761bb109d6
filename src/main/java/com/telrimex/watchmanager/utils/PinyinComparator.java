/*
 * Orders contacts by their letter field: "@" first, "#" last, other letters by String natural
 * order.
 */
package com.telrimex.watchmanager.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactUtils.Contact> {

    public int compare(ContactUtils.Contact o1, ContactUtils.Contact o2) {
        //按首字母排序，"@"排在最前，"#"排在最后
        if (o1.letter.equals(o2.letter)) {
            // Checked first so that two "@" or two "#" contacts compare as equal.
            return 0;
        } else if (o2.letter.equals("#") || o1.letter.equals("@")) {
            return -1;
        } else if (o1.letter.equals("#") || o2.letter.equals("@")) {
            return 1;
        } else {
            return o1.letter.compareTo(o2.letter);
        }

    }
}
