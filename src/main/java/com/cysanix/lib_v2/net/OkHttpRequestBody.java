package com.cysanix.lib_v2.net;

import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The POST body of a call: forwards type, length and bytes of the wrapped body. The listener only
 * has download callbacks, so sending reports nothing to it.
 */
public class OkHttpRequestBody extends RequestBody {

    private final RequestBody mBody;

    public OkHttpRequestBody(RequestBody body, DataHttpConnectionListener listener) {
        mBody = body;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        mBody.writeTo(sink);
    }
}
