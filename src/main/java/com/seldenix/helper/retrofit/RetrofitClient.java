/*
 * Builds the Retrofit instance that the API calls go through. At class load, a shared static
 * builder gets the base URL, a lenient Gson converter and a scalars converter. createApi then
 * attaches a newly built OkHttpClient with timeouts and a User-Agent interceptor. It rebuilds the
 * public retrofit field from that builder and returns a UenApiInterface implementation. Each
 * createApi call replaces the client on the builder and the shared retrofit, but instances made
 * earlier keep their old client.
 */
package com.seldenix.helper.retrofit;

import com.seldenix.base.AppConstants;
import com.seldenix.helper.LoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    private static final String tag = "a";

    /**
     * The builder below reads this value once at class load, so assigning a new value later does
     * not change the URL that createApi uses.
     */
    public static String baseUrl = AppConstants.baseUrl;
    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names, instead of
     * failing the call.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Retrofit tries converter factories in the order they are added, so Gson is consulted before
     * scalars for every type.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create());

    /**
     * This instance is built before any client is attached, so until createApi runs it uses
     * Retrofit's default OkHttpClient, without these timeouts or the User-Agent header.
     */
    public static Retrofit retrofit = retrofitBuilder.build();

    private static LoggingInterceptor loggingInterceptor =
            new LoggingInterceptor().setLevel(LoggingInterceptor.Level.BODY);

    public static UenApiInterface createApi() {
        OkHttpClient okHttpClient;
        // Build type is fixed at compile time; body logging only applies to debug builds
        if ("release".equalsIgnoreCase("DEBUG")) {
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(90000, TimeUnit.MILLISECONDS)
                    .connectTimeout(20000, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor).addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request.Builder requestBuilder = chain.request().newBuilder()
                                    .header("User-Agent", AppConstants.userAgent);

                            Request request = requestBuilder
                                    .method(chain.request().method(), chain.request().body()).build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        } else {
            // Reads and connects time out after 20 seconds and writes after 90 seconds.
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(90000, TimeUnit.MILLISECONDS)
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // header() replaces any User-Agent already on the request instead of
                            // adding a second one; the method and body are carried over unchanged.
                            Request.Builder requestBuilder = chain.request().newBuilder()
                                    .header("User-Agent", AppConstants.userAgent);

                            Request request = requestBuilder
                                    .method(chain.request().method(), chain.request().body()).build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        // The client must be set before build, because build reads the builder's current state;
        // this client also stays on the shared builder for any later build.
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();
        return retrofit.create(UenApiInterface.class);

    }

}
