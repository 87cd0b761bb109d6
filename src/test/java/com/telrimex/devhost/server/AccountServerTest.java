/*
 * Drives the app's own LoginNetUtils calls against FakeServer, which runs for the whole class and
 * is stopped after the last test. Before each test the server's code and token lifetimes are set
 * and the public key is fetched and stored under "key". The smsCode helper walks the
 * captcha-then-SMS chain and reads each answer straight from the server, so a test only has to
 * register or log in with it. Each test uses its own phone number.
 */
package com.telrimex.devhost.server;

import static com.telrimex.devhost.server.NetTestSupport.await;
import static org.junit.Assert.assertFalse;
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
        // Started once per class, so both tests talk to the same server instance.
        FakeServer.start(FakeServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    @Before
    public void fetchKey() {
        context = RuntimeEnvironment.getApplication();
        // Set before every test, so each starts with codes valid for 60 s and tokens for an hour,
        // whatever an earlier test on the shared server left.
        FakeServer.get().setCodeTtlMillis(60000);
        FakeServer.get().setTokenTtlSeconds(3600);
        // as LoginActivity does before any password is sent
        NetTestSupport.Result<JSONObject> key = json(cb -> LoginNetUtils.getKey(context, cb));
        assertTrue(key.success);
        SPUtils.putString(context, "key", key.value.optString("publicKey"));
    }

    /** captcha image -> SMS code; returns the code the phone received */
    private String smsCode(String phone) {
        // The image must be requested first: it is what makes the server hold a captcha for this
        // phone, which lastCaptcha then reads back instead of reading the bitmap.
        NetTestSupport.Result<Bitmap> image = await((NetUtils.HttpCallBack<Bitmap> cb) -> LoginNetUtils.getImageCode(context, phone, cb));
        assertTrue("captcha image", image.success);
        String captcha = FakeServer.get().lastCaptcha(phone);
        NetTestSupport.Result<JSONObject> sms = json(cb -> LoginNetUtils.getVerifyCode(context, phone, captcha, "86", cb));
        assertTrue("sms sent: " + sms.error, sms.success);
        // The code is taken from the server's record of the last SMS sent to this phone, not from
        // any message.
        return FakeServer.get().lastSmsCode(phone);
    }

    /**
     * Fixes the callback type to JSONObject so the lambdas need no explicit type, unlike the
     * Bitmap call in smsCode.
     */
    private static NetTestSupport.Result<JSONObject> json(Consumer<NetUtils.HttpCallBack<JSONObject>> call) {
        return await(call);
    }

    private NetTestSupport.Result<JSONObject> login(String phone, String password) {
        return json(cb -> LoginNetUtils.login(context, phone, password, cb));
    }

    @Test
    public void captchaAndSmsCodeRules() throws Exception {
        String phone = "13800000001";
        // a wrong captcha sends no SMS
        await((NetUtils.HttpCallBack<Bitmap> cb) -> LoginNetUtils.getImageCode(context, phone, cb));
        NetTestSupport.Result<JSONObject> badCaptcha = json(cb -> LoginNetUtils.getVerifyCode(context, phone, "0000", "86", cb));
        assertFalse(badCaptcha.success);
        // a wrong SMS code does not register
        String code = smsCode(phone);
        // Any value other than the real code will do: a real code of "000000" gives "111111", any
        // other gives "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertFalse(json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", wrong, cb)).success);
        NetTestSupport.Result<JSONObject> reg = json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", code, cb));
        assertTrue("register: " + reg.error, reg.success);
        // the code is used up and the phone is taken
        assertFalse(json(cb -> LoginNetUtils.register(context, "secret1", phone, "86", "", code, cb)).success);
    }

    @Test
    public void aSecondLogoutStillCountsAsLoggedOut() throws Exception {
        String phone = "13800000003";
        String code = smsCode(phone);
        assertTrue(json(cb -> LoginNetUtils.register(context, "pass123", phone, "86", "", code, cb)).success);
        // Logs in to obtain a real token; both logout calls below send that same token.
        String token = login(phone, "pass123").value.optString("token");
        assertTrue(json(cb -> LoginNetUtils.logout(context, token, cb)).success);
        assertTrue(json(cb -> LoginNetUtils.logout(context, token, cb)).success);
    }
}
