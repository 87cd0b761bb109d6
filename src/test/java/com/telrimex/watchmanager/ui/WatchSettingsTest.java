/*
 * Robolectric tests that drive the app's watch settings pages through a simulated phone and watch,
 * with the watch adapter and device replaced by WatchLink's shadows. Each test first runs
 * deviceScreen, which binds a signed-in user's watch, launches the app, waits for the connection
 * and then empties the watch's inbox. After that it clicks through a page, checks with sent that
 * opening the page reached the watch, and polls phone.until until the watch's stored object
 * (drink, longSit, alarms, target, dnd or preference) shows the saved values.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.utils.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J23-J29: the watch settings, from the device page with a signed-in user and the bound watch connected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class WatchSettingsTest {
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    // A fresh Phone for each test, so no watch state or screen carries over from one test to the
    // next.
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  /** A logged-in user with the watch bound (as the scan leaves it); then the start, until the watch is connected. */
  private void deviceScreen() throws Exception {
    // The bond must exist before launch; the app then connects to the watch on its own, and until
    // waits up to 15 s for the message with code 10001.
    Users.bound(phone);
    WatchLink.device(phone.watch).createBond();
    phone.launch();
    phone.until(() -> sent("\"code\":10001"), "watch connected", 15000);
    // Clearing here means later sent checks see only messages caused by the test's own clicks, not
    // the ones sent while connecting.
    synchronized (phone.watch) {
      phone.watch.received.clear();
    }
  }

  private boolean sent(String part) {
    // Locks phone.watch, as the clearing in deviceScreen does, so the list is not read while it is
    // being changed.
    synchronized (phone.watch) {
      for (String m : phone.watch.received) if (m.contains(part)) return true;
    }
    return false;
  }

  private String text(String id) {
    // Throws ClassCastException if the id names a view that is not a TextView.
    return ((TextView) phone.find(id)).getText().toString();
  }

  private void wheel(String id, int item) {
    ((WheelView) phone.find(id)).setCurrentItem(item);
  }

  @Test
  public void j23DrinkReminderShowsTheWatchsTimesAndSavesRepeatDays() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    phone.step("click item_drink");
    assertTrue(sent("\"code\":10014"));
    // The first reminder time and the repeat days come from the watch's stored reminder, not from
    // defaults on the page.
    assertEquals("08:00", text("time_0"));
    assertTrue(phone.find("item_week_7").isSelected()); // "11": every day
    phone.step("click item_week_7"); // Sunday off
    phone.step("click notify_time_7_switch");
    phone.step("click right_btn");
    // Unselecting Sunday turns the stored "11" into the list 2 to 7, and switching on slot 7 makes
    // the last time entry end with ",1".
    phone.until(() -> "2,3,4,5,6,7".equals(phone.watch.drink.getString("repeatCode")), "the reminder on the watch", 10000);
    assertEquals(1, phone.watch.drink.getIntValue("isEnable"));
    assertTrue(phone.watch.drink.getString("times").endsWith(";22:00,1"));
    // Saving also closes the page, leaving SmartNotifyActivity on top.
    phone.until(() -> phone.top() instanceof SmartNotifyActivity, "the saved reminder's page closed", 10000);
  }

  @Test
  public void j24LongSitReminderIsSwitchedOnWithIntervalAndWeekend() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    phone.step("click item_long_sit");
    assertTrue(sent("\"code\":10013"));
    // Interval items map to minutes: item 2 is the watch's 60 and item 3, clicked below, is saved
    // as 90.
    assertTrue(phone.find("item_interval_2").isSelected()); // 60 min from the watch
    phone.step("click setting_switch");
    phone.step("click item_interval_3");
    phone.step("click item_week_6");
    phone.step("click item_week_7");
    phone.step("click right_btn");
    phone.until(() -> phone.watch.longSit.getIntValue("isEnable") == 1, "the reminder on the watch", 10000);
    JSONObject sit = phone.watch.longSit;
    assertEquals(1, sit.getIntValue("isEnable"));
    assertEquals(90, sit.getIntValue("intervalTime"));
    assertEquals("11", sit.getString("repeatCode")); // weekdays + weekend = every day
    // The start time is never touched, so it keeps the value the watch already held.
    assertEquals("09:00", sit.getString("startTime"));
  }

  @Test
  public void j25AlarmAddedToTheWatch() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    assertTrue(sent("\"code\":10006"));
    // The watch starts with a single 07:30 alarm, so the new one is the second entry, at index 1.
    assertTrue(phone.find("07:30") != null);
    phone.step("click add_alarm");
    phone.step("click item_week_6");
    phone.step("click item_week_7");
    phone.step("click confirm");
    phone.until(() -> phone.watch.alarms.size() == 2, "the alarm on the watch", 10000);
    JSONObject added = phone.watch.alarms.getJSONObject(1);
    // 08:00 is the add page's starting time, since no wheel is moved.
    assertEquals("08:00", added.getString("time"));
    assertEquals("9", added.getString("repeatCode"));
    assertEquals(1, added.getIntValue("active"));
    assertTrue(phone.find("08:00") != null);
  }

  @Test
  public void j25AlarmAddedAfterADeleteTakesAFreeId() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    phone.step("click add_alarm");
    phone.step("click confirm");
    // Each until waits for the watch before the next click, because the list rows follow the
    // watch's alarms.
    phone.until(() -> phone.watch.alarms.size() == 2, "the 08:00 alarm on the watch", 10000);
    phone.step("click delete_btn");
    phone.step("click confirm");
    phone.until(() -> phone.watch.alarms.size() == 1, "the 07:30 alarm deleted", 10000);
    phone.step("click add_alarm");
    wheel("hour", 9);
    phone.step("click confirm");
    phone.until(() -> phone.watch.alarms.size() == 2, "the 09:00 alarm on the watch", 10000);
    // "delete_btn 2" picks the second row's button, which now holds the 09:00 alarm.
    phone.step("click delete_btn 2");
    phone.step("click confirm");
    phone.until(() -> phone.watch.alarms.size() == 1, "the 09:00 alarm deleted", 10000);
    // Only the 08:00 alarm remains, so the later add and delete left the first added alarm alone.
    assertEquals("08:00", phone.watch.alarms.getJSONObject(0).getString("time"));
  }

  @Test
  public void j25AlarmToggledOffThenDeleted() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    phone.step("click item_switch");
    // Switching off changes only active; the time stays 07:30.
    phone.until(() -> phone.watch.alarms.getJSONObject(0).getIntValue("active") == 0, "the alarm off on the watch", 10000);
    assertEquals("07:30", phone.watch.alarms.getJSONObject(0).getString("time"));
    phone.step("click delete_btn");
    phone.step("click confirm");
    phone.until(() -> phone.watch.alarms.isEmpty(), "the alarm deleted on the watch", 10000);
    // Deleting sends a message with code 50020 and removes the row from the page.
    assertTrue(sent("\"code\":50020"));
    assertTrue(phone.find("07:30") == null);
  }

  @Test
  public void j25EditedAlarmKeepsItsIdAndState() throws Exception {
    deviceScreen();
    phone.step("click item_alarm");
    phone.step("click 07:30");
    wheel("hour", 6);
    phone.step("click item_week_6"); // "8" weekdays + Saturday
    phone.step("click confirm");
    // Moving the hour wheel to 6 keeps the minutes, which gives 06:30.
    phone.until(() -> "06:30".equals(phone.watch.alarms.getJSONObject(0).getString("time")), "the alarm changed on the watch", 10000);
    assertEquals(1, phone.watch.alarms.size());
    JSONObject a = phone.watch.alarms.getJSONObject(0);
    // The edit keeps the alarm's iD of 1 and its active state instead of creating a new alarm.
    assertEquals(1, a.getIntValue("iD"));
    assertEquals("06:30", a.getString("time"));
    assertEquals("2,3,4,5,6,7", a.getString("repeatCode"));
    assertEquals(1, a.getIntValue("active"));
  }

  @Test
  public void j26GoalsLoadedFromTheWatchAndSaved() throws Exception {
    deviceScreen();
    phone.step("click item_target");
    assertTrue(sent("\"code\":10002"));
    // Gives the watch's reply time to fill the rows before they are read.
    phone.settle(500);
    // The value is read from the content view inside the item_step row.
    TextView step = phone.top().findViewById(R.id.item_step).findViewById(R.id.content);
    assertTrue(step.getText().toString().startsWith("8000"));
    // The loaded step goal is also stored in the local user info, not only shown.
    assertEquals("8000", SPUtils.getUserInfo(phone.app).getTargetStep());
    phone.step("click item_step");
    // Wheel item 99 stands for 10000 steps.
    wheel("data", 99); // 10000
    phone.step("click confirm");
    phone.step("click item_distance"); // opens on the watch's 5000 m and is confirmed untouched
    phone.step("click confirm");
    assertEquals("保存", text("right_btn"));
    phone.step("click right_btn");
    phone.until(() -> phone.watch.target.getIntValue("step") == 10000, "the goals on the watch", 10000);
    // Goals left untouched keep the watch's values: 300 kcal, 5000 m and 480 for sleepTime.
    assertEquals(300, phone.watch.target.getIntValue("kcal"));
    assertEquals(5000, phone.watch.target.getIntValue("distance"));
    assertEquals(480, phone.watch.target.getIntValue("sleepTime"));
    assertEquals("10000", SPUtils.getUserInfo(phone.app).getTargetStep());
  }

  @Test
  public void j27DoNotDisturbSwitchedOnWithANewStart() throws Exception {
    deviceScreen();
    phone.step("click item_border");
    assertTrue(sent("\"code\":10003"));
    // While the mode is off on the watch, the start-time row is hidden.
    assertFalse(phone.find("item_start").isShown()); // off on the watch
    phone.step("click switch_btn");
    phone.step("click item_start");
    // The hour wheel opens on the watch's stored start hour, 22.
    assertEquals(22, ((WheelView) phone.find("hour")).getCurrentItem());
    wheel("hour", 23);
    phone.step("click confirm");
    phone.step("click right_btn");
    phone.until(() -> phone.watch.dnd.getIntValue("isEnable") == 1, "do not disturb on the watch", 10000);
    assertEquals("23:00", phone.watch.dnd.getString("startTime"));
    // The end time was not edited, so it keeps the watch's 07:00.
    assertEquals("07:00", phone.watch.dnd.getString("endTime"));
  }

  @Test
  public void j28FunctionButtonSetToAWatchApp() throws Exception {
    deviceScreen();
    phone.step("click item_function_btn");
    assertTrue(sent("\"code\":10018"));
    assertTrue(phone.find("Heart rate") != null);
    phone.step("click Sport");
    phone.until(() -> "com.telrimex.sport".equals(phone.watch.preference.getString("customKey")), "the button on the watch", 10000);
    // The chosen app's key is saved both on the watch and in the phone's device preference, keyed
    // by the watch's mac.
    assertEquals("com.telrimex.sport", SPUtils.getDevicePreference(phone.app, phone.watch.mac).getCustomKey());
  }

  @Test
  public void j29HomeViewSetToList() throws Exception {
    deviceScreen();
    phone.step("click item_app_view");
    // The page opens on the grid option, the watch's current home view.
    assertTrue(phone.find("grid_sel").isSelected());
    phone.step("click item_list");
    // Choosing the list view stores homeView 1 on the watch, and the page then marks list_sel as
    // selected.
    phone.until(() -> phone.watch.preference.getIntValue("homeView") == 1, "the list view on the watch", 10000);
    assertTrue(phone.find("list_sel").isSelected());
  }
}
