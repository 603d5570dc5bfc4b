/*
 * Logs each HTTP exchange that passes through this OkHttp interceptor and leaves the request and
 * response usable by the caller. intercept copies the request body to text, times chain.proceed,
 * buffers the response body and reads a clone of it. It then writes a warning log, a debug log and
 * a network log file entry through FileUtil. Response text is dropped from the logs when
 * isSensitive finds a credential keyword, and the debug and file entry keep at most 400 characters
 * of it. A failure is logged with its stack trace and rethrown.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

public class RequestInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String body = null;
        if (requestBody != null) {
            // Writing into a separate Buffer turns the body into text without changing the request
            // that is sent. The charset is UTF-8 unless the content type names another.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }
            body = buffer.readString(charset);
        }
        // nanoTime is monotonic, so the delta is not affected by wall-clock changes. It covers the
        // whole downstream chain, the network included.
        long requestTimestamp = System.nanoTime();

        try {
            Response response = chain.proceed(request);
            long timeDelta = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - requestTimestamp);
            ResponseBody responseBody = response.body();

            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // Reading from a clone leaves the original buffer intact, so the caller still gets the
            // full body from the returned response.
            Buffer buffer = source.getBuffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                // An unknown charset name is only logged, and UTF-8 is kept.
                try {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    Timber.e(e);
                }
            }
            String responseStr = buffer.clone().readString(charset);

            if (request.url().toString().contains("history")) {
            }
            // 响应数据日志
            String msg = response.request().method() + " "
                    + response.request().url() + " " + timeDelta + "ms"
                    + getTraceInfo(response.request()) + getBodyLog(body)
                    + "\n<--" + response.code();
            // Responses carrying credentials are not written to the log
            Timber.w(msg + (isSensitive(responseStr) ? "" : "\nresponse: " + responseStr));

            // The debug and file entry use getResponseLog, which cuts the text to 400 characters,
            // while the warning above logs it whole.
            msg += getResponseLog(responseStr);

            Timber.d(msg);
            FileUtil.logNetworkError(msg);

            return response;
        } catch (Exception e) {
            String msg = "Request fail:" + request.method() + " "
                    + request.url() + getTraceInfo(request)
                    + getBodyLog(body) + "\nexception: "
                    + Log.getStackTraceString(e);
            Timber.e(msg);
            FileUtil.logNetworkError(msg);
            // Rethrowing keeps OkHttp's failure handling unchanged; the interceptor only observes.
            throw e;
        }
    }

    public final String getTraceInfo(Request originalRequest) {
        return "";
    }

    public final String getBodyLog(String body) {
        return "";
    }

    /**
     * Example: a 1000-character body becomes its first 400 characters, after a newline and a
     * response: prefix. A null body, or one that isSensitive flags, gives an empty string.
     */
    public final String getResponseLog(String msg) {
        if (msg == null) {
            return "";
        }
        String m = msg;
        if (msg.length() > 400) {
            m = m.substring(0, 400);
        }
        if (!isSensitive(m)) {
            m = "\nresponse: " + m;
        } else {
            m = "";
        }
        return m;
    }

    /**
     * The substring test is case-sensitive, so token inside a longer word matches while Token does
     * not. Blank text counts as not sensitive.
     */
    public final boolean isSensitive(String msg) {
        if (StringUtils.isBlank(msg)) {
            return false;
        }
        return msg.contains("token") || msg.contains("tiken")
                || msg.contains("account") || msg.contains("password");
    }
}
