package com.sollalio.opacity.retrofitapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sollalio.opacity.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiInterface for the backend. getConnection serves every module but leave, which goes
 * through getConnectionTashi; each reads its base URL from the settings (api_base_url,
 * api_base_url_tashi), which must end with "/".
 */
public class ApiClient {

    private static OkHttpClient client;

    public static ApiInterface getConnection(Context context) {
        return create(context.getString(R.string.api_base_url));
    }

    public static ApiInterface getConnectionTashi(Context context) {
        return create(context.getString(R.string.api_base_url_tashi));
    }

    private static synchronized ApiInterface create(String baseUrl) {
        // One OkHttpClient is shared, so every call reuses its connection pool and threads.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Answers are handed to the callers on the main thread, where they touch views.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
