/*
 * Issues an asynchronous HTTP GET through one shared OkHttp client and parses a successful body
 * with Gson into the type named by the callback's subclass. Either the result or the error is
 * delivered on the main thread through a main-looper Handler. Network failures, non-2xx statuses
 * and parse errors all end in onError.
 */
package com.fenvenex.camera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Asynchronous GET whose JSON body is parsed by Gson; callbacks run on the main thread. */
public class OkHttpClientManager {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context parameter is not read here.
     */
    public static <T> void getAsyn(Context context, String url, final ResultCallback<T> callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Thrown so that a non-2xx status joins parse failures in the catch below.
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = gson.fromJson(response.body().string(), callback.type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    postError(request, e, callback);
                } finally {
                    // Closing in finally releases the response even when the status check or
                    // parsing fails.
                    response.close();
                }
            }
        });
    }

    private static void postError(final Request request, final Exception e, final ResultCallback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    public static abstract class ResultCallback<T> {

        final Type type;

        public ResultCallback() {
            // Reads T from the subclass declaration: new ResultCallback<List<RecommendAppBean>>()
            // {} yields List<RecommendAppBean>. A subclass must name the type argument directly,
            // because without one getGenericSuperclass returns a plain Class and the cast throws
            // ClassCastException.
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
