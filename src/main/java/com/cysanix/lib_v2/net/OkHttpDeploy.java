/*
 * Builds the OkHttp clients and requests used by OkHttpConnection. initOkHttpClient makes a fresh
 * client with one timeout value for connect, read and write, an application interceptor that hands
 * each request to OkHttpHeader.bindDebugInfo before sending it, and a network interceptor that
 * wraps each response body in OkResponseBody with the listener. initRequest makes a GET when no
 * post data is given, and otherwise a form-typed POST whose body is wrapped in OkHttpRequestBody
 * with the same listener.
 */
package com.cysanix.lib_v2.net;

import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;
import com.cysanix.lib_v1.settings.LocalSettings;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpDeploy {

    /**
     * The listener may be null; it is captured by the network interceptor and passed to each
     * OkResponseBody.
     */
    public static OkHttpClient initOkHttpClient(final DataHttpConnectionListener listener) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(LocalSettings.REQUEST_CONN_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(LocalSettings.REQUEST_CONN_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(LocalSettings.REQUEST_CONN_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        //bind debug info
                        OkHttpHeader.bindDebugInfo(request);
                        Response response = chain.proceed(request);
                        return response;
                    }
                }).addNetworkInterceptor(new Interceptor() {
                    // As a network interceptor it runs for every request sent over the wire,
                    // redirect hops included.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        Response.Builder proceed = response.newBuilder();
                        // Only the body is replaced; code and headers are copied from the original
                        // response by newBuilder.
                        proceed.body(new OkResponseBody(response.body(), listener));
                        return proceed.build();
                    }
                });

        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    public static Request initRequest(URI uri, final byte[] post, DataHttpConnectionListener listener) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(HttpUrl.get(uri));
        if (post == null) {
            requestBuilder.method("GET", null);
        } else {
            // The form media type is used for every POST, whatever the bytes hold.
            MediaType type = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody requestBody = RequestBody.create(type, post);
            OkHttpRequestBody body = new OkHttpRequestBody(requestBody,listener);
            requestBuilder.method("POST", body);
        }

        Request request = requestBuilder.build();
        return request;
    }

}
