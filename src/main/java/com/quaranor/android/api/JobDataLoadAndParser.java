/*
 * Adds byte-download helpers to DataLoadAndParser: each one fetches a URL through a new
 * DataHttpConnection and returns the raw response bytes, or null.
 */
package com.quaranor.android.api;

import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

public class JobDataLoadAndParser extends DataLoadAndParser {

    /**
     * 根据URL下载图片
     */
    public static byte[] loadAndBitmapForByte(final String URL) {
        byte[] data = null;
        // A null or empty URL returns null without opening a connection.
        if (URL == null || URL.length() < 1) return null;
        final DataHttpConnection conn = new DataHttpConnection();
        data = conn.Request(URL);
        return (data == null) ? null : data;
    }

    /**
     * 根据URL下载图片
     */
    public static byte[] loadAndBitmapForByte(final String URL, final int appUrlType) {
        byte[] data = null;
        if (URL == null || URL.length() < 1) return null;
        final DataHttpConnection conn = new DataHttpConnection();
        // The connection's URL type is set before the request; otherwise this matches the
        // one-argument version.
        conn.setmAppUrlType(appUrlType);
        data = conn.Request(URL);
        return (data == null) ? null : data;
    }

}
