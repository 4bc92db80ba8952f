/*
 * Builds and caches the single Retrofit instance, its OkHttp client and the ApiService proxy used
 * for every API call. createApiService creates the Retrofit instance on first use, which in turn
 * creates the client. The client adds auth, origin, version and device-API headers to each request
 * from values read at send time. Outside production it also logs traffic. reset clears the cached
 * Retrofit and client so that the next createRetrofit builds them again, for example after logout.
 */
package com.welnotro.delivery.network.networklib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.BuildTypes;
import com.welnotro.delivery.constants.SharedPrefs;
import com.welnotro.delivery.network.ApiEndpoints;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static ApiService apiService;
    private static String originHeaderName = "x-origin";
    private static String versionHeaderName = "x-version";
    private static String androidVersionHeaderName = "android-version";
    private static String deviceIdHeaderName = "hb-device-id";
    private static Retrofit retrofit;
    /**
     * Applied separately to connect, read and write, so each phase may take up to 60 seconds.
     */
    private static int timeoutSeconds = 60;
    public static String appName = "delivery_app";
    private static OkHttpClient okHttpClient;

    /**
     * The proxy is created once and then returned on every call, whatever context is passed later.
     */
    public static ApiService createApiService(Context context) {
        if (apiService == null) {
            apiService = createRetrofit(context).create(ApiService.class);
        }
        return apiService;
    }

    public static Retrofit createRetrofit(Context context) {
        // The client is built before Retrofit because the builder below attaches it. After reset
        // both checks are true and both are rebuilt.
        if (okHttpClient == null) {
            initHttpClient(context);
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(ApiEndpoints.baseUrl).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                    // Results are handed to the main thread, where the callbacks touch views.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        }
        return retrofit;
    }

    private static void initHttpClient(final Context context) {
        // With retries off, OkHttp does not quietly resend a request after a connection failure,
        // so the failure reaches onFailure instead.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).readTimeout(timeoutSeconds, TimeUnit.SECONDS).writeTimeout(timeoutSeconds, TimeUnit.SECONDS).retryOnConnectionFailure(false);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies, which is why the interceptor is attached
        // only outside production.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        if (!BuildTypes.Companion.isProduction()) {
            okHttpBuilder.addInterceptor(logging);
        }
        // Interceptors run in the order added. The logger sees the request before these headers
        // are added, so they are logged separately below.
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Both values are read on every request, so a new login token applies without
                // rebuilding the client.
                long userId = SharedPrefs.getLong(AppConstants.Companion.getUserIdKey());
                String userToken = SharedPrefs.getString(AppConstants.Companion.getTokenKey());
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("content-type", "application/json");
                // With no stored token, neither Authorization nor userId is sent.
                if (!userToken.isEmpty()) {
                    requestBuilder.addHeader("Authorization", "Bearer " + userToken);
                    requestBuilder.addHeader("userId", String.valueOf(userId));
                }
                // Asks the server to close the connection after each response instead of keeping
                // it for reuse.
                requestBuilder.addHeader("Connection", "close");
                requestBuilder.addHeader(RetrofitClient.originHeaderName, RetrofitClient.appName);
                requestBuilder.addHeader(RetrofitClient.versionHeaderName, "1.0.0");
                requestBuilder.addHeader(RetrofitClient.androidVersionHeaderName, String.valueOf(Build.VERSION.SDK_INT));
                Request request = requestBuilder.build();
                if (!BuildTypes.Companion.isProduction()) {
                    // The bearer token is left out of the logged headers
                    Log.d("NetworkDebug", "headers=>+" + request.headers().newBuilder().removeAll("Authorization").build());
                }
                return chain.proceed(request);
            }
        });
        okHttpClient = okHttpBuilder.build();
    }

    public static void reset() {
        // Only the Retrofit instance and the client are cleared. They are rebuilt lazily the next
        // time createRetrofit runs.
        retrofit = null;
        okHttpClient = null;
    }
}
