/*
 * Checks the health record screens (sleep, heart rate, oxygen, sport, steps and period) against a
 * watch object whose records and settings the tests read and change. devicePage logs a user in,
 * binds and connects the Bluetooth service to the watch, waits until the stored user info carries
 * the watch's MAC, and opens the main screen; every test starts from there. lastRange reads back
 * the time range the app last asked of the watch for a request code. at builds the expected day
 * bounds in local time, so ranges can be compared as exact millisecond pairs.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;
import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.watchmanager.MyApp;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.utils.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J17-J22: the health records screens, opened from the device page with a logged-in user and the watch connected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class HealthRecordsTest {
  // A new phone is made for each test and closed in tearDown.
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  /** A logged-in user whose watch (the stand-in) is bound and connected, then the device page of the main screen. */
  private void devicePage() throws Exception {
    Users.loggedIn(phone);
    ((MyApp) phone.app).bindBtService();
    BTConnectService service = (BTConnectService) ManifestServices.get(BTConnectService.class);
    service.connectDevice(WatchLink.device(phone.watch));
    // The watch counts as bound once its MAC appears in the stored user info; up to 10 seconds are
    // allowed for this.
    phone.until(() -> phone.watch.mac.equals(SPUtils.getUserInfo(phone.app).getBindDeviceMac()), "the watch bound", 10000);
    phone.open(new Intent(phone.app, MainActivity.class));
    // A 500 ms settle lets the device page finish loading before the first click.
    phone.settle(500);
  }

  private String text(String id) {
    return ((TextView) phone.find(id)).getText().toString();
  }

  /** The range ("start,end" in ms) of the last request with this code that reached the watch. */
  private String lastRange(int code) {
    String range = null;
    // The loop runs over a copy of the received messages, so messages arriving meanwhile do not
    // disturb it. Only entries starting with { are parsed as JSON, the last match wins, and null
    // means the watch never got that code.
    for (String m : new ArrayList<>(phone.watch.received)) {
      if (m.startsWith("{") && JSON.parseObject(m).getIntValue("code") == code) range = JSON.parseObject(m).getString("msg");
    }
    return range;
  }

  private static long at(Calendar c, int h, int m, int s) {
    // The method works on a clone, so the caller's calendar keeps its time. The date stays and the
    // time becomes h:m:s.000; for example, 23, 59, 59 gives the day's last whole second.
    Calendar d = (Calendar) c.clone();
    d.set(Calendar.HOUR_OF_DAY, h);
    d.set(Calendar.MINUTE, m);
    d.set(Calendar.SECOND, s);
    d.set(Calendar.MILLISECOND, 0);
    return d.getTimeInMillis();
  }

  @Test
  public void j17SleepDayShowsTheWatchRecordsAndTotals() throws Exception {
    devicePage();
    phone.step("click item_sleep");
    phone.until(() -> "7".equals(text("hour")), "the night from the watch", 10000);
    // A single day asks for its own midnight through 23:59:59 in milliseconds, joined by a comma.
    assertEquals(at(Calendar.getInstance(), 0, 0, 0) + "," + at(Calendar.getInstance(), 23, 59, 59), lastRange(10019));
    // 23:00-01:00 core, 01:00-04:00 deep, 04:00-05:30 REM, 05:30-06:00 awake: 7 h in all
    assertEquals("7", text("hour"));
    assertEquals("0", text("min"));
    // The stage boxes hold 0:30, 1:30, 2:00 and 3:00, matching the awake, REM, core and deep spans
    // listed above.
    assertEquals("0:30", text("data_0_h") + ":" + text("data_0_m"));
    assertEquals("1:30", text("data_1_h") + ":" + text("data_1_m"));
    assertEquals("2:00", text("data_2_h") + ":" + text("data_2_m"));
    assertEquals("3:00", text("data_3_h") + ":" + text("data_3_m"));
    // the chart draws each minute of the night, the core part past midnight too
    assertEquals(7 * 60, ((com.github.mikephil.charting.charts.LineChart) phone.find("line_chart")).getData().getEntryCount());
    // Turning the phone rebuilds the screen, which must then show the same night again.
    phone.step("turn");
    phone.until(() -> "7".equals(text("hour")), "the night again after the phone turned", 10000);
  }

  @Test
  public void sleepPastDayComesFromTheCacheWhenTheWatchIsAwayAndADayWithoutRecordsShowsNone() throws Exception {
    devicePage();
    phone.step("click item_sleep");
    phone.until(() -> "7".equals(text("hour")), "the night from the watch", 10000);
    // With the awake half hour gone, the night before sums to 7:00 − 0:30 = 6:30.
    phone.watch.sleepRecords.remove(phone.watch.sleepRecords.size() - 1); // yesterday without its awake part
    phone.step("click pre_btn");
    phone.until(() -> "6:30".equals(text("hour") + ":" + text("min")), "the night before from the watch", 10000);
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    assertEquals(at(yesterday, 0, 0, 0) + "," + at(yesterday, 23, 59, 59), lastRange(10019));
    phone.step("wait 600"); // a second press within 500 ms of the first is dropped
    phone.step("click pre_btn"); // two days ago: the watch has no records then
    // The day's reply is cached under the watch MAC, the requested range and _lastSleepRecord. A
    // day with no records is cached as [] and the hour view is hidden.
    phone.until(() -> "[]".equals(SPUtils.getString(phone.app, phone.watch.mac + lastRange(10019) + "_lastSleepRecord"))
        && phone.find("hour").getVisibility() == android.view.View.GONE, "a day without records, no hours", 10000);
    assertEquals("0", text("min"));
    phone.step("back");

    // With the watch disconnected and its inbox cleared, yesterday must come from the cache: no
    // request with that code arrives, yet 6:30 shows, and the first box reads 0:00 because the
    // awake part was removed before it was cached.
    WatchLink.drop(phone.watch);
    phone.settle(500);
    phone.watch.received.clear();
    phone.step("click item_sleep");
    phone.step("click pre_btn");
    phone.step("wait 500");
    assertNull("not asked again", lastRange(10019));
    assertEquals("6:30", text("hour") + ":" + text("min"));
    assertEquals("0:00", text("data_0_h") + ":" + text("data_0_m"));
  }

  @Test
  public void sleepWeekAndMonthAskForWholeWeeksAndMonths() throws Exception {
    devicePage();
    phone.step("click item_sleep");
    phone.step("click week");
    Calendar monday = Calendar.getInstance();
    // With Monday as the first day, setting the day of week to Monday gives the Monday of the
    // current week; a Sunday, for example, maps six days back. The week ends six days after that
    // Monday.
    monday.setFirstDayOfWeek(Calendar.MONDAY);
    monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    Calendar sunday = (Calendar) monday.clone();
    sunday.add(Calendar.DAY_OF_MONTH, 6);
    String week = at(monday, 0, 0, 0) + "," + at(sunday, 23, 59, 59);
    phone.until(() -> week.equals(lastRange(10019)), "the week asked of the watch", 10000);
    phone.step("click month");
    Calendar first = Calendar.getInstance();
    first.set(Calendar.DAY_OF_MONTH, 1);
    Calendar last = Calendar.getInstance();
    // getActualMaximum gives the month's real length, for example 30 in April, so the range ends
    // on the month's last day.
    last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
    String month = at(first, 0, 0, 0) + "," + at(last, 23, 59, 59);
    phone.until(() -> month.equals(lastRange(10019)), "the month asked of the watch", 10000);
  }

  @Test
  public void j18HeartRateRecordsDetailAndAutoMeasure() throws Exception {
    devicePage();
    phone.step("click item_heartrate");
    phone.until(() -> "72".equals(text("current_heartrate_content")), "the watch's heart rate", 10000);
    phone.step("click auto_test");
    // After auto_test is clicked, the watch's automatic heart-rate setting must read 0.
    phone.until(() -> phone.watch.heartAuto == 0, "auto measuring off on the watch", 10000);
    phone.step("click item_detail");
    assertEquals(HeartRateDetailActivity.class, phone.top().getClass());
    assertEquals("72", text("data"));
  }

  @Test
  public void j19OxygenRecordsAndAutoMeasure() throws Exception {
    devicePage();
    phone.step("click item_oxygen");
    phone.until(() -> "98".equals(text("sel_heartrate")), "the watch's oxygen", 10000);
    assertEquals("100%", text("high"));
    phone.step("click auto_test");
    // Here the same click must leave the watch's automatic oxygen setting at 1.
    phone.until(() -> phone.watch.oxygenAuto == 1, "auto measuring on on the watch", 10000);
    phone.step("click item_detail");
    assertEquals(OxygenDetailActivity.class, phone.top().getClass());
    assertEquals("98", text("data"));
  }

  @Test
  public void j20SportRecordsAndDetail() throws Exception {
    devicePage();
    phone.step("click item_sport");
    phone.until(() -> "1".equals(text("times")), "the watch's sports", 10000);
    assertEquals("250", text("kcal"));
    // Duration is shown as minutes and seconds.
    assertEquals("30min0s", text("total_time"));
    phone.step("turn");
    phone.until(() -> "1".equals(text("times")), "the sports again after the phone turned", 10000);
    phone.step("click Run");
    assertEquals(SportDetailActivity.class, phone.top().getClass());
    assertEquals("160", text("heart_rate_max"));
    assertEquals("30min0s", text("duration"));
  }

  @Test
  public void j21StepsByDayAndWeek() throws Exception {
    devicePage();
    phone.step("click item_record");
    phone.until(() -> "4321".equals(text("total_steps")), "today's steps from the watch", 10000);
    phone.step("turn");
    phone.until(() -> "4321".equals(text("total_steps")), "today's steps again after the phone turned", 10000);
    // The day's range is kept, so the wait below ends only once a different range, the week, has
    // been requested.
    String day = lastRange(10017);
    phone.step("click week");
    phone.until(() -> !day.equals(lastRange(10017)), "the week asked of the watch", 10000);
    // The expected total sums the watch's step records whose date falls inside the requested week
    // range, bounds included.
    String[] range = lastRange(10017).split(",");
    int inWeek = 0;
    for (int i = 0; i < phone.watch.stepRecords.size(); i++) {
      long d = phone.watch.stepRecords.getJSONObject(i).getLongValue("date");
      if (d >= Long.parseLong(range[0]) && d <= Long.parseLong(range[1])) inWeek += phone.watch.stepRecords.getJSONObject(i).getIntValue("step");
    }
    String total = String.valueOf(inWeek);
    phone.until(() -> total.equals(text("total_steps")), "the week's steps", 10000);
  }

  @Test
  public void j22PeriodSettingReachesTheWatchAndTheRecordMarksTheCycle() throws Exception {
    devicePage();
    phone.step("click item_jq");
    assertEquals(PeriodSettingActivity.class, phone.top().getClass());
    phone.step("click duration_day");
    phone.step("click confirm"); // the wheel stands on 6
    phone.step("click open_switch");
    phone.step("click period_day");
    phone.step("wheel data 3");
    phone.step("click confirm");
    phone.step("click pn_day");
    phone.step("wheel data 2");
    phone.step("click confirm");
    assertEquals("保存", text("right_btn"));
    phone.step("click right_btn");
    // Sustain 6 comes from the duration wheel left as it stood, and the reminder days 3 and 2 come
    // from the wheels. A cycle of 28 is expected although none was chosen on this page.
    phone.until(() -> phone.watch.period.getIntValue("sustain") == 6, "the period on the watch", 10000);
    assertEquals(3, phone.watch.period.getIntValue("periodRemind"));
    assertEquals(2, phone.watch.period.getIntValue("ovulationRemind"));
    assertEquals(28, phone.watch.period.getIntValue("cycle"));
    assertEquals("2024-10-24", phone.watch.period.getString("data"));

    phone.step("click item_jq");
    phone.step("wait 800");
    assertEquals(PeriodRecordActivity.class, phone.top().getClass());
    // The calendar's marks are read from its schemes field by reflection, keyed by date in
    // year-month-day digits.
    Map<String, ?> marks = ReflectionHelpers.getField(phone.find("calendarView"), "schemes");
    // The start day and the next five days are marked, six days in all to match sustain 6. The
    // seventh day is not marked, and marks resume 28 days after the start, where the next cycle
    // begins.
    assertTrue(marks.containsKey("20241024"));
    assertTrue(marks.containsKey("20241029"));
    assertFalse(marks.containsKey("20241030"));
    assertTrue(marks.containsKey("20241121"));
  }
}
