/*
 * Declares the Retrofit endpoints for watch model info, dial (wallpaper) lists and types, the
 * watch app list, the phone-app update check and the dial download counter. Every call carries
 * lang and area query parameters and returns a raw Call<ResponseBody>, which the caller parses
 * itself.
 */
package com.telrimex.watchmanager.retrofit

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface NetRetrofitService {
    /**
     * Retrofit resolves a path with a leading "/" against the host root and drops any path in the
     * base URL; paths without one are resolved relative to the base URL.
     */
    @GET("/front/device/tenant_model/filter")
    fun getWatchInfo(@Query("name") name: String, @Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    /**
     * The Kotlin parameter is named typeIds but is sent as the dialIds query.
     */
    @GET("front/watch/dial/list_by_ids")
    fun getWatchWallPaperListByIds(@Query("dialIds") typeIds: String, @Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    @GET("front/watch/dial/get_dial_by_typeId")
    fun getWatchWallPaperListByType(@Query("typeIds") typeIds: String, @Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    @GET("front/watch/dialType/list")
    fun getWatchWallPaperTypeList(@Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    @GET("front/watch/app/list")
    fun getWatchWallAppList(@Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>


    /**
     * The installed version is sent as a Long versionCode with the package name.
     */
    @GET("front/phoneApplication/checkPhoneAppUpdate")
    fun checkUpdate(@Query("packageName") packageName: String, @Query("versionCode") versionCode: Long, @Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>

    //更新下载次数
    @Multipart
    @POST("/front/watch/dial/update_down_count")
    fun updateDownloadCount(@Part("id") body: RequestBody, @Query("lang") lang: String, @Query("area") area: String): Call<ResponseBody>


}
