/*
 * Callback given to enqueueRequest, taking either response bytes or an error.
 */
package com.cysanix.lib_v2.net;

public interface OkHttpResultCallBack {
    void call(byte[] bytes);

    void error();
}
