/*
 * Builds and caches the single Retrofit implementation of APIRequests used for every backend call.
 * It is created on the first getInstance call and the same object is returned after that.
 */
package com.lorrator.iasmantra.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    private static APIRequests apiRequests;

    /**
     * The base URL comes from the "iasmantra.api" system property, with a fallback. Retrofit
     * requires it to end in "/", and endpoint paths such as "login" resolve against it.
     */
    private static final String BASE_URL = System.getProperty("iasmantra.api", "https://backend.example/api/");

    public static APIRequests getInstance() {
        if (apiRequests == null) {

            // Connect, read and write each get their own 60 second limit, so one slow call can
            // take longer than 60 seconds overall.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // Posting callbacks through a main-looper Handler makes enqueue callbacks run on the
            // Android main thread, so they can touch views directly.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Retrofit builds a proxy that turns each annotated interface method into an HTTP
            // request.
            apiRequests = retrofit.create(APIRequests.class);
        }
        return apiRequests;
    }
}
