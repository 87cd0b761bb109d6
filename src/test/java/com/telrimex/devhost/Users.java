package com.telrimex.devhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.telrimex.devhost.server.FakeServer;
import com.telrimex.devhost.watch.WatchLink;
import com.telrimex.watchmanager.MyApp;
import com.telrimex.watchmanager.service.BTConnectService;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.login.net.LoginNetUtils;
import com.telrimex.watchmanager.retrofit.NetUtils;
import com.telrimex.watchmanager.utils.SPUtils;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.json.JSONObject;

/**
 * A user as the start would have left one: privacy accepted, an account registered on the server stand-in through the
 * app's LoginNetUtils (key, captcha, SMS code) and logged in, saved as LoginActivity saves it. For tests that start
 * on a page behind the login; {@link #connected} adds the bound, connected watch.
 */
public final class Users {
  private static final AtomicInteger next = new AtomicInteger();

  /** Registers and logs in a fresh account; returns the saved user (real token). Needs the Phone's server. */
  public static UserBean loggedIn(Phone phone) {
    Context c = phone.app;
    String account = "139" + String.format("%08d", (System.nanoTime() / 1000 + next.incrementAndGet()) % 100000000);
    String psw = "secret1";
    SPUtils.putBoolean(c, "show_privacy", true);
    SPUtils.putString(c, "key", call((NetUtils.HttpCallBack<JSONObject> cb) -> LoginNetUtils.getKey(c, cb)).optString("publicKey"));
    call((NetUtils.HttpCallBack<android.graphics.Bitmap> cb) -> LoginNetUtils.getImageCode(c, account, cb));
    String captcha = FakeServer.get().lastCaptcha(account);
    call((NetUtils.HttpCallBack<JSONObject> cb) -> LoginNetUtils.getVerifyCode(c, account, captcha, "86", cb));
    String code = FakeServer.get().lastSmsCode(account);
    call((NetUtils.HttpCallBack<JSONObject> cb) -> LoginNetUtils.register(c, psw, account, "86", "", code, cb));
    JSONObject r = call((NetUtils.HttpCallBack<JSONObject> cb) -> LoginNetUtils.login(c, account, psw, cb));
    // as LoginActivity.executeLogin saves it
    String token = r.optString("token");
    SPUtils.putString(c, "account", account);
    SPUtils.putString(c, account + "_token", token);
    SPUtils.putString(c, account + "_expiresIn", String.valueOf(r.optLong("expiresIn")));
    SPUtils.putLong(c, account + "_loginTime", System.currentTimeMillis() / 1000);
    JSONObject u = r.optJSONObject("user");
    UserBean user = SPUtils.getUserInfo(c);
    user.setUserId(u.optString("userId"));
    user.setName(u.optString("userName"));
    user.setAvatarUrl(u.optString("avatarUrl"));
    user.setEmail(u.optString("email"));
    user.setToken(token);
    user.setExpiresIn(r.optLong("expiresIn"));
    user.setAccount(account);
    user.setCountryCode("86");
    SPUtils.saveUserInfo(c, user);
    return user;
  }

  /** A logged-in user with the Phone's watch bound, as the scan screen saves it (not connected yet). */
  public static UserBean bound(Phone phone) {
    UserBean user = loggedIn(phone);
    user.setBindDeviceMac(phone.watch.mac);
    SPUtils.saveUserInfo(phone.app, user);
    SPUtils.putString(phone.app, "lastDevMac", phone.watch.mac);
    SPUtils.putString(phone.app, "lastDevName", phone.watch.getName());
    return user;
  }

  /**
   * A logged-in user whose watch (the Phone's stand-in) is bound and connected, as the scan screen leaves it: the
   * service connects to it and has the watch's 10015 and 10001 replies. Returns the saved user.
   */
  public static UserBean connected(Phone phone) throws Exception {
    loggedIn(phone);
    ((MyApp) phone.app).bindBtService();
    BTConnectService service = (BTConnectService) ManifestServices.get(BTConnectService.class);
    service.connectDevice(WatchLink.device(phone.watch));
    long end = System.currentTimeMillis() + 20000;
    while (!(service.isConnectDevice()
        && phone.watch.mac.equals(SPUtils.getDevicePreference(phone.app, phone.watch.mac).getCommon().getMac()))) {
      if (System.currentTimeMillis() > end) throw new AssertionError("the watch did not connect");
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return SPUtils.getUserInfo(phone.app);
  }

  /** Runs one asynchronous call, idling the main looper until its callback; fails on onFail or after 20 s. */
  private static <T> T call(Consumer<NetUtils.HttpCallBack<T>> call) {
    AtomicReference<Object> result = new AtomicReference<>();
    call.accept(new NetUtils.HttpCallBack<T>() {
      @Override
      public void onSuccess(T t) {
        result.set(new Object[] {t});
      }

      @Override
      public void onFail(String error) {
        result.set(error);
      }
    });
    long end = System.currentTimeMillis() + 20000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    if (!(result.get() instanceof Object[])) throw new AssertionError("server call failed: " + result.get());
    @SuppressWarnings("unchecked")
    T t = (T) ((Object[]) result.get())[0];
    return t;
  }

  private Users() {}
}
