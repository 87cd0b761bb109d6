/*
 * Tests the Bluetooth link to the watch: binding, reconnecting, device info and unbinding, find,
 * reboot and reset, replies to requests, file transfer, and the switch between HTTP and Bluetooth.
 * codes() lists the codes of the JSON messages the watch received, so the tests can check which
 * requests were sent and in what order. advance lets main-looper time pass in 500 ms steps with
 * short real sleeps, giving the link's own threads time to run. SendFileEvent results are gathered
 * in fileEvents through EventBus; only the file test registers for them, but tearDown unregisters
 * in every test.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.telrimex.btlib.BtBase;
import com.telrimex.btlib.event.SendFileEvent;
import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.Users;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.utils.SPUtils;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** J9-J12, the watch link: scan and bind, reconnect, device info and unbind, reboot/reset/find; then its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class WatchLinkJobsTest {
  private Phone phone;
  // The subscriber uses EventBus's default posting mode, so it runs on the thread that posts the
  // event while the test thread reads the list; hence the copy-on-write list.
  private final List<Boolean> fileEvents = new CopyOnWriteArrayList<>();

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    EventBus.getDefault().unregister(this);
    phone.close();
  }

  @Subscribe
  public void onSendFileEvent(SendFileEvent event) {
    // Only the success flag of each file event is kept, in arrival order.
    fileEvents.add(event.isSuc());
  }

  private BTConnectService service() {
    return (BTConnectService) ManifestServices.get(BTConnectService.class);
  }

  /** the request codes the watch received, in order */
  private List<Integer> codes() {
    List<Integer> codes = new ArrayList<>();
    // received is copied before the loop because the watch can add to it meanwhile; messages that
    // do not start with "{" are skipped.
    for (String m : new ArrayList<>(phone.watch.received)) {
      if (m.startsWith("{")) codes.add(JSON.parseObject(m).getIntValue("code"));
    }
    return codes;
  }

  private boolean shows(String id, int mipmap) {
    ImageView v = (ImageView) phone.find(id);
    // sameAs compares the pixels of the shown image with the expected mipmap's bitmap.
    return ((BitmapDrawable) v.getDrawable()).getBitmap()
        .sameAs(((BitmapDrawable) phone.app.getDrawable(mipmap)).getBitmap());
  }

  /** lets seconds of main-looper time pass quickly, with real time for the link's threads */
  private void advance(int seconds) throws Exception {
    // seconds * 2 steps of 500 ms give that many seconds of looper time, with 100 ms of real sleep
    // per step; for example, advance(5) is 10 steps, 5 s of looper time and about 1 s of real
    // sleep, plus the final settle of 1000 ms.
    for (int i = 0; i < seconds * 2; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    phone.settle(1000);
  }

  @Test
  public void j9ScanAndBindFromTheDevicePage() throws Exception {
    Users.loggedIn(phone);
    phone.open(new Intent(phone.app, MainActivity.class));
    assertEquals(View.VISIBLE, phone.find("no_bind_layout").getVisibility());
    phone.step("click bind_btn");
    assertEquals(NewScanDeviceActivity.class, phone.top().getClass());
    phone.step("click " + phone.watch.getName());
    // Binding is complete once the watch's battery of 87 is saved in the device preferences for
    // its mac.
    phone.until(() -> SPUtils.getDevicePreference(phone.app, phone.watch.mac).getCommon().getBattery() == 87, "the watch's settings", 10000);
    // each of BtBase.sendMsg's sends runs on its own thread, so the two may arrive in either order
    assertEquals(Set.of(10015, 10001), new HashSet<>(codes().subList(0, 2)));
    // The mac is saved both as lastDevMac and as the user's bound device.
    assertEquals(phone.watch.mac, SPUtils.getString(phone.app, "lastDevMac"));
    assertEquals(phone.watch.mac, SPUtils.getUserInfo(phone.app).getBindDeviceMac());
    phone.step("wait 2500");
    assertEquals(MainActivity.class, phone.top().getClass());
    assertEquals(View.GONE, phone.find("no_bind_layout").getVisibility());
    assertTrue(shows("connect_state_icon", R.mipmap.ble_connect));
  }

  @Test
  public void j10ReconnectsOnStartAndAfterLossThenGivesUp() throws Exception {
    Users.connected(phone);
    service().cancelConnect(); // the app was closed; its saved binding stays
    // Clearing the log means codes() below sees only what the reconnect sends.
    phone.watch.received.clear();
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.until(() -> codes().contains(10001) && shows("connect_state_icon", R.mipmap.ble_connect), "reconnected by itself", 10000);

    phone.watch.received.clear();
    WatchLink.drop(phone.watch);
    phone.step("wait 300");
    // Within 300 ms of the drop, the icon switches to disconnected.
    assertTrue("shows disconnected", shows("connect_state_icon", R.mipmap.ble_disconnect));
    advance(5);
    // After 5 s the service has retried and the 10001 request shows up again.
    assertTrue("retried: " + codes(), codes().contains(10001));
    assertTrue(shows("connect_state_icon", R.mipmap.ble_connect));

    // The watch is out of range, so the following retries cannot connect.
    WatchLink.inRange(phone.watch, false);
    WatchLink.drop(phone.watch);
    // ten retries, 4 s apart, each after a failed connect that takes real time on the client's thread
    advance(4 * 11);
    // Up to 30 more steps of 4 s each, stopping as soon as the connecting animation is hidden.
    for (int i = 0; i < 30 && phone.find("connect_ing_icon").getVisibility() != View.GONE; i++) advance(4);
    assertFalse(service().isConnectDevice());
    assertEquals("retries over: connecting animation hidden", View.GONE, phone.find("connect_ing_icon").getVisibility());
    // Once the retries are over, the foreground notification text is the no_connect_watch string.
    assertEquals(phone.app.getString(R.string.no_connect_watch), shadowOf(service()).getLastForegroundNotification()
        .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void j11DeviceInfoThenUnbind() throws Exception {
    Users.connected(phone);
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click item_normal");
    assertEquals(DeviceInfoActivity.class, phone.top().getClass());
    phone.step("wait 500");
    // Battery, type, version and mac are shown as the watch reported them.
    assertEquals("87%", ((TextView) phone.find("battery")).getText().toString());
    assertEquals("TW-1", ((TextView) phone.find("type")).getText().toString());
    assertEquals("1.0.3", ((TextView) phone.find("version")).getText().toString());
    assertEquals(phone.watch.mac, ((TextView) phone.find("mac")).getText().toString());

    phone.step("click unbind_btn");
    phone.step("click confirm");
    phone.step("wait 2500");
    assertEquals(MainActivity.class, phone.top().getClass());
    assertEquals(View.VISIBLE, phone.find("no_bind_layout").getVisibility());
    // Unbinding empties lastDevMac and leaves the service disconnected.
    assertEquals("", SPUtils.getString(phone.app, "lastDevMac"));
    assertFalse(service().isConnectDevice());
  }

  @Test
  public void j12FindRebootAndFactoryResetReachTheWatch() throws Exception {
    Users.connected(phone);
    phone.watch.received.clear();
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.step("click item_find_device");
    phone.step("click item_more");
    assertEquals(MoreSettingActivity.class, phone.top().getClass());
    phone.step("click item_reboot");
    phone.step("click confirm");
    phone.step("click item_factory_reset");
    phone.step("click confirm");
    // The three codes come from the find, reboot and reset actions; the wait ends once all three
    // have arrived.
    phone.until(() -> codes().containsAll(List.of(50027, 50021, 50022)), "find, reboot and reset sent", 10000);
    List<Integer> sent = codes();
    // retainAll keeps the order of the list, so this compare checks that the codes were sent in
    // click order.
    sent.retainAll(List.of(50027, 50021, 50022));
    assertEquals(List.of(50027, 50021, 50022), sent);
    // The watch counts one find request and one reboot.
    assertEquals(1, phone.watch.findRequests);
    assertEquals(1, phone.watch.reboots);
  }

  /** a callback for one request, recording the reply it is given */
  private static BtBase.SendMsgCallback recorder(List<String> replies) {
    // Send success and failure are ignored; only replies are recorded.
    return new BtBase.SendMsgCallback() {
      @Override
      public void onSendSuc(String msg) {}

      @Override
      public void onSendFail(String reason) {}

      @Override
      public void onResponse(String msg) {
        replies.add(msg);
      }
    };
  }

  @Test
  public void eachReplyGoesToTheRequestOfItsCode() throws Exception {
    Users.connected(phone);
    List<String> goals = new CopyOnWriteArrayList<>();
    List<String> alarms = new CopyOnWriteArrayList<>();
    // Two requests are in flight at once; each reply must go to its own callback, with reply code
    // equal to request code plus 10000 (10002 to 20002, 10006 to 20006).
    service().sendMsg("{\"code\":10002}", recorder(goals));
    service().sendMsg("{\"code\":10006}", recorder(alarms));
    advance(2);
    assertEquals(1, goals.size());
    assertEquals(20002, JSON.parseObject(goals.get(0)).getIntValue("code"));
    assertEquals(1, alarms.size());
    assertEquals(20006, JSON.parseObject(alarms.get(0)).getIntValue("code"));
  }

  @Test
  public void aReplyThatNeverComesIsDroppedAfterTheWait() throws Exception {
    Users.connected(phone);
    List<String> replies = new CopyOnWriteArrayList<>();
    service().sendMsg("{\"code\":10020}", recorder(replies)); // a code the watch does not answer
    // Reflection reads the service's pending map, which is keyed by request code.
    Map<?, ?> pending = ReflectionHelpers.getField(service(), "SEND_MSG_MAP");
    advance(1);
    assertTrue(pending.containsKey(10020));
    // About 31 s of real time, idling the main looper every 100 ms, so the 30 s wait named in the
    // check below has passed.
    for (long end = System.currentTimeMillis() + 31000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(replies.isEmpty());
    assertFalse("dropped after 30 s", pending.containsKey(10020));
  }

  @Test
  public void aFileCompletesOrFails() throws Exception {
    Users.connected(phone);
    EventBus.getDefault().register(this);
    MainActivity main = (MainActivity) phone.open(new Intent(phone.app, MainActivity.class));
    File face = new File(phone.app.getCacheDir(), "face.bin");
    byte[] bytes = new byte[1500];
    // The cast makes the bytes cycle through 0 to 255, so a file stored out of order would fail
    // the compare.
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
    Files.write(face.toPath(), bytes);
    List<String> outcome = new CopyOnWriteArrayList<>();
    com.telrimex.watchface.utils.PathShareCallback.SendCallback cb =
        new com.telrimex.watchface.utils.PathShareCallback.SendCallback() {
          @Override
          public void onSuccess() {
            outcome.add("ok");
          }

          @Override
          public void onSendFail() {
            outcome.add("fail");
          }

          @Override
          public void onSendProgress(String path, int progress) {
            assertTrue(progress >= 0 && progress <= 100);
          }
        };
    // completion: the watch stores it under its dial id and answers 201
    main.onPathShared(face.getPath(), "7+Face", cb);
    // The wait ends only when both the callback and the EventBus event have arrived.
    phone.until(() -> !outcome.isEmpty() && !fileEvents.isEmpty(), "the file sent", 10000);
    assertEquals(List.of("ok"), outcome);
    // The whole file must be stored under dail/ with the name that was given.
    assertTrue(java.util.Arrays.equals(bytes, phone.watch.files.get("dail/7+Face")));
    assertEquals(List.of(true), fileEvents);
    // no name: the watch answers 401 (a name without a dial id is a designer face, which it takes)
    main.onPathShared(face.getPath(), "", cb);
    phone.until(() -> fileEvents.size() == 2, "the file without a name answered", 10000);
    // The second event is false while the first stays true.
    assertEquals(List.of(true, false), fileEvents);
    // no such file: the sender is told it failed
    outcome.clear();
    main.onPathShared(new File(phone.app.getCacheDir(), "none.bin").getPath(), "8+None", cb);
    phone.until(() -> !outcome.isEmpty(), "the missing file failed", 10000);
    assertEquals(List.of("fail"), outcome);
  }

  @Test
  public void httpWhenTheWatchReportsAnAddressBluetoothWhenEmpty() throws Exception {
    // The default phone is closed and replaced by Phone(true); with it, the watch's server address
    // is saved in the device preferences.
    phone.close();
    phone = new Phone(true);
    Users.connected(phone);
    assertEquals(phone.watch.getServerAddress(),
        SPUtils.getDevicePreference(phone.app, phone.watch.mac).getServerAddress());
    phone.open(new Intent(phone.app, MainActivity.class));
    // with the Bluetooth link gone, the HTTP address still reaches the watch
    WatchLink.inRange(phone.watch, false);
    WatchLink.drop(phone.watch);
    phone.step("wait 300");
    phone.step("click item_find_device");
    // With Bluetooth down, the find request still reaches the watch through the saved address.
    phone.until(() -> phone.watch.findRequests == 1, "the find request over HTTP", 10000);

    // the watch now reports "": the app takes Bluetooth, which is down, so nothing reaches the watch
    phone.watch.setReportHttp(false);
    WatchLink.inRange(phone.watch, true);
    advance(5);
    assertTrue("reconnected", service().isConnectDevice());
    // After the reconnect the saved address is "", so the app uses Bluetooth again.
    assertEquals("", SPUtils.getDevicePreference(phone.app, phone.watch.mac).getServerAddress());
    WatchLink.inRange(phone.watch, false);
    WatchLink.drop(phone.watch);
    phone.step("wait 300");
    phone.step("click item_find_device");
    phone.step("wait 1000");
    // With Bluetooth dropped, the second find never arrives and the count stays at 1.
    assertEquals(1, phone.watch.findRequests);
  }
}
