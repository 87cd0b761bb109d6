package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
    for (int i = 0; i < 100 && !phone.watch.mac.equals(SPUtils.getUserInfo(phone.app).getBindDeviceMac()); i++) phone.settle(100);
    phone.open(new Intent(phone.app, MainActivity.class));
    phone.settle(500);
  }

  @Test
  public void explore() throws Exception {
    devicePage();
    for (String row : new String[] {"item_heartrate", "item_oxygen", "item_sport", "item_record"}) {
      phone.watch.received.clear();
      try {
        phone.step("click " + row);
        phone.step("wait 1500");
        phone.screen();
        System.out.println("RECEIVED " + phone.watch.received);
        phone.step("back");
      } catch (Throwable t) { t.printStackTrace(System.out); }
    }
  }
}
