/*
 * Works as an OkHttp interceptor: intercept reads the current level, writes lines to Logger before
 * and after passing the request down the chain, and returns the response it got unchanged.
 * setLevel returns the interceptor itself, so the level can be set in the same expression that
 * creates it.
 */
package com.seldenix.helper;

import com.seldenix.helper.DebugLog.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each HTTP call through the app's logger: at BASIC the request line and the response
 * status, at HEADERS also the headers, at BODY also the request and response bodies. NONE logs
 * nothing.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttp";

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Starts at NONE, so until setLevel is called every call passes straight through with nothing
     * logged.
     */
    private Level level = Level.NONE;

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Logger.logMessage(TAG, "--> " + request.method() + " " + request.url());
        if (level == Level.HEADERS || level == Level.BODY) {
            Logger.logMessage(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a throwaway buffer and decoded as UTF-8, whatever its
            // content type.
            request.body().writeTo(buffer);
            Logger.logMessage(TAG, buffer.readUtf8());
        }
        // Timing starts after the request is logged, so the reported milliseconds cover only
        // chain.proceed and what runs below it.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // The URL comes from response.request(), which can differ from the request logged above,
        // for example after a redirect followed further down the chain.
        Logger.logMessage(TAG, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        if (level == Level.HEADERS || level == Level.BODY) {
            Logger.logMessage(TAG, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies the whole body into memory and leaves the original unread, so the
            // caller can still consume the returned response.
            Logger.logMessage(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }
}
