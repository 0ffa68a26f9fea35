/*
 * Adapts an OkHttp Callback to a simpler result callback. It reports the status code, the headers
 * and any IOException to abstract hooks for subclasses. It reads the whole response body into a
 * byte array, decompressing it when Content-Encoding contains gzip, then hands the bytes to an
 * optional OkHttpResultCallBack.
 */
package com.cysanix.lib_v2.net;

import com.cysanix.lib_v1.misc.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class OkCallBack implements Callback {
    private OkHttpResultCallBack mCallBack;

    public OkCallBack(OkHttpResultCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On failure the hooks receive the exception, code -1 and null headers before error() is
        // called.
        errorBack(e);
        codeBack(-1);
        headersBack(null);

        if (mCallBack != null) {
            mCallBack.error();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A response arrived, so any earlier error is cleared first.
        errorBack(null);
        int code = response.code();
        codeBack(code);
        Headers headers = response.headers();
        headersBack(headers);

        ResponseBody body = response.body();
        InputStream inputStream = body.byteStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            String contentEncoding = headers.get("Content-Encoding");
            // Substring check on the lowercased header, so any encoding value containing gzip
            // wraps the stream for decompression.
            if (contentEncoding != null && StrUtil.toLower(contentEncoding).indexOf("gzip") > -1) {
                inputStream = new GZIPInputStream(inputStream);
            }

            // Copies the body in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] sBuffer = new byte[8192];
            int readBytes;

            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
        } catch (IOException e) {
            errorBack(e);
            if (mCallBack != null) {
                mCallBack.error();
            }
            return;
        } finally {
            // The body is closed whether reading succeeded or failed.
            body.close();
        }

        byte[] bytes = content.toByteArray();

        // toByteArray never returns null, so an empty body still reaches okRequest and call, with
        // a zero-length array.
        if (bytes != null) {
            okRequest();
            if (mCallBack != null) {
                mCallBack.call(bytes);
            }
        }
    }

    abstract void codeBack(int code);

    abstract void errorBack(IOException e);

    abstract void headersBack(Headers headers);

    abstract void okRequest();
}
