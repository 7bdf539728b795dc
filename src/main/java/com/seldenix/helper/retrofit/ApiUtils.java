/*
 * Static helpers for the Retrofit layer: one checks a response's headers for gzip encoding, one
 * inflates a gzip stream into a String, and one uploads a debug log without blocking and reports
 * the outcome through a ConfirmCallback.
 */
package com.seldenix.helper.retrofit;

import android.content.Context;

import com.seldenix.callback.ConfirmCallback;
import com.seldenix.helper.AppUtil;
import com.seldenix.response.BaseResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtils {

    public static boolean isGzipped(Headers httpHeaders) {
        // OkHttp looks up header names without regard to case, and the value test also ignores
        // case, so "GZIP" matches; a missing header or another encoding returns false.
        String contentEncoding = httpHeaders.get("Content-Encoding");
        return contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip");
    }

    public static String readGzipStream(InputStream inputStream) throws IOException {
        // If the input is not in gzip format, this constructor throws a ZipException, which is an
        // IOException, before any text is read.
        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
        // No charset is given, so bytes decode with the platform default, which is UTF-8 on
        // Android.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream));
        char[] buff = new char[1024];
        int n;
        StringBuilder stringBuilder = new StringBuilder();
        // read returns -1 only at end of stream, so each pass appends up to 1024 chars; an empty
        // inflated stream yields "".
        while ((n = bufferedReader.read(buff)) >= 0) {
            stringBuilder.append(buff, 0, n);
        }
        gzipInputStream.close();
        bufferedReader.close();
        return stringBuilder.toString();

    }

    public static void sendDebugLog(Context context, String userId, String businessId, String url,
                                    String requestData, final ConfirmCallback callback) {
        UenApiInterface apiInterface = RetrofitClient.createApi();
        // Arguments bind by position to the form fields of getDebugApi, so the Android ID is sent
        // as device_id and the device name as device_model.
        Call<BaseResponse> responseCall = apiInterface.getDebugApi(
                userId,
                businessId,
                AppUtil.getAndroidId(context), AppUtil.getDeviceName(), url, requestData
        );
        // The upload runs asynchronously. onResponse fires for any HTTP reply, error statuses
        // included, so onConfirm only means the server answered. onCancel fires on a network or
        // conversion failure.
        responseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

}
