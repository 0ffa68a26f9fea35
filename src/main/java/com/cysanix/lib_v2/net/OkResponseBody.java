package com.cysanix.lib_v2.net;

import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * The response body of a call: forwards type, length and source of the network body. Progress is
 * reported by OkHttpConnection while it reads, so the body does not report it a second time.
 */
public class OkResponseBody extends ResponseBody {

    private final ResponseBody mBody;

    public OkResponseBody(ResponseBody body, DataHttpConnectionListener listener) {
        mBody = body;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        return mBody.source();
    }
}
