/*
 * Sends one HTTP request per Request call to the API server and returns the whole response body as
 * bytes, or null on failure. buildFullURI turns a relative path into an absolute URL carrying the
 * client query parameters; Request then opens the connection, through the system default proxy
 * when one is set, writes POST data if given, and reads the body. Status code, headers, error text
 * and timing are kept in instance fields that the getters read afterwards. Request resets those
 * fields at its start, so results must be read before the next call on the same instance.
 */
package com.quaranor.android.models;

import android.net.Proxy;
import android.net.Uri;

import com.quaranor.android.R;
import com.quaranor.android.util.AppException;
import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.util.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local data connection to api server 
 */
public class DataHttpConnection {
	
	public static final String userAgent = "jobapp-android-client";
	
	public static final int connectTimeOut = 30 * 1000;
	public static final int requestTimeOut = 60 * 1000;
	
	public static String domain = "api.jobapp.example";
	public static String urlAddPrefix = "/api/";
	
	private long startTime = 0;
	private long endTime = 0;
	private int responseCode = 0;
	private String errorMessage = "";
	
	public String errorStack = "";
	
	/**
	 * when set, requests are sent with an application/xml content type. 
	 */
	public boolean responseIsXML = false; 
	
	private Map<String, List<String>> headers = null;
	
	public DataHttpConnection() {
	}
	
	public long getCostTime() {
		return endTime - startTime;
	}
	
	public int getStatusCode() {
		return responseCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public Map<String, List<String>> getAllHeaders() {
		return headers;
	}
	
	/**
	 * Returns "" when no headers were received or the name is absent, null when the name maps to
	 * an empty list, and otherwise the last value, trimmed; the key must match the map's spelling
	 * exactly.
	 */
	public String getHeader(String headerName) {
		if (headers == null || headerName == null || headerName.length() < 1) {
			return "";
		} else {
			if (!headers.containsKey(headerName)) {
				return "";
			} else {
				int maxSize = headers.get(headerName).size();
				if (maxSize < 1) {
					return null;
				} else {
					return headers.get(headerName).get(maxSize - 1).trim();
				}
			}
		}
	}

	public static Uri buildFullURI(String partRequest) {
		String retURL = partRequest;
		
		if ((!retURL.startsWith("http://")) && (!retURL.startsWith("https://"))) {
			if (!retURL.startsWith("/")) {
				retURL = urlAddPrefix + retURL;
			}
			
			// Picks the separator for the appended parameters: "a" gets "?", "a?x=1" gets "&", and
			// "a?x=1&" is left as is.
			if (!retURL.contains("?")) {
				retURL += "?";
			} else {
				if (!retURL.endsWith("&")) {
					retURL += "&";
				}
			}
			
			retURL += "partner=" + DataLoadAndParser.readLocalFileString("client.sign").trim();
			retURL += "&uuid=" + DeviceUtil.getUUID();
			retURL += "&version=" + AppUtil.appVersionCode();
			
			String guid = DeviceUtil.getAppGuid();
			// The guid is sent only when it has exactly 32 characters.
			if (guid != null && guid.length() == 32) {
				retURL += "&guid=" + URLEncoder.encode(guid);
			}
			
			retURL = "http://" + domain + retURL;
			
		}
		
		return Uri.parse(retURL);

	}
	
	public String relatedPathFromURI(Uri fullPath) {
		String url = fullPath.toString();
		if (url.length() < 10) {
			return "";
		} else {
			int startPos = url.indexOf('/', 9);
			return startPos < 9 ? "" : url.substring(startPos);
		}
	}
	
	public byte[] Request(String partRequest) {
		return Request(partRequest, null, null);
	}
	
	public byte[] Request(String partRequest, byte[] postData) {
		return Request(partRequest, postData, null);
	}
	
	public byte[] Request(String partRequest, byte[] postData, String device) {
		
		HttpURLConnection conn = null;
		DataInputStream input = null;
		DataOutputStream output = null;
		byte[] retBytes = null;
		
		// Resetting here makes the getters reflect only this call; on the two early exits endTime
		// equals startTime, so getCostTime returns 0.
		startTime = endTime = System.currentTimeMillis();
		responseCode = 0;
		errorMessage = "";
		errorStack = "";
		headers = null;
		
		if (partRequest == null || partRequest.length() < 1) {
			errorMessage = AppMain.getApp().getString(R.string.common_error_network_url_invalid);
			// A fresh Throwable records the stack of this call site, since no exception exists for
			// these cases.
			errorStack = AppException.getExceptionStackInfo(new Throwable());
			retBytes = null;
		} else if (!NetworkManager.networkIsConnected()) {
			errorMessage = AppMain.getApp().getString(R.string.common_error_no_available_network);
			errorStack = AppException.getExceptionStackInfo(new Throwable());
			retBytes = null;
		} else {
			Uri fullUri = buildFullURI(partRequest);
			
			if (AppUtil.allowDebug()) {
				AppUtil.error(this, fullUri.toString());
			}
			
			try {
				URL urlUtil = new URL(fullUri.toString());
				String proxyHost = Proxy.getDefaultHost();
				
				if (proxyHost != null && proxyHost.length() > 0) {
					java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Proxy.getDefaultPort()));
					conn = (HttpURLConnection) urlUtil.openConnection(p);
				} else {
					conn = (HttpURLConnection) urlUtil.openConnection();
				}

				if (responseIsXML) {
					conn.setRequestProperty("Content-Type", "application/xml");
				}
				// A non-empty device string replaces the default User-Agent.
				conn.setRequestProperty("User-Agent", (device == null || device.length() < 1) ? userAgent : device);
				conn.setConnectTimeout(connectTimeOut);
				conn.setReadTimeout(requestTimeOut);
				
				conn.setRequestProperty("Content-Language", Locale.getDefault().getLanguage());
				
				if (postData == null) {
					conn.setRequestMethod("GET");
				} else {
					// A failure while writing the body is recorded, but execution still goes on to
					// read the response, so a later failure replaces this message.
					try {
						//Default set POST method for using outputstream or inputstream
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", responseIsXML ? "application/xml" : "application/x-www-form-urlencoded");
						conn.setDoOutput(true); 
						conn.setDoInput(true);
						output = new DataOutputStream(conn.getOutputStream());
						output.write(postData);
						output.flush();
					} catch (Exception e2) {
						AppUtil.print(e2);
						errorMessage = e2.getLocalizedMessage();
						errorStack = AppException.getExceptionStackInfo(e2);
					}
				}
				
				// Status and headers are taken before the body, so they stay available even when
				// reading the body fails.
				responseCode = conn.getResponseCode();
				headers = conn.getHeaderFields();
				
				ByteArrayOutputStream bytesOutPut = null;
				
				try {
					bytesOutPut = new ByteArrayOutputStream();
					// HttpURLConnection.getInputStream throws for error statuses such as 404,
					// leaving retBytes null while responseCode still holds the status.
					input = new DataInputStream(conn.getInputStream());
					
					int temp = 0;
					while ((temp = input.read()) != -1) {
						bytesOutPut.write(temp);
					}
					retBytes = bytesOutPut.toByteArray();
				} catch (IOException e1) {
					AppUtil.print(e1);
					errorMessage = AppException.getErrorString(e1, AppMain.getApp().getString(R.string.common_error_network_recv_data));
					errorStack = AppException.getExceptionStackInfo(e1);
				}
			} catch (Exception e2) {
				AppUtil.print(e2);
				errorMessage = AppException.getErrorString(e2, AppMain.getApp().getString(R.string.common_error_network_connect_server));
				errorStack = AppException.getExceptionStackInfo(e2);
			}
			
			// Runs after both the success and the failure paths; errors while closing are only
			// printed.
			try {
				if (input != null) {
					input.close();
				}
				
				if (output != null) {
					output.close();
				}
				
				if (conn != null) {
					conn.disconnect();
				}
				
				System.gc();
			} catch (Exception e2) {
				AppUtil.print(e2);
			}
			
			endTime = System.currentTimeMillis();
			
		}
	
		return retBytes;
	}

}
