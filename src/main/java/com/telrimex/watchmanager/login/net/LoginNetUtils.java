/*
 * Sends account requests to a user service and reports each outcome through an HttpCallBack, or
 * only logs it. Each static method builds its own Retrofit service from getUserClient, enqueues
 * one call and returns at once. Every call except the avatar upload passes the device language and
 * country in lowercase, and calls made for a signed-in user add a Bearer token. The methods that
 * carry a password encrypt it with a fresh AES key and wrap that key with the key saved under the
 * preference "key", so that key must be stored before they run. getKey fetches a key but leaves
 * storing it to the caller.
 */
package com.telrimex.watchmanager.login.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telrimex.btlib.utils.MyLog;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.retrofit.NetUtils;
import com.telrimex.watchmanager.utils.SPUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 登陆相关网络请求
 */
public class LoginNetUtils  extends NetUtils{
    /**
     * Log tag shared by every request here; each message also starts with the method name, so one
     * filter on this tag shows the whole request and response trace for all account calls.
     */
    private static final String TAG = "LoginNetUtils";

    /**
     * 登陆
     */
    public static void login(final Context context, final String phone, final String psw, final HttpCallBack<JSONObject> httpCallBack) {
        // A new Retrofit instance and service proxy are built on every call, using the client from
        // getUserClient in NetUtils; nothing is cached here, so each method stands alone and holds
        // no state between calls.
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl( "http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);

        JSONObject param = new JSONObject();
        String password = psw;
        String encryptedAesKey = "";
        // A new AES key is made for each login and used only for this request's password; it is
        // sent only in wrapped form as encryptedAesKey and is not stored anywhere by this method.
        String aesKey = CryptoUtils.generateAesKey();
        // The password must encrypt before anything is sent; on any exception the caller gets
        // onFail("error") and the method returns without making a network call.
        try {
            password = CryptoUtils.encryptPassword(psw, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
            httpCallBack.onFail("error");
            return;
        }
        try {
            // The AES key is wrapped with the key saved under preference "key", with an empty
            // string as the default when none was saved. Any exception here ends the call the same
            // way as a password failure.
            encryptedAesKey = CryptoUtils.encryptAesKey(aesKey, SPUtils.getString(context, "key", ""));
        } catch (Exception e) {
            e.printStackTrace();
            httpCallBack.onFail("error");
            return;
        }
        try {
            // identifier carries the phone argument and password carries the ciphertext from
            // above, never the plain text; appId is the app's package name.
            param.put("appId", context.getPackageName());
            param.put("identifier", phone);
            param.put("password", password);
            param.put("encryptedAesKey", encryptedAesKey);
        } catch (JSONException e) {
        }
        // The JSON object is serialized and sent as a UTF-8 JSON body; the same body construction
        // is repeated in each method that posts parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        // The configured locale supplies both values passed to the service, each lowercased, e.g.
        // a zh_CN locale gives "zh" and "cn"; the lowercasing matters mainly for the country,
        // which Locale reports in upper case.
        Locale locale = context.getResources().getConfiguration().locale;
        Call<ResponseBody> call = userServices.login(locale.getLanguage().toLowerCase(),
                locale.getCountry().toLowerCase(),
                requestBody);
        // enqueue runs the request off the calling thread; login has already returned by the time
        // either callback method runs, so the result reaches the caller only through httpCallBack.
        call.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                             MyLog.i(TAG, "login ---------- onResponse " + response);
                             // reqSuccess makes sure onResponse ends in exactly one callback: it
                             // stays false if the body is missing or is not valid JSON, and the
                             // check at the end then reports "error".
                             boolean reqSuccess = false;
                             // Retrofit leaves body() null for non-2xx HTTP statuses, so an HTTP
                             // error status goes to the generic "error" path and the server's msg
                             // is not read.
                             if (response != null && response.body() != null) {
                                 try {
                                     String result = response.body().string();
                                     MyLog.i(TAG, "login ---------- onResponse " + result);
                                     JSONObject jsonObject = new JSONObject(result);
                                     // The flag is set after parsing but before dispatching, so an
                                     // exception thrown inside the caller's onSuccess or onFail is
                                     // caught below and not followed by a second onFail.
                                     reqSuccess = true;
                                     // optInt returns 0 when code is missing or not a number, so
                                     // such a body is treated as a failure; optString("msg") then
                                     // gives "" if msg is also missing.
                                     int code = jsonObject.optInt("code");
                                     if (code == 200) {
                                         // Only the data object is passed on. optJSONObject
                                         // returns null when data is absent or not an object, and
                                         // that null still reaches onSuccess.
                                         JSONObject data = jsonObject.optJSONObject("data");
                                         httpCallBack.onSuccess(data);
                                     } else {
                                         httpCallBack.onFail(jsonObject.optString("msg"));
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                             if (!reqSuccess) {
                                 httpCallBack.onFail("error");
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t) {
                             // A transport failure, such as no connection or a timeout, reports
                             // the fixed text "error"; the throwable's message is only logged.
                             MyLog.i(TAG, "login ---------- onFailure " + t.getMessage());
                             httpCallBack.onFail("error");
                         }
                     });
    }

    /**
     * 登出
     */
    public static void logout(final Context context, final String token, final HttpCallBack<JSONObject> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl( "http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        Locale l = context.getResources().getConfiguration().locale;
        // Logout sends no body, only the locale pair and the token argument with a "Bearer "
        // prefix, e.g. token "abc" becomes "Bearer abc".
        Call<ResponseBody> newCall = userServices.logout(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), "Bearer "+token);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "logout ---------- onResponse " + response);
                // This method keeps no flag; each branch, including the missing-body case, calls
                // onFail itself.
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "logout ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // On success the whole response object is passed on, not just its data
                            // field as in login.
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            // an invalid or expired token still counts as logged out
                            if (result.contains("Authorization") || result.contains("Token")) {
                                httpCallBack.onSuccess(jsonObject);
                            } else {
                                httpCallBack.onFail(jsonObject.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        httpCallBack.onFail("error");
                    }
                } else {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "logout ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }


    /**
     * 注册
     */
    public static void register(final Context context, String psw, final String phoneNumber, final String countryCode,String portrait,
                                final String verifyCode, final HttpCallBack<JSONObject> httpCallBack){
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl( "http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);

        JSONObject param = new JSONObject();
        String password = psw;
        String encryptedAesKey = "";
        // Same scheme as login: a per-request AES key encrypts the password, and that key is
        // wrapped with the saved "key" value.
        String aesKey = CryptoUtils.generateAesKey();
        try {
            password = CryptoUtils.encryptPassword(psw, aesKey);
        } catch (Exception e) {
            // Crypto failures here report the fixed Chinese text for an encryption error instead
            // of the "error" used by login, so callers may show a different message for the same
            // kind of failure.
            httpCallBack.onFail("加密异常");
            e.printStackTrace();
            return;
        }
        try {
            encryptedAesKey = CryptoUtils.encryptAesKey(aesKey, SPUtils.getString(context, "key", ""));
        } catch (Exception e) {
            httpCallBack.onFail("加密异常");
            e.printStackTrace();
            return;
        }
        try {
            // The password put has its own inner try, so a failure there also reports the
            // encryption message and stops; the other puts share the outer JSONException catch.
            try {
                param.put("password", password);
            } catch (Exception e) {
                httpCallBack.onFail("加密异常");
                e.printStackTrace();
                return;
            }
            param.put("encryptedAesKey", encryptedAesKey);
            param.put("phoneNumber", phoneNumber);
            param.put("countryCode", countryCode);
            // userName is always the same fixed literal; no argument sets it.
            param.put("userName", "ouwear");
            param.put("appId", context.getPackageName());
            param.put("verificationCode", verifyCode);
            // avatarUrl is sent only when portrait is neither null nor empty, because
            // TextUtils.isEmpty treats both cases alike. An empty portrait therefore omits the
            // field instead of sending "".
            if (!TextUtils.isEmpty(portrait)) {
                param.put("avatarUrl", portrait);
            }
        } catch (JSONException e) {
        }
        // The logged parameters contain the encrypted password and the wrapped key, not the plain
        // password.
        MyLog.i(TAG, "register ---------- param "+param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Locale l = context.getResources().getConfiguration().locale;
        Call<ResponseBody> newCall = userServices.register(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), requestBody);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "register ---------- onResponse " + response);
                // Same one-callback rule as login: success marks that the body parsed, and it is
                // false only when no body arrived or it was not JSON.
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "register ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        success = true;
                        int code = jsonObject.optInt("code");
                        // Success if code is 200 or the raw text contains "successfully" anywhere.
                        // For example, {"code":0,"msg":"registered successfully"} goes to
                        // onSuccess. The whole object is passed on.
                        if (code == 200 || result.contains("successfully")) {
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "register ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }


    /**
     * 重置密码
     */
    public static void resetPassword(final Context context, final String phone, final String newPass,final String verifyCode, final HttpCallBack<JSONObject> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl( "http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        // Same encryption scheme as login, but the field names differ: phone, newPassword and code
        // instead of identifier and password, plus the wrapped key.
        JSONObject param = new JSONObject();
        String password = newPass;
        String encryptedAesKey = "";
        String aesKey = CryptoUtils.generateAesKey();
        try {
            password = CryptoUtils.encryptPassword(newPass, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
            httpCallBack.onFail("error");
            return;
        }
        try {
            encryptedAesKey = CryptoUtils.encryptAesKey(aesKey, SPUtils.getString(context, "key", ""));
        } catch (Exception e) {
            e.printStackTrace();
            httpCallBack.onFail("error");
            return;
        }
        try {
            param.put("appId", context.getPackageName());
            param.put("phone", phone);
            param.put("newPassword", password);
            param.put("code", verifyCode);
            param.put("encryptedAesKey", encryptedAesKey);
        } catch (JSONException e) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Locale l = context.getResources().getConfiguration().locale;
        Call<ResponseBody> newCall = userServices.resetPsw(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), requestBody);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "resetPassword ---------- onResponse " + response);
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "resetPassword ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        success = true;
                        int code = jsonObject.optInt("code");
                        // code 200 passes the whole response object; other codes pass the server
                        // msg, which may be "".
                        if (code == 200) {
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "resetPassword ---------- onFailure " + t.getMessage());
                // Unlike most methods here, a transport failure passes the throwable's own
                // message, which can be null, instead of "error".
                httpCallBack.onFail(t.getMessage());
            }
        });
    }
    /**
     * 拉取用户信息
     */
    public static void getUserInfo(final Context context,final String token, final HttpCallBack<JSONObject> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);

        Locale l = context.getResources().getConfiguration().locale;
        // The profile request has no body, only the locale pair and the Bearer-prefixed token
        // argument.
        Call<ResponseBody> newCall = userServices.getUserInfo(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), "Bearer " + token);

        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "getUserInfo ---------- onResponse " + response);
                // success follows the same rule as login, so exactly one callback results from
                // each response.
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "getUserInfo ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        success = true;
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // The full response object is passed on, so callers read the profile
                            // from its data field themselves.
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "getUserInfo ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }
    /**
     * 获取公钥
     */
    public static void getKey(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);

        Locale l = context.getResources().getConfiguration().locale;
        // getKey needs neither a token nor a body, so it can run before login, which is when the
        // encrypting methods need a saved key.
        Call<ResponseBody> newCall = userServices.getKey(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase());
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "getKey ---------- onResponse " + response);
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "getKey ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // getJSONObject throws when data is missing or not an object; success
                            // is still false then, so the catch path ends in onFail("error") and
                            // onSuccess never receives null here.
                            JSONObject data = jsonObject.getJSONObject("data");
                            success = true;
                            httpCallBack.onSuccess(data);
                        } else {
                            // The flag is set before onFail, so a non-200 code reports the server
                            // msg once and skips the generic fallback.
                            success = true;
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "getKey ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }
    /**
     * 获取图片验证码
     */
    public static void getImageCode(final Context context, final String phone, final HttpCallBack<Bitmap> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        Locale l = context.getResources().getConfiguration().locale;
        // The phone goes to sendImageVerifyCode as a plain argument with no JSON body; the reply
        // is read as raw image bytes, not JSON.
        Call<ResponseBody> newCall = userServices.sendImageVerifyCode(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), phone);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "getImageCode ---------- onResponse " + response);
                if (response != null && response.body() != null) {
                    try {
                        // bytes() loads the whole body into memory. BitmapFactory.decodeByteArray
                        // returns null when the bytes are not a decodable image, such as a JSON
                        // error body, and that null is still passed to onSuccess.
                        byte[] bytes = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        httpCallBack.onSuccess(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reading the body can throw an IOException; this path and the
                        // missing-body path both report the fixed "error" text.
                        httpCallBack.onFail("error");
                    }
                } else {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "getImageCode ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }
    /**
     * 修改单个字段
     * @param field 修改的字段名
     * */

    public static void updateUserInfo(final Context context,final String field, final String value) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        JSONObject param = new JSONObject();
        try {
            // For "gender" the value is parsed to an int, so it is sent as a JSON number, e.g.
            // ("gender", "1") gives {"gender":1}. Any other field is sent as a string, e.g. ("x",
            // "1") gives {"x":"1"}.
            if (field.equals("gender")) {
                param.put(field, Integer.parseInt(value));
            } else {
                param.put(field, value);
            }
        } catch (JSONException e) {

        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Locale l = context.getResources().getConfiguration().locale;
        // The token comes from SPUtils.getUserToken instead of a parameter, so the saved token
        // must be current when this runs.
        Call<ResponseBody> newCall = userServices.changeUserInfo(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), "Bearer " + SPUtils.getUserToken(context), requestBody);
        // This method takes no callback: both outcomes are only logged, and callers cannot learn
        // whether the field was stored.
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "updateUserInfo ---------- onResponse " + response);
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "updateUserInfo ---------- onResponse " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "updateUserInfo ---------- onFailure " + t.getMessage());
            }
        });
    }
    /**
     * 修改用户密码
     * */
    public static void updateUserPassword(final Context context,final String token, final String oldPassword,final String newPassword, final HttpCallBack<JSONObject> httpCallBack){
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);

        JSONObject param = new JSONObject();
        try {
            // Both the old and new passwords are encrypted under one AES key, so a single
            // encryptedAesKey lets both be recovered.
            String aesKey = CryptoUtils.generateAesKey();
            String enOld = oldPassword;
            String enNew = newPassword;
            String encryptedAesKey = "";
            try {
                enOld = CryptoUtils.encryptPassword(oldPassword, aesKey);
                enNew = CryptoUtils.encryptPassword(newPassword, aesKey);
            } catch (Exception e) {
                e.printStackTrace();
                httpCallBack.onFail("error");
                return;
            }
            try {
                encryptedAesKey = CryptoUtils.encryptAesKey(aesKey, SPUtils.getString(context, "key", ""));
            } catch (Exception e) {
                e.printStackTrace();
                httpCallBack.onFail("error");
                return;
            }
            // These puts are reached only after both encryption steps succeed; the early returns
            // above skip the request entirely.
            param.put("oldPassword", enOld);
            param.put("newPassword", enNew);
            param.put("encryptedAesKey", encryptedAesKey);
        } catch (JSONException e) {
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Locale l = context.getResources().getConfiguration().locale;
        // The token argument is sent with a "Bearer " prefix, like the other signed-in calls, and
        // the encrypted JSON is the body.
        Call<ResponseBody> newCall = userServices.changePsw(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(),
                "Bearer " + token, requestBody);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "updateUserPassword ---------- onResponse " + response);
                // Each branch calls back directly: the whole object on code 200, the server msg on
                // other codes, and "error" on a missing or unparsable body.
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "updateUserPassword ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        httpCallBack.onFail("error");
                    }
                } else {
                    httpCallBack.onFail("error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "updateUserPassword ---------- onFailure " + t.getMessage());
                httpCallBack.onFail("error");
            }
        });
    }
    /**
     * 发送短信验证码
     */
    public static void getVerifyCode(final Context context, final String phone, final String imageCode, final String countryCode, final HttpCallBack<JSONObject> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        JSONObject param = new JSONObject();
        try {
            param.put("appId", context.getPackageName());
            param.put("phone", phone);
            param.put("imageCode", imageCode);
            param.put("countryCode", countryCode);
            // realSendSms is always sent as the JSON boolean true, whatever the arguments.
            param.put("realSendSms",true);
        } catch (JSONException e) {
        }
        // The logged parameters include the phone and image code as given.
        MyLog.i(TAG, "getVerifyCode --- " + param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Locale l = context.getResources().getConfiguration().locale;
        Call<ResponseBody> newCall = userServices.sendVerifyCode(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), requestBody);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "getVerifyCode ---------- onResponse " + response);
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "getVerifyCode ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and a missing body report the localized send_sms_code_fail
                        // text instead of "error", so this failure can be shown to the user
                        // directly.
                        httpCallBack.onFail(context.getString(R.string.send_sms_code_fail));
                    }
                } else {
                    httpCallBack.onFail(context.getString(R.string.send_sms_code_fail));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "getVerifyCode ---------- onFailure " + t.getMessage());
                // Transport failures pass the throwable's message, which can be null, instead of
                // the localized text.
                httpCallBack.onFail(t.getMessage());
            }
        });
    }
    /**
     * 注消用户
     * */
    public static void removeUser(final Context context,final String token, final String verifyCode, final HttpCallBack<JSONObject> httpCallBack){
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        Locale l = context.getResources().getConfiguration().locale;
        // Account removal sends the verification code as its own argument next to the Bearer
        // token, with no JSON body.
        Call<ResponseBody> newCall = userServices.logoff(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), "Bearer " + token, verifyCode);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "removeUser ---------- onResponse " + response);
                // success follows the same one-callback rule as login; only a missing or
                // unparsable body reaches the fallback below.
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "removeUser ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        success = true;
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            httpCallBack.onSuccess(jsonObject);
                        } else {
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    httpCallBack.onFail("erro");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "removeUser ---------- onFailure " + t.getMessage());
                // A transport failure passes the throwable's message, which can be null.
                httpCallBack.onFail(t.getMessage());
            }
        });
    }
    /**
     * 上传用户头像
     * */
    public static void uploadUserAvatar(final Context context,final String path, final HttpCallBack<String> httpCallBack) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        // A plain-text part with a fixed literal value is sent with the file. The upload passes
        // neither the locale pair nor a token to uploadImage.
        RequestBody name =
                RequestBody.create(MediaType.parse("text/plain"), "xxx");
        // OkHttp reads the file only when the request body is written during the call, so a
        // missing or unreadable path shows up in onFailure, not as an exception here.
        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Call<ResponseBody> newCall = userServices.uploadImage(name, filePart);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "uploadUserAvatar ---------- onResponse " + response);
                // handled turns true only when a url or the server msg is delivered. Code 200
                // without a data object, a parse error or a missing body all fall through to the
                // localized upload-failure text.
                boolean handled = false;
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "uploadUserAvatar ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // optString returns "" when url is missing, so onSuccess can
                                // receive an empty string.
                                String url = data.optString("url");
                                handled = true;
                                httpCallBack.onSuccess(url);
                            }
                        } else {
                            handled = true;
                            httpCallBack.onFail(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!handled) {
                    httpCallBack.onFail(context.getString(R.string.uploading_avatar_fail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, "uploadUserAvatar ---------- onFailure " + t.getMessage());
                httpCallBack.onFail(t.getMessage());
            }
        });
    }

    /**
     * 刷新Token
     */
    public static void refreshToken(final Context context, final String phone, final String token) {
        UserNetRetrofitService userServices =
                new Retrofit.Builder().
                        baseUrl("http://api.watch-service.example:8080").
                        client(getUserClient(context)).
                        build().create(UserNetRetrofitService.class);
        Locale l = context.getResources().getConfiguration().locale;
        // Token refresh takes no callback: a new token is stored on success, and any other outcome
        // is only logged.
        Call<ResponseBody> newCall = userServices.refreshToken(l.getLanguage().toLowerCase(), l.getCountry().toLowerCase(), "Bearer " + token);
        newCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, "refreshToken ---------- onResponse " + response);
                if (response != null && response.body() != null) {
                    try {
                        String result = response.body().string();
                        MyLog.i(TAG, "refreshToken ---------- onResponse " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // Keys are prefixed with the phone argument, e.g. phone "abc"
                                // gives "abc_token", "abc_expiresIn" and "abc_loginTime".
                                // expiresIn is stored as a string, even when the server sends a
                                // number.
                                SPUtils.putString(context, phone + "_token", data.optString("token"));
                                SPUtils.putString(context, phone + "_expiresIn", data.optString("expiresIn"));
                                // The login time is stored in whole seconds: integer division
                                // drops the milliseconds, e.g. 1234567 ms gives 1234.
                                SPUtils.putLong(context, phone + "_loginTime", System.currentTimeMillis()/1000);
                                // the calls take the token from the saved user info; it is updated on the main
                                // thread, where MainActivity saves the profile it fetched, so neither undoes the other
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // The saved profile is re-read inside the posted task, not
                                    // captured earlier, so the token is written onto whatever
                                    // profile is saved when the task runs.
                                    UserBean user = SPUtils.getUserInfo(context);
                                    user.setToken(data.optString("token"));
                                    SPUtils.saveUserInfo(context, user);
                                });
                            }
                        }
                    } catch (Exception e) {
                        // A non-200 code, an unparsable body or a missing data object leaves all
                        // stored values unchanged, and the caller is not told.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures are only logged; the stored token stays as it was.
                MyLog.i(TAG, "refreshToken ---------- onFailure " + t.getMessage());
            }
        });
    }
}
