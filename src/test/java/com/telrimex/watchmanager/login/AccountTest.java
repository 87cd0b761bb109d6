/*
 * Drives the account flows through the real screens with typed and clicked steps on a Phone,
 * against a FakeServer that holds users, captchas, SMS codes and tokens, plus a connected watch
 * for the profile edit. Each test gets a new phone in setUp and closes it in tearDown. The server
 * comes from FakeServer.get() and is seeded per test with addUser or TTL settings before the app
 * is launched. The helpers build on each other: toLogin launches the app and waits for the login
 * page, logIn goes on to the main page and returns the stored token, and smsCode gets past the
 * captcha dialog to obtain a code. Every test checks both the server's state and the app's
 * preferences through SPUtils.
 */
package com.telrimex.watchmanager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import com.contrarywind.view.WheelView;
import com.telrimex.devhost.ManifestServices;
import com.telrimex.devhost.Phone;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.ui.InfoActivity;
import com.telrimex.watchmanager.ui.MainActivity;
import com.telrimex.watchmanager.utils.AppManager;
import com.telrimex.watchmanager.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J2–J8: the account jobs from their screens against the server stand-in (and the watch for J7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchLink.ShadowWatchAdapter.class, WatchLink.ShadowWatchDevice.class})
public class AccountTest {
  // This is the account every test types, looks up on the server and uses to build the per-account
  // preference keys, which are this number plus a suffix such as _token.
  private static final String NUMBER = "13900000001";
  private Phone phone;
  private FakeServer server;

  @Before
  public void setUp() throws Exception {
    phone = new Phone(false);
    server = FakeServer.get();
    // This value is written to the app's preferences before the app is launched in any test.
    SPUtils.putBoolean(phone.app, "show_privacy", true);
  }

  @After
  public void tearDown() {
    phone.close();
  }

  // Every wait polls through the phone for up to 15 seconds, with the text labelling the condition
  // being awaited.
  private void until(BooleanSupplier done, String what) throws Exception {
    phone.until(done, what, 15000);
  }

  private void onScreen(Class<?> screen) throws Exception {
    // The top activity's exact class must match, so a subclass of the screen does not count.
    until(() -> phone.top() != null && phone.top().getClass() == screen, screen.getSimpleName());
  }

  private String text(String id) {
    return ((TextView) phone.find(id)).getText().toString();
  }

  /** The app's start up to the login page. */
  private void toLogin() throws Exception {
    phone.launch();
    onScreen(LoginActivity.class);
  }

  /** Logs in from the login page as a registered user would; returns the saved token. */
  private String logIn(String password) throws Exception {
    toLogin();
    phone.step("type country_code 86");
    phone.step("type phone " + NUMBER);
    phone.step("type psw " + password);
    // Clicking check gives consent. Without it the login button only shows the privacy toast, as
    // the empty-fields test checks.
    phone.step("click check");
    phone.step("click login_btn");
    onScreen(MainActivity.class);
    return SPUtils.getUserToken(phone.app);
  }

  /** Taps send_sms, reads the captcha the image shows and types it; returns the SMS code the phone received. */
  private String smsCode() throws Exception {
    return smsCode(0);
  }

  private String smsCode(long smsCodeTtlMillis) throws Exception {
    phone.step("click send_sms");
    until(() -> phone.find("input_code") != null, "captcha dialog");
    assertNotNull("captcha image shown", ((ImageView) phone.find("img")).getDrawable());
    // A positive TTL is set before the captcha is typed, so it applies to the code issued in
    // reply. Zero leaves the server's current setting unchanged.
    if (smsCodeTtlMillis > 0) server.setCodeTtlMillis(smsCodeTtlMillis);
    phone.step("type input_code " + server.lastCaptcha(NUMBER));
    // The wait needs both a code held by the server and the send_sms button text ending in "s",
    // which the test takes as the app having accepted the send.
    until(() -> server.lastSmsCode(NUMBER) != null && text("send_sms").endsWith("s"), "SMS code sent");
    return server.lastSmsCode(NUMBER);
  }

  @Test
  public void j2RegisterWithCaptchaAndSmsCode() throws Exception {
    toLogin();
    phone.step("click register");
    onScreen(RegisterActivity.class);
    phone.step("type counter_code 86");
    phone.step("type phone " + NUMBER);
    String code = smsCode();
    phone.step("type sms_code " + code);
    phone.step("type psw abc123");
    phone.step("type confirm_psw abc123");
    phone.step("click check");
    phone.step("click register");
    onScreen(LoginActivity.class);
    assertNotNull("account created", server.user(NUMBER));
    assertTrue(server.passwordMatches(NUMBER, "abc123"));
    assertEquals(phone.app.getString(R.string.register_success), phone.lastToast());
  }

  @Test
  public void j3LogInSavesTokenExpiryAndUserThenOpensMain() throws Exception {
    server.addUser(NUMBER, "abc123");
    String token = logIn("abc123");
    UserBean user = SPUtils.getUserInfo(phone.app);
    assertTrue(server.tokenLive(token));
    // Besides the current-user token, the token is stored under the account number plus _token.
    assertEquals(token, SPUtils.getString(phone.app, NUMBER + "_token", ""));
    assertEquals(NUMBER, user.getAccount());
    assertEquals("86", user.getCountryCode());
    assertEquals(server.user(NUMBER).get("userId"), user.getUserId());
    // The stored lifetime is in seconds and must exceed 7 × 24 × 3600 = 604800, one week.
    assertTrue(Long.parseLong(SPUtils.getString(phone.app, NUMBER + "_expiresIn", "0")) > 7 * 24 * 3600);
  }

  @Test
  public void wrongPasswordKeepsTheLoginPage() throws Exception {
    server.addUser(NUMBER, "abc123");
    toLogin();
    phone.step("type phone " + NUMBER);
    phone.step("type psw abc999");
    phone.step("click check");
    phone.step("click login_btn");
    // Once the wrong-password toast appears, the login page must still be on top and the stored
    // token must be empty.
    until(() -> "账号或密码错误".equals(phone.lastToast()), "error toast");
    assertEquals(LoginActivity.class, phone.top().getClass());
    assertEquals("", SPUtils.getUserToken(phone.app));
  }

  @Test
  public void emptyFieldsAndConsentAreCheckedBeforeAnyRequest() throws Exception {
    toLogin();
    // Each click checks the next missing input in order: phone, then password, then consent. On
    // the register page, the app first asks for all fields, send_sms then rejects the empty
    // country code, and mismatched passwords are caught last. None of this creates an account on
    // the server.
    phone.step("click login_btn");
    assertEquals(phone.app.getString(R.string.input_phone_tip), phone.lastToast());
    phone.step("type phone " + NUMBER);
    phone.step("click login_btn");
    assertEquals(phone.app.getString(R.string.input_psw_tip), phone.lastToast());
    phone.step("type psw abc123");
    phone.step("click login_btn");
    assertEquals(phone.app.getString(R.string.privacy_agreement), phone.lastToast());
    phone.step("click register");
    onScreen(RegisterActivity.class);
    phone.step("click register");
    assertEquals(phone.app.getString(R.string.input_info_tip), phone.lastToast());
    phone.step("click send_sms");
    assertEquals(phone.app.getString(R.string.country_code_cannot_be_empty), phone.lastToast());
    phone.step("type sms_code 123456");
    phone.step("type psw abc123");
    phone.step("type confirm_psw abc124");
    phone.step("click check");
    phone.step("click register");
    assertEquals(phone.app.getString(R.string.psw_not_same), phone.lastToast());
    assertNull(server.user(NUMBER));
  }

  @Test
  public void j4ForgotPasswordResetsItWithTheSmsCode() throws Exception {
    server.addUser(NUMBER, "abc123");
    toLogin();
    phone.step("type phone " + NUMBER);
    phone.step("click forget_btn");
    onScreen(ForgetActivity.class);
    phone.step("click reset_btn");
    assertEquals(phone.app.getString(R.string.input_sms_code_tip), phone.lastToast());
    phone.step("type sms_code " + smsCode());
    phone.step("type new_psw new456");
    phone.step("click reset_btn");
    onScreen(LoginActivity.class);
    assertTrue(server.passwordMatches(NUMBER, "new456"));
  }

  @Test
  public void anExpiredSmsCodeResetsNothing() throws Exception {
    server.addUser(NUMBER, "abc123");
    toLogin();
    phone.step("type phone " + NUMBER);
    phone.step("click forget_btn");
    onScreen(ForgetActivity.class);
    // Codes issued from here on live 300 ms, and the 400 ms sleep lets this one expire before it
    // is typed.
    String code = smsCode(300);
    Thread.sleep(400);
    phone.step("type sms_code " + code);
    phone.step("type new_psw new456");
    phone.step("click reset_btn");
    until(() -> "验证码已过期".equals(phone.lastToast()), "expired toast");
    assertEquals(ForgetActivity.class, phone.top().getClass());
    assertTrue(server.passwordMatches(NUMBER, "abc123"));
  }

  @Test
  public void j4ChangePasswordNeedsTheOldOne() throws Exception {
    server.addUser(NUMBER, "abc123");
    logIn("abc123");
    phone.open(new Intent(phone.app, InfoActivity.class));
    phone.step("click change_psw");
    onScreen(ForgetActivity.class);
    phone.step("type old_psw abc999");
    phone.step("type new_psw new456");
    phone.step("click reset_btn");
    until(() -> "原密码错误".equals(phone.lastToast()), "wrong old password");
    phone.step("type old_psw abc123");
    phone.step("click reset_btn");
    onScreen(InfoActivity.class);
    assertTrue(server.passwordMatches(NUMBER, "new456"));
  }

  @Test
  public void j5DeleteAccountNeedsTheSmsCode() throws Exception {
    server.addUser(NUMBER, "abc123");
    String token = logIn("abc123");
    phone.open(new Intent(phone.app, InfoActivity.class));
    phone.step("click logoff_btn");
    onScreen(RemoveUserActivity.class);
    String code = smsCode();
    // The wrong code is chosen so it is sure to differ from the real one: 111111 if the real code
    // is 000000, otherwise 000000. The first attempt therefore always fails.
    phone.step("type sms_code " + (code.equals("000000") ? "111111" : "000000"));
    phone.step("click remove_user");
    phone.step("click confirm");
    until(() -> "验证码错误".equals(phone.lastToast()), "wrong code");
    // After the failed attempt the account still exists, and the same page then accepts the real
    // code.
    assertNotNull(server.user(NUMBER));

    phone.step("type sms_code " + code);
    phone.step("click remove_user");
    phone.step("click confirm");
    onScreen(LoginActivity.class);
    assertNull("account deleted", server.user(NUMBER));
    // Deleting the account also revokes the token that the login returned.
    assertFalse(server.tokenLive(token));
  }

  @Test
  public void j6LogOut() throws Exception {
    server.addUser(NUMBER, "abc123");
    String token = logIn("abc123");
    phone.open(new Intent(phone.app, InfoActivity.class));
    phone.step("click logout_btn");
    phone.step("click confirm");
    onScreen(LoginActivity.class);
    assertFalse(server.tokenLive(token));
    assertEquals("", SPUtils.getUserToken(phone.app));
    // After logout the login page shows the account number in the phone field again.
    assertEquals(NUMBER, text("phone"));
  }

  @Test
  public void j7EditProfileReachesTheServerAndTheWatch() throws Exception {
    server.addUser(NUMBER, "abc123");
    logIn("abc123");
    // The service instance comes from ManifestServices. Connecting it to the watch lets profile
    // edits reach the watch as well as the server.
    BTConnectService service = (BTConnectService) ManifestServices.get(BTConnectService.class);
    service.connectDevice(WatchLink.device(phone.watch));
    until(service::isConnectDevice, "watch connected");
    phone.open(new Intent(phone.app, InfoActivity.class));

    phone.step("click item_nickname");
    phone.step("type input Alice");
    phone.step("click confirm");
    phone.step("click item_email");
    phone.step("type input alice@example.org");
    phone.step("click confirm");
    // The test waits for the last edit to reach the server; the earlier nickname edit is then
    // asserted without a wait of its own.
    until(() -> "alice@example.org".equals(server.user(NUMBER).get("email")), "email on the server");
    assertEquals("Alice", server.user(NUMBER).get("userName"));

    phone.step("click item_sex");
    phone.step("click item_male");
    // The height wheel is set by index: 181 − 50 = 131 is the index expected to hold 181, which
    // the watch value and the 181cm label below confirm.
    phone.step("click item_height");
    ((WheelView) phone.find("data")).setCurrentItem(181 - 50);
    phone.step("click confirm");
    until(() -> "181".equals(phone.watch.userInfo.getString("height")), "height on the watch");
    // Choosing male leaves 2 in both the watch's sex value and the server's gender.
    assertEquals(2, phone.watch.userInfo.getIntValue("sex"));
    assertEquals(2, server.user(NUMBER).get("gender"));
    assertEquals("181cm", text("height"));

    // A 300 × 400 PNG is written to the app's cache directory and handed to the album picker as a
    // file URI.
    File picture = new File(phone.app.getCacheDir(), "me.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    phone.step("click avatar");
    phone.step("click album");
    phone.step("pick file://" + picture.getPath());
    // The server's avatar URL starts out empty, so any non-empty value means the upload finished;
    // the app must then store the same URL.
    until(() -> !"".equals(server.user(NUMBER).get("avatarUrl")), "avatar uploaded");
    assertEquals(server.user(NUMBER).get("avatarUrl"), SPUtils.getUserAvatar(phone.app));
    assertNotNull(((ImageView) phone.find("avatar")).getDrawable());

    // a later edit on the same page keeps the new avatar
    phone.step("click item_nickname");
    phone.step("type input Alicia");
    phone.step("click confirm");
    until(() -> "Alicia".equals(server.user(NUMBER).get("userName")), "nickname on the server");
    // The later profile save must not overwrite the stored avatar with an older value.
    assertEquals(server.user(NUMBER).get("avatarUrl"), SPUtils.getUserAvatar(phone.app));
  }

  /** The user closes the app and starts it again. */
  private void restart() throws Exception {
    // Every activity is finished and the phone settles for 300 ms before the app is launched
    // again.
    AppManager.getAppManager().finishAllActivity();
    phone.settle(300);
    phone.launch();
  }

  @Test
  public void j8TokenIsRefreshedWhenUnderSevenDaysRemain() throws Exception {
    server.addUser(NUMBER, "abc123");
    String old = logIn("abc123");
    // Login time is stored in seconds. Setting it 27 days back with a 30-day lifetime leaves 3
    // days, under the 7-day threshold, so the next start must refresh the token.
    SPUtils.putLong(phone.app, NUMBER + "_loginTime", System.currentTimeMillis() / 1000 - 27 * 24 * 3600);
    SPUtils.putString(phone.app, NUMBER + "_expiresIn", String.valueOf(30 * 24 * 3600));
    restart();
    onScreen(MainActivity.class);
    until(() -> !old.equals(SPUtils.getUserToken(phone.app)), "token refreshed");
    String fresh = SPUtils.getUserToken(phone.app);
    assertEquals(fresh, SPUtils.getString(phone.app, NUMBER + "_token", ""));
    assertTrue(server.tokenLive(fresh));
    // A refresh also resets the login time, which must now be within 60 seconds of the present.
    assertTrue(System.currentTimeMillis() / 1000 - SPUtils.getLong(phone.app, NUMBER + "_loginTime") < 60);
  }

  @Test
  public void anInvalidTokenLogsOutOnStart() throws Exception {
    server.addUser(NUMBER, "abc123");
    // Tokens issued from now on live 1 second, and the 1.2 second sleep lets the login token lapse
    // before the restart.
    server.setTokenTtlSeconds(1);
    logIn("abc123");
    Thread.sleep(1200);
    restart();
    // Only activities opened from this count onward are checked. The main page must be among them,
    // so the app first reached the main page and then fell back to login when the token failed.
    int started = phone.opened.size();
    onScreen(LoginActivity.class);
    assertTrue("the main page opened first", phone.opened.subList(started, phone.opened.size()).contains(MainActivity.class));
    assertEquals("", SPUtils.getUserToken(phone.app));
    assertEquals("Token已过期或无效", phone.lastToast());
  }
}
