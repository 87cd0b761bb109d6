/*
 * Day, week and month as period choices, in a plain enum.
 */
package com.telrimex.watchmanager.ui

enum class DateType {
    DAY, WEEK, MONTH
}
