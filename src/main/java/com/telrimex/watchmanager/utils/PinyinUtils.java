/*
 * Builds an initials string for indexing names. getFirstSpell maps each character above code 128
 * to the first letter of its first toneless lowercase pinyin reading from pinyin4j, and copies
 * every other character unchanged.
 */
package com.telrimex.watchmanager.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * First letters of a name: each Chinese character gives the first letter of its pinyin, every
 * other character is kept as it is. "张三abc" gives "zsabc".
 */
public class PinyinUtils {

    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char c : chinese.toCharArray()) {
            // Characters with no pinyin reading, such as accented Latin letters, get no spell
            // array, so they fall through and are appended as they are.
            if (c > 128) {
                try {
                    String[] spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (spell != null && spell.length > 0 && !spell[0].isEmpty()) {
                        sb.append(spell[0].charAt(0));
                        continue;
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            sb.append(c);
        }
        // A null input gives an empty string; trim removes only leading and trailing whitespace,
        // so spaces inside the name stay.
        return sb.toString().trim();
    }
}
