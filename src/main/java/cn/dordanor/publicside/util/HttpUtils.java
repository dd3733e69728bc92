/*
 * Sends asynchronous GET requests through one shared OkHttpClient and delivers the body text or
 * the error to a ResultCallback on the main thread. OkHttp calls back on its own threads, so each
 * outcome is posted to a main-looper Handler. A non-2xx status or a body read error becomes an
 * IOException and takes the same onFailure path as a network error.
 */
package cn.dordanor.publicside.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的 GET 请求, 结果在主线程回调
 */
public class HttpUtils {

    /**
     * One client shared by all calls lets requests reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, final ResultCallback<String> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body on OkHttp's thread before posting, so the
                    // callback receives the full text.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    // This calls the enclosing Callback's own onFailure, which posts the error to
                    // callback.onFailure on the main thread.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
