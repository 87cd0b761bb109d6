/*
 * Retrofit interface whose paths resolve against the base URL set in NetworkClient. Each method
 * returns an unstarted Call, which the caller must enqueue or execute. The generate endpoints post
 * the prompt as a form field, and the batch endpoints report the status of several tasks in one
 * request.
 */
package com.telrimex.watchface.network;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 表盘服务器接口：提示词、AI 图片/视频生成与批量查询、表盘风格。
 */
public interface ApiService {
    @GET("api/ai/prompts")
    Call<PromptListResponse> getPromptList(@Query("type") String type);

    @FormUrlEncoded
    @POST("api/ai/image/generate")
    Call<GenerateResponse> generateImage(@Field("prompt") String prompt);

    @FormUrlEncoded
    @POST("api/ai/video/generate")
    Call<GenerateResponse> generateVideo(@Field("prompt") String prompt);

    /** @param taskIds 逗号分隔的任务 id */
    @GET("api/ai/image/batch")
    Call<BatchQueryResponse> queryImageBatch(@Query("taskIds") String taskIds);

    @GET("api/ai/video/batch")
    Call<BatchQueryResponse> queryVideoBatch(@Query("taskIds") String taskIds);

    /**
     * @param resolution 例如 "368*448"
     * @param type       "0" 指针，"1" 表盘，"2" 风格市场
     */
    @GET("api/watchface/styles")
    Call<StyleListResponse> getStyles(@Query("resolution") String resolution, @Query("type") String type,
                                      @Query("page") int page, @Query("pageSize") int pageSize);
}
