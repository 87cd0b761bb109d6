/*
 * Covers the first start of the app, driven through a Phone built fresh for each test and closed
 * after it. A first launch shows a dialog with a confirm view. Confirming stores show_privacy as
 * true, brings LoginActivity to the top and starts BTConnectService in the foreground. Cancelling
 * leaves no activity on top and keeps the flag false, so the dialog comes back on the next launch.
 * With the flag already true and a saved token, no dialog appears and MainActivity is opened
 * instead.
 */
package com.telrimex.watchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.login.LoginActivity;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.utils.SPUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1: the privacy dialog on first start, then the service and the login or main page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class StartActivityTest {
  private Phone phone;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  @Test
  public void acceptingThePrivacyDialogStartsTheServiceAndOpensLogin() throws Exception {
    phone.launch();
    phone.settle(0);
    assertNotNull("privacy dialog", phone.find("confirm"));
    phone.step("click confirm");
    assertEquals(LoginActivity.class, phone.top().getClass());
    // The false default means a key that was never written also reads as not accepted.
    assertTrue(SPUtils.getBoolean(phone.app, "show_privacy", false));
    assertNotNull("foreground service started",
        shadowOf(ManifestServices.get(BTConnectService.class)).getLastForegroundNotification());
  }

  @Test
  public void decliningClosesTheAppAndTheDialogShowsAgain() throws Exception {
    phone.launch();
    phone.step("click cancel");
    // A null top shows that declining finished the start page without opening anything else.
    assertNull(phone.top());
    assertFalse(SPUtils.getBoolean(phone.app, "show_privacy", false));
    phone.launch();
    phone.settle(0);
    assertNotNull(phone.find("confirm"));
  }

  @Test
  public void afterAcceptingASavedTokenOpensTheMainPage() throws Exception {
    // Both the accepted flag and a user with token "t" are saved before launch, so start goes
    // straight past the dialog and the login page.
    SPUtils.putBoolean(phone.app, "show_privacy", true);
    UserBean user = SPUtils.getUserInfo(phone.app);
    user.setToken("t");
    SPUtils.saveUserInfo(phone.app, user);
    phone.launch();
    assertNull("no dialog", phone.find("confirm"));
    phone.settle(1600);
    // Index 1 is the first activity opened after the one launch() started, checked once 1600 ms
    // have been settled.
    assertEquals(MainActivity.class, phone.opened.get(1));
  }
}
