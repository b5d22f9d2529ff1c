package com.online_video;

import com.dordavia.Data.AppList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The template API. Each call goes to the base address of the client it is made on (token,
 * template list, category list, search); the list calls carry "Bearer <token>".
 */
public interface APIInterface {
    /**
     * "." resolves to the base address itself, so the client decides which endpoint is hit.
     */
    @GET(".")
    Call<tokenclass> astokenkey();

    @GET(".")
    Call<Ae_video_data_model> doget_listvideo(@Header("Authorization") String authorization, @Query("page") String page, @Query("index") String index);

    @GET(".")
    Call<Example> catgorytotal(@Header("Authorization") String authorization);

    @POST(".")
    Call<Ae_video_data_model> getSearchListList(@Header("Authorization") String authorization, @Query("page") int page, @Body RequestBody body);

    /**
     * Relative paths are resolved against the base address, which Retrofit requires to end with
     * "/".
     */
    @POST("report")
    Call<ResponseBody> onReportVideo(@Body RequestBody body);

    @GET("applist")
    Call<AppList> doGetAppList(@Query("app") String app);
}
