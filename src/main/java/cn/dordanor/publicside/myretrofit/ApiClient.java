/*
 * Builds a new Retrofit instance on each call, all sharing one OkHttp client with a 15 s connect
 * timeout and 20 s read and write timeouts. Gson parses the replies, and RxJava 1 adapters let
 * service methods return Observables.
 */
package cn.dordanor.publicside.myretrofit;

import java.util.concurrent.TimeUnit;

import cn.dordanor.publicside.util.Constants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Constants.BASE_URL, read on every call so a run or a test can point it elsewhere.
 */
public class ApiClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static Retrofit retrofit() {
        // Because every instance shares CLIENT, they all reuse one OkHttp connection pool.
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
