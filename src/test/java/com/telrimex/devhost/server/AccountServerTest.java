package com.telrimex.devhost.server;

import static com.telrimex.devhost.server.NetTestSupport.await;
import static com.telrimex.devhost.server.NetTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrimex.watchmanager.login.net.LoginNetUtils;
import com.telrimex.watchmanager.retrofit.NetUtils;
import com.telrimex.watchmanager.utils.SPUtils;

import java.util.function.Consumer;

import org.json.JSONObject;
import android.app.Application;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account rules through the app's own LoginNetUtils against the server stand-in. */
// a plain Application: these tests need the network layer only, not MyApp's Bluetooth start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServerTest {
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start(FakeServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    @Before
    public void fetchKey() {
        context = RuntimeEnvironment.getApplication();
        FakeServer.get().setCodeTtlMillis(60000);
        FakeServer.get().setTokenTtlSeconds(3600);
        // as LoginActivity does before any password is sent
        NetTestSupport.Result<JSONObject> key = json(cb -> LoginNetUtils.getKey(context, cb));
        assertTrue(key.success);
        SPUtils.putString(context, "key", key.value.optString("publicKey"));
    }

    /** captcha image -> SMS code; returns the code the phone received */
    private String smsCode(String phone) {
        NetTestSupport.Result<Bitmap> image = await((NetUtils.HttpCallBack<Bitmap> cb) -> LoginNetUtils.getImageCode(context, phone, cb));
        assertTrue("captcha image", image.success);
        String captcha = FakeServer.get().lastCaptcha(phone);
        NetTestSupport.Result<JSONObject> sms = json(cb -> LoginNetUtils.getVerifyCode(context, phone, captcha, "86", cb));
        assertTrue("sms sent: " + sms.error, sms.success);
        return FakeServer.get().lastSmsCode(phone);
    }

    private static NetTestSupport.Result<JSONObject> json(Consumer<NetUtils.HttpCallBack<JSONObject>> call) {
        return await(call);
    }

    private NetTestSupport.Result<JSONObject> login(String phone, String password) {
        return json(cb -> LoginNetUtils.login(context, phone, password, cb));
    }

    @Test
    public void registerLoginProfileLogoff() throws Exception {
        String phone = "13800000001";
        // a wrong captcha sends no SMS
        await((NetUtils.HttpCallBack<Bitmap> cb) -> LoginNetUtils.getImageCode(context, phone, cb));
        NetTestSupport.Result<JSONObject> badCaptcha = json(cb -> LoginNetUtils.getVerifyCode(context, phone, "0000", "86", cb));
        assertFalse(badCaptcha.success);
        // a wrong SMS code does not register
        String code = smsCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse(json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", wrong, cb)).success);
        NetTestSupport.Result<JSONObject> reg = json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", code, cb));
        assertTrue("register: " + reg.error, reg.success);
        // the code is used up and the phone is taken
        assertFalse(json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", code, cb)).success);

        NetTestSupport.Result<JSONObject> badLogin = login(phone, "secret2");
        assertFalse(badLogin.success);
        assertNotNull(badLogin.error);
        NetTestSupport.Result<JSONObject> ok = login(phone, "secret1");
        assertTrue("login: " + ok.error, ok.success);
        String token = ok.value.optString("token");
        assertFalse(token.isEmpty());
        assertTrue(ok.value.optLong("expiresIn") > 0);
        String userId = ok.value.optJSONObject("user").optString("userId");

        // profile: updateUserInfo takes the token from the saved user info
        SPUtils.putString(context, "user_info", "{\"user_token\":\"" + token + "\"}");
        LoginNetUtils.updateUserInfo(context, "userName", "Alice");
        waitFor(() -> "Alice".equals(userInfo(token).optString("userName")), "userName update");
        assertEquals(userId, userInfo(token).optString("userId"));

        // avatar upload: the returned URL serves the uploaded bytes
        java.io.File avatar = new java.io.File(context.getCacheDir(), "avatar.jpg");
        java.nio.file.Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4, 5});
        NetTestSupport.Result<String> url = await((NetUtils.HttpCallBack<String> cb) -> LoginNetUtils.uploadUserAvatar(context, avatar.getPath(), cb));
        assertTrue("upload: " + url.error, url.success);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, StoreServerTest.get(url.value));

        // change password: old one stops working
        assertFalse(json(cb -> LoginNetUtils.updateUserPassword(context, token, "nope12", "secret9", cb)).success);
        assertTrue(json(cb -> LoginNetUtils.updateUserPassword(context, token, "secret1", "secret9", cb)).success);
        assertFalse(login(phone, "secret1").success);
        assertTrue(login(phone, "secret9").success);

    }

    private JSONObject userInfo(String token) {
        NetTestSupport.Result<JSONObject> info = json(cb -> LoginNetUtils.getUserInfo(context, token, cb));
        assertTrue("user info: " + info.error, info.success);
        return info.value.optJSONObject("data");
    }

    @Test
    public void expiredCodeThenPasswordReset() throws Exception {
        String phone = "13800000002";
        String code = smsCode(phone);
        assertTrue(json(cb -> LoginNetUtils.register(context, "first1", phone, "86", "", code, cb)).success);

        FakeServer.get().setCodeTtlMillis(200);
        String shortCode = smsCode(phone);
        Thread.sleep(400);
        NetTestSupport.Result<JSONObject> late = json(cb -> LoginNetUtils.resetPassword(context, phone, "second2", shortCode, cb));
        assertFalse(late.success);
        assertEquals("验证码已过期", late.error);

        FakeServer.get().setCodeTtlMillis(60000);
        String fresh = smsCode(phone);
        assertTrue(json(cb -> LoginNetUtils.resetPassword(context, phone, "second2", fresh, cb)).success);
        assertFalse(login(phone, "first1").success);
        assertTrue(login(phone, "second2").success);
    }

    @Test
    public void tokenExpiryRefreshAndLogout() throws Exception {
        String phone = "13800000003";
        String code = smsCode(phone);
        assertTrue(json(cb -> LoginNetUtils.register(context, "pass123", phone, "86", "", code, cb)).success);

        FakeServer.get().setTokenTtlSeconds(1);
        String shortToken = login(phone, "pass123").value.optString("token");
        Thread.sleep(1300);
        NetTestSupport.Result<JSONObject> expired = json(cb -> LoginNetUtils.getUserInfo(context, shortToken, cb));
        assertFalse(expired.success);
        // the literal MainActivity logs out on
        assertEquals("Token已过期或无效", expired.error);

        // refresh of a live token stores a new, working token under <phone>_token
        FakeServer.get().setTokenTtlSeconds(3600);
        String token = login(phone, "pass123").value.optString("token");
        LoginNetUtils.refreshToken(context, phone, token);
        waitFor(() -> !SPUtils.getString(context, phone + "_token", "").isEmpty(), "refreshed token");
        String refreshed = SPUtils.getString(context, phone + "_token", "");
        assertNotEquals(token, refreshed);
        assertEquals("3600", SPUtils.getString(context, phone + "_expiresIn", ""));
        assertTrue(json(cb -> LoginNetUtils.getUserInfo(context, refreshed, cb)).success);

        // logout revokes the token; a second logout still counts as logged out
        assertTrue(json(cb -> LoginNetUtils.logout(context, refreshed, cb)).success);
        assertEquals("Token已过期或无效", json(cb -> LoginNetUtils.getUserInfo(context, refreshed, cb)).error);
        assertTrue(json(cb -> LoginNetUtils.logout(context, refreshed, cb)).success);
    }
}
