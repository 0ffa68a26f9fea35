/*
 * Runs HTTP requests through OkHttp and reports their progress to an optional
 * DataHttpConnectionListener. The Request overloads block and collect the body in memory,
 * DownloadToFile blocks and streams the body into a file, and enqueueRequest hands the call to
 * OkHttp's queue with an OkCallBack. Each of the three resets timing, status and error state,
 * calls onConnectionStart, rejects an empty URL or a lost connection, builds the full URL with
 * DataHttpUri, then gets the client and request from OkHttpDeploy and adds headers with
 * OkHttpHeader. Status code, headers and error text stay in fields that the getters read
 * afterwards, so an instance reflects only its latest request.
 */
package com.cysanix.lib_v2.net;

import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppException;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.fs.FSManager;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;
import com.cysanix.lib_v1.net.http.DataHttpUri;
import com.cysanix.lib_v1.net.http.HttpExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnection {

    public OkHttpConnection() {

    }

    /**
     * Optional receiver of lifecycle and progress events; every callOn helper checks it for null,
     * and it is also passed into OkHttpDeploy so the wrapped request and response bodies get it.
     */
    DataHttpConnectionListener mListener = null;

    /**
     * Both are set to the entry time, and endTime is moved only at the end of a blocking call, so
     * getCostTime returns 0 after an early rejection.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Stays 0 when no response arrived, e.g. after a rejected URL or a connection failure.
     */
    private int responseCode = 0;
    private String errorMessage = "";

    /**
     * Filled on every error path together with errorMessage, but not cleared when a new request
     * starts.
     */
    public String errorStack = "";

    public boolean responseIsXML = false;

    /**
     * Headers of the last response received; null before any response and replaced only when a new
     * response arrives.
     */
    private Headers headers = null;

    /**
     * Any value other than APP_SHARED_URL makes the request methods use the three-argument
     * buildFullURL overload.
     */
    private int mAppUrlType = DataHttpUri.APP_SHARED_URL;

    public void setListener(DataHttpConnectionListener l) {
        mListener = l;
    }

    public long getCostTime() {
        return this.endTime - this.startTime;
    }

    public void setmAppUrlType(int mAppUrlType) {
        this.mAppUrlType = mAppUrlType;
    }

    public int getStatusCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Headers getAllHeaders() {
        return headers;
    }

    /**
     * Returns a value only when a header name equals name, ignoring case; a null header
     * set or an empty name gives null.
     */
    public String getHeader(String name) {
        // The loop only confirms that some header name matches ignoring case, e.g.
        // "content-length" matches "Content-Length"; OkHttp's Headers.get then fetches the value,
        // also ignoring case.
        String value = null;
        if (headers == null || TextUtils.isEmpty(name)) {
            return value;
        }
        Set<String> names = headers.names();
        Iterator<String> iterator = names.iterator();

        while (iterator.hasNext()) {
            String message = iterator.next();
            if (message.equalsIgnoreCase(name)) {
                value = headers.get(name);
                break;
            }
        }

        return value;
    }

    /**
     * Reads the "jobs-api-name" header of the last response; null when it is absent or no response
     * was received.
     */
    public String getThirdApiFlag() {
        return getHeader("jobs-api-name");
    }

    /**
     * Request to Server and get data.
     */
    public byte[] Request(String URL) {
        return Request(URL, null, null);
    }

    /**
     * Request to Server and get data.
     *
     * @param PostData Data use <b>Post</b> mode, else use <b>Get</b> mode if use
     *                 null.
     */
    public byte[] Request(String URL, byte[] PostData) {
        return Request(URL, PostData, null);
    }

    /**
     * Request to Server and get data.
     *
     * @param PostData            Data use <b>Post</b> mode, else use <b>Get</b> mode if use
     *                            null.
     */
    public byte[] Request(String URL, byte[] PostData, String specailUserAgentStr) {
        // Stays null on every failure path, so a null return means no body was read.
        byte[] retBytes = null;
        startTime = endTime = System.currentTimeMillis();
        responseCode = 0;
        errorMessage = "";

        // Start is reported before validation, so even a rejected call gives the listener
        // onConnectionStart, onError and onFinished in that order.
        callOnStart();

        if (TextUtils.isEmpty(URL)) {
            errorMessage = "请求的 URL 不合法！";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return retBytes;
        }

        if (NetworkManager.networkIsConnected() == false) {
            errorMessage = "似乎已断开与互联网的连接。";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return retBytes;
        }

        URI uri = null;
        boolean data_load_succeeded = false;

        String fullURL = null;
        if (mAppUrlType != DataHttpUri.APP_SHARED_URL) {
            fullURL = DataHttpUri.buildFullURL(URL, false, mAppUrlType);
        } else {
            fullURL = DataHttpUri.buildFullURL(URL);
        }

        if (AppUtil.allowDebug()) {
            String accessType = (PostData == null) ? "GET" : "POST";
            AppUtil.error(accessType, fullURL);
        }

        OkHttpClient client = null;
        Response response = null;
        try {
            // A new client is built for every call so that its interceptors are bound to the
            // current listener.
            client = OkHttpDeploy.initOkHttpClient(mListener);
            uri = new URI(fullURL);
            Request request;
            if (PostData == null) {
                request = OkHttpDeploy.initRequest(uri, null, mListener);
            } else {
                request = OkHttpDeploy.initRequest(uri, PostData, mListener);
            }
            // Header setup returns the request to send; a null user agent string is passed on
            // unchanged.
            request = OkHttpHeader.initRequestHeader(request, specailUserAgentStr);
            // Blocks the calling thread until the response headers arrive; any exception from here
            // up to the body read lands in the outer Throwable catch.
            response = client.newCall(request).execute();
            responseCode = response.code();
            headers = response.headers();
            if (mListener != null) {
                // Tells the listener the expected total from Content-Length before any progress
                // deltas are reported.
                mListener.setReceiveTotalLength(StrUtil.toLong(getHeader("Content-Length")));
            }

            // bind url & api flag
            OkHttpHeader.setThirdApiFlag(uri.getHost(), getThirdApiFlag());

            try {
                ResponseBody body = response.body();
                InputStream inputStream = body.byteStream();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                String contentEncoding = getHeader("Content-Encoding");
                // Matches "gzip" anywhere in the lowercased header, so "GZIP" and "x-gzip" both
                // switch the stream to GZIP decoding.
                if (contentEncoding != null && StrUtil.toLower(contentEncoding).indexOf("gzip") > -1) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                // Progress is reported per chunk as a delta, not a running total: a 20000-byte
                // body read in full chunks reports 8192, 8192 and 3616.
                byte[] sBuffer = new byte[8192];
                int i = 0;
                while ((i = inputStream.read(sBuffer)) != -1) {
                    callOnProgress(i);
                    content.write(sBuffer, 0, i);
                }
                retBytes = content.toByteArray();
                // Set only after the whole body was read; the status code is not consulted, so a
                // fully read body from any status counts as loaded.
                data_load_succeeded = true;
            } catch (IOException e) {
                AppUtil.print(e);
                errorMessage = AppException.getErrorString(e, "网络不太给力噢，请检查网络！");
                errorStack = AppException.getExceptionStackInfo(e);

                // The last argument distinguishes this body read failure (true) from a connection
                // failure in the outer catch (false).
                HttpExceptionHandler.saveExecptionToFile(errorMessage, errorStack, true);

                callOnError();
            }
        } catch (Throwable e) {
            AppUtil.print(e);
            errorMessage = AppException.getErrorString(e, "连接服务器失败！");
            errorStack = AppException.getExceptionStackInfo(e);

            HttpExceptionHandler.saveExecptionToFile(errorMessage, errorStack, false);

            callOnError();
        } finally {
            // Closing in finally releases the response and its connection on both success and
            // failure.
            if (response != null) {
                response.close();
            }
        }

        // Decryption is tried only for bodies of 13 to 2047999 bytes that CQEncrypt recognizes;
        // when decryption returns null the raw bytes are returned as they are.
        if (retBytes != null && retBytes.length > 12 && retBytes.length < 2048000) {
            if (CQEncrypt.isCQEncryptedData(retBytes)) {
                byte[] retDecrypt = CQEncrypt.decrypt(retBytes);
                if (retDecrypt != null) {
                    retBytes = retDecrypt;
                } else {
                    AppUtil.error(this, "Decrypt data failed, data length: " + retBytes.length + "!");
                }
            }
        }

        // Taken before the success and finished callbacks, so getCostTime excludes the listener's
        // own time.
        endTime = System.currentTimeMillis();

        if (data_load_succeeded) {
            callOnSuccess();
        }

        // Reached on every path past validation, after onSuccess when the body loaded.
        callOnFinished();

        return retBytes;
    }


    /**
     * Returns as soon as the call is queued; the code, headers and error fields are later written
     * by the OkCallBack hooks, and no special user agent is passed.
     */
    public void enqueueRequest(String URL, byte[] PostData, final OkHttpResultCallBack callBack) {
        startTime = endTime = System.currentTimeMillis();
        responseCode = 0;
        errorMessage = "";

        callOnStart();

        if (TextUtils.isEmpty(URL)) {
            errorMessage = "请求的 URL 不合法！";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return;
        }

        if (NetworkManager.networkIsConnected() == false) {
            errorMessage = "似乎已断开与互联网的连接。";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return;
        }

        URI uri = null;

        String fullURL = null;
        if (mAppUrlType != DataHttpUri.APP_SHARED_URL) {
            fullURL = DataHttpUri.buildFullURL(URL, false, mAppUrlType);
        } else {
            fullURL = DataHttpUri.buildFullURL(URL);
        }


        if (AppUtil.allowDebug()) {
            String accessType = (PostData == null) ? "GET" : "POST";
            AppUtil.error(accessType, fullURL);
        }

        // Built outside the try, so an exception while building the client reaches the caller
        // instead of the error callback.
        OkHttpClient client = OkHttpDeploy.initOkHttpClient(mListener);
        try {
            uri = new URI(fullURL);
            Request request;
            if (PostData == null) {
                request = OkHttpDeploy.initRequest(uri, null, mListener);
            } else {
                request = OkHttpDeploy.initRequest(uri, PostData, mListener);
            }
            request = OkHttpHeader.initRequestHeader(request, null);
            // The OkCallBack subclass, built with the caller's callBack, copies status and headers
            // into this instance and routes success and failure to the listener.
            client.newCall(request).enqueue(new OkCallBack(callBack) {
                @Override
                void errorBack(IOException e) {
                    // A null exception is ignored, so no error is reported for it.
                    if (e != null) {
                        AppUtil.print(e);
                        errorMessage = AppException.getErrorString(e, "网络不太给力噢，请检查网络！");
                        errorStack = AppException.getExceptionStackInfo(e);

                        HttpExceptionHandler.saveExecptionToFile(errorMessage, errorStack, true);

                        callOnError();
                    }
                }

                @Override
                void codeBack(int code) {
                    responseCode = code;
                }

                @Override
                void headersBack(Headers headers) {
                    // The parameter shadows the field, so the outer instance must be named to
                    // store the headers.
                    OkHttpConnection.this.headers = headers;
                }

                @Override
                void okRequest() {
                    callOnSuccess();
                }
            });
        } catch (Throwable e) {
            AppUtil.print(e);
            errorMessage = AppException.getErrorString(e, "连接服务器失败！");
            errorStack = AppException.getExceptionStackInfo(e);

            HttpExceptionHandler.saveExecptionToFile(errorMessage, errorStack, false);

            callOnError();
        }
    }


    /***
     * Download file to the given path.
     */
    public boolean DownloadToFile(String reqeustURL, String saveToFile) {
        return DownloadToFile(reqeustURL, saveToFile, null, null);
    }

    /***
     * Download file to the given path.
     *
     * @param postData Data use <b>Post</b> mode, else use <b>Get</b> mode if use
     *                 null.
     */
    public boolean DownloadToFile(String reqeustURL, String saveToFile,
                                  byte[] postData, String specailUserAgentStr) {

        // Same reset and validation as Request, but the result is a flag and the body goes
        // straight into saveToFile.
        startTime = endTime = System.currentTimeMillis();
        responseCode = 0;
        errorMessage = "";

        callOnStart();

        if (TextUtils.isEmpty(reqeustURL)) {
            errorMessage = "请求的 URL 不合法！";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return false;
        }

        if (NetworkManager.networkIsConnected() == false) {
            errorMessage = "似乎已断开与互联网的连接。";
            errorStack = AppException.getExceptionStackInfo(new Throwable());
            callOnError();
            callOnFinished();
            return false;
        }

        URI uri = null;
        boolean file_write_succeeded = false;

        FileOutputStream fileOutputStream = null;
        try {
            // The file is opened before any network work, so an unwritable path fails at once and
            // also shows a tip to the user.
            fileOutputStream = new FileOutputStream(saveToFile);
        } catch (Throwable e) {
            errorMessage = AppException.getErrorString(e, "写入文件失败！");
            errorStack = AppException.getExceptionStackInfo(e);
            callOnError();
            callOnFinished();

            Tips.showTips("文件管理器繁忙，请先关闭文件管理器进程后再试");

            return false;
        }

        String fullURL = null;
        if (mAppUrlType != DataHttpUri.APP_SHARED_URL) {
            fullURL = DataHttpUri.buildFullURL(reqeustURL, false, mAppUrlType);
        } else {
            fullURL = DataHttpUri.buildFullURL(reqeustURL);
        }

        if (AppUtil.allowDebug()) {
            String accessType = (postData == null) ? "GET" : "POST";
            AppUtil.error(accessType, fullURL);
        }

        OkHttpClient client = null;
        Response response = null;
        try {
            client = OkHttpDeploy.initOkHttpClient(mListener);
            uri = new URI(fullURL);
            Request request;
            if (postData == null) {
                request = OkHttpDeploy.initRequest(uri, null, mListener);
            } else {
                request = OkHttpDeploy.initRequest(uri, postData, mListener);
            }
            request = OkHttpHeader.initRequestHeader(request, specailUserAgentStr);
            response = client.newCall(request).execute();
            responseCode = response.code();
            headers = response.headers();
            if (mListener != null) {
                mListener.setReceiveTotalLength(StrUtil.toLong(getHeader("Content-Length")));
            }
            // bind url & api flag
            OkHttpHeader.setThirdApiFlag(uri.getHost(), getThirdApiFlag());

            try {
                ResponseBody body = response.body();
                InputStream inputStream = body.byteStream();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                String contentEncoding = getHeader("Content-Encoding");
                if (contentEncoding != null && StrUtil.toLower(contentEncoding).indexOf("gzip") > -1) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                byte[] sBuffer = new byte[8192];
                int i = 0;
                // Bytes are written to the file as they arrive, without the size check or
                // decryption that Request applies.
                while ((i = inputStream.read(sBuffer)) != -1) {
                    callOnProgress(i);
                    // directly write to file.
                    fileOutputStream.write(sBuffer, 0, i);
                }
                // Set only after the whole stream was copied into the file.
                file_write_succeeded = true;
            } catch (IOException e) {
                AppUtil.print(e);
                errorMessage = AppException.getErrorString(e, "网络不太给力噢，请检查网络！");
                errorStack = AppException.getExceptionStackInfo(e);

                callOnError();
            }
        } catch (Throwable e) {
            AppUtil.print(e);
            errorMessage = AppException.getErrorString(e, "连接服务器失败！");
            errorStack = AppException.getExceptionStackInfo(e);

            callOnError();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        // Closed only after the response is closed; when the download did not finish, the partly
        // written file is then removed.
        FSManager.closeFileOutPutStream(fileOutputStream);

        if (file_write_succeeded == false) {
            FSManager.removeFile(saveToFile);
        }

        endTime = System.currentTimeMillis();

        if (file_write_succeeded) {
            callOnSuccess();
        }

        callOnFinished();

        return file_write_succeeded;
    }

    /**
     * Each listener call is wrapped so that an exception thrown by the listener is printed and
     * cannot break the request flow.
     */
    private void callOnStart() {
        if (mListener != null) {
            try {
                mListener.onConnectionStart();
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
    }

    private void callOnError() {
        if (mListener != null) {
            try {
                mListener.onError(errorMessage);
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
    }

    private void callOnSuccess() {
        if (mListener != null) {
            try {
                mListener.onSuccess();
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
    }

    private void callOnFinished() {
        if (mListener != null) {
            try {
                mListener.onFinished();
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
    }

    /**
     * Receives the byte count of one read chunk, not the total so far.
     */
    private void callOnProgress(long deltDownloadedSize) {
        if (mListener != null) {
            try {
                mListener.updateReceiveProgress(deltDownloadedSize);
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
    }
}
