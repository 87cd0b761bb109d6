/*
 * Builds lists of yyyyMMdd date strings for one week of a given Calendar and for the days of a
 * month, logging each list through MyLog under the dev_test tag. getMonthDayList reads year and
 * month from its start string and gets the month length from getDaysInMonth.
 */
package com.telrimex.watchmanager.utils

import com.telrimex.btlib.utils.MyLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateUtils {
    companion object {
        /**
         * Returns seven strings, Monday first and Sunday last, each formatted after the calendar
         * is moved to that weekday.
         */
        @JvmStatic
        fun getWeekList(calendar: Calendar): MutableList<String> {
            // 显示本周七天的日期
            val weekList = mutableListOf<String>()
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between callers.
            val formatDay = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            // Mutates the caller's calendar, leaving it on Sunday. Monday to Saturday resolve within the
            // week set by the calendar's firstDayOfWeek; Sunday is the day after Saturday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) // 周一
            val monday: String = formatDay.format(calendar.time)
            weekList.add(monday)
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY) // 周二
            val tuesDay: String = formatDay.format(calendar.time)
            weekList.add(tuesDay)
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY) // 周三
            val wednesday: String = formatDay.format(calendar.time)
            weekList.add(wednesday)
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY) // 周四
            val thursday: String = formatDay.format(calendar.time)
            weekList.add(thursday)
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY) // 周五
            val friday: String = formatDay.format(calendar.time)
            weekList.add(friday)
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY) // 周六
            val saturday: String = formatDay.format(calendar.time)
            weekList.add(saturday)
            // Adding one day rolls over month and year ends, e.g. Saturday 20241130 gives Sunday
            // 20241201.
            calendar.add(Calendar.DAY_OF_MONTH, 1)   // 周日
            val sunday: String = formatDay.format(calendar.time)
            weekList.add(sunday)
            MyLog.i("dev_test", "weekList = $weekList")
            return weekList
        }

        /**
         * Adds 0 up to the month length minus one to firstDay as a plain integer, so "20240201"
         * yields 20240201 through 20240229. substring throws if firstDay has fewer than six
         * characters, and toInt throws on non-digits.
         */
        @JvmStatic
        fun getMonthDayList(firstDay: String): MutableList<String> {
            val monthList = mutableListOf<String>()
            // 获取当月日期长度
            val year = firstDay.substring(0, 4).toInt()
            val month = firstDay.substring(4, 6).toInt()
            val length: Int = getDaysInMonth(year, month)
            for (i in 0 until length) {
                monthList.add((i + firstDay.toInt()).toString())
            }
            MyLog.i("dev_test", "monthList = $monthList")
            return monthList
        }

        /**
         * 获取某年某月  的天数
         *
         * @param year  年
         * @param month 月
         * @return 天数
         */
        @JvmStatic
        fun getDaysInMonth(year: Int, month: Int): Int {
            val calendar = Calendar.getInstance()
            // Calendar months are zero-based, hence month - 1. The day is set to 1 so that today's
            // day of month cannot roll the date into the next month, e.g. year 2024, month 2 gives
            // 29.
            calendar[year, month - 1] = 1
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }
}
