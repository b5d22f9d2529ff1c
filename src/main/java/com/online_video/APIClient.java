package com.online_video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordavia.Splash_activity;
import com.valnotec.master.AppImpl;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the template API. Every call names its base address, so a client is built
 * for the address it is given; the app list and the report go to the base address stored in the
 * settings (prefs "videourl", "base_url"; default Splash_activity.baseUrl). Answers are handed to
 * the callbacks on the main thread.
 */
public class APIClient {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public static Retrofit getClient() {
        // The setting is read on every call, and a new Retrofit is built each time, so a changed
        // base_url takes effect on the next client.
        return getClient(AppImpl.instance.getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("base_url", Splash_activity.baseUrl));
    }

    public static Retrofit getReportClient() {
        // Uses the same stored base address as the app list.
        return getClient();
    }
}
