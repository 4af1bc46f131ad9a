/*
 * Volley's BaseHttpStack over OkHttp: executeRequest merges the Volley request's headers with the
 * extra ones, maps its method and body onto an OkHttp request, runs it on the calling thread with
 * the request's own timeout, and hands back the status, headers and body stream as a Volley
 * HttpResponse. The only state it holds is one shared OkHttpClient.
 */
package com.evroza.android.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's transport over OkHttp (which the app already has through Picasso). It sends PATCH on
 * every host, where a plain HttpURLConnection may refuse that method.
 */
class OkHttpStack extends BaseHttpStack {
    /**
     * Indexed by Volley's Request.Method constants (GET 0 through PATCH 7), so METHODS[7] is
     * "PATCH"; the order must match those constants.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Extra headers are applied last, so on a duplicate key they replace the request's own
        // value.
        headers.putAll(additionalHeaders);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : headers.entrySet())
            builder.addHeader(header.getKey(), header.getValue());

        // DEPRECATED_GET_OR_POST (-1) has no slot in METHODS; it becomes POST when there is a
        // body, else GET.
        String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                ? (request.getBody() == null ? "GET" : "POST")
                : METHODS[request.getMethod()];
        byte[] body = request.getBody();
        RequestBody requestBody = null;
        // OkHttp rejects POST, PUT and PATCH without a body, so an empty byte array is sent for
        // them when the request has none.
        if (body != null || method.equals("POST") || method.equals("PUT") || method.equals("PATCH"))
            requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
        builder.method(method, requestBody);

        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's pool while letting each call carry its own timeout:
        // a 2500 ms request gets 2500 ms to connect, read and write.
        Response response = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build())
                .execute();

        List<Header> responseHeaders = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++)
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        // contentLength is -1 when the reply gives no length; the stream is left open for Volley
        // to read and close.
        return new HttpResponse(response.code(), responseHeaders,
                (int) response.body().contentLength(), response.body().byteStream());
    }
}
