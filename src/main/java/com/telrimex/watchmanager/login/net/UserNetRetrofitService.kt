/*
 * Declares the account server's HTTP calls for Retrofit to implement. Each method returns an
 * unexecuted Call whose raw ResponseBody the caller must parse, since every return type is
 * Call<ResponseBody>. All calls but uploadImage take lang and area, and six of them carry a
 * caller-built RequestBody.
 */
package com.telrimex.watchmanager.login.net

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Account server endpoints used by LoginNetUtils. lang and area go as query parameters, the
 * token as an "Authorization: Bearer <token>" header; every call returns the raw envelope
 * {code, msg, data} (the image code returns PNG bytes).
 */
interface UserNetRetrofitService {
    /**
     * Paths start with a slash, so Retrofit resolves them against the host root of the base URL
     * and drops any path the base URL has.
     */
    @POST("/api/user/login")
    fun login(@Query("lang") lang: String, @Query("area") area: String, @Body body: RequestBody): Call<ResponseBody>

    /**
     * The token string is sent as the whole Authorization value, so the caller must already
     * include any scheme prefix such as Bearer.
     */
    @POST("/api/user/logout")
    fun logout(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String): Call<ResponseBody>

    @POST("/api/user/register")
    fun register(@Query("lang") lang: String, @Query("area") area: String, @Body body: RequestBody): Call<ResponseBody>

    @POST("/api/user/password/reset")
    fun resetPsw(@Query("lang") lang: String, @Query("area") area: String, @Body body: RequestBody): Call<ResponseBody>

    @POST("/api/user/password/change")
    fun changePsw(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String, @Body body: RequestBody): Call<ResponseBody>

    @GET("/api/user/info")
    fun getUserInfo(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String): Call<ResponseBody>

    @PUT("/api/user/info")
    fun changeUserInfo(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String, @Body body: RequestBody): Call<ResponseBody>

    @GET("/api/auth/key")
    fun getKey(@Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    @GET("/api/auth/captcha")
    fun sendImageVerifyCode(@Query("lang") lang: String, @Query("area") area: String, @Query("phone") phone: String): Call<ResponseBody>

    @POST("/api/auth/sms")
    fun sendVerifyCode(@Query("lang") lang: String, @Query("area") area: String, @Body body: RequestBody): Call<ResponseBody>

    /**
     * Here the code travels as a query parameter alongside the header token, not in a body.
     */
    @POST("/api/user/logoff")
    fun logoff(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String, @Query("code") code: String): Call<ResponseBody>

    @POST("/api/auth/refresh")
    fun refreshToken(@Query("lang") lang: String, @Query("area") area: String, @Header("Authorization") token: String): Call<ResponseBody>

    /**
     * uploadImage sends no lang, area or token; the name part carries a RequestBody, and the file
     * part brings its own part headers.
     */
    @Multipart
    @POST("/api/file/upload")
    fun uploadImage(@Part("name") name: RequestBody, @Part file: MultipartBody.Part): Call<ResponseBody>
}
