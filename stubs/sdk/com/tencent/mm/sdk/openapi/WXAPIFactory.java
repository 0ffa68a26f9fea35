// Stand-in for the WeChat SDK's WXAPIFactory: the API it makes answers as when WeChat is not installed
// (nothing registers, no request is sent, so nothing is shared and nothing is paid, and no answer comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatAPI();
	}

	private static class NoWeChatAPI implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		/** Only WeChat puts a request or an answer into an intent, so there is none to hand on. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}
	}
}
