package com.telrimex.watchmanager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time helpers: local date-time text to epoch milliseconds, and durations in seconds to text.
 */
public class MyTimeUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" in the phone's time zone to epoch milliseconds; 0 when the text does
     * not parse.
     */
    public static long convertToTimestamp(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return sdf.parse(dateTime).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Seconds as hours, minutes and seconds, leaving out the larger units that are 0: 45 gives
     * "45s", 125 gives "2min5s", 3725 gives "1h2min". Negative values count as 0.
     */
    public static CharSequence secondToOtherUnit(int second) {
        if (second < 0) {
            second = 0;
        }
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        if (hour > 0) {
            return hour + "h" + minute + "min";
        } else if (minute > 0) {
            return minute + "min" + sec + "s";
        }
        return sec + "s";
    }
}
