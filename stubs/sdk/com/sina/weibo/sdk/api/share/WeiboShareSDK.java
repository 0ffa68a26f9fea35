// Stand-in for the Sina Weibo share SDK's WeiboShareSDK: the API it makes answers as when the Weibo app is
// not installed (nothing registers, no share API is supported, no request is sent, no answer ever comes back).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoWeiboAppShareAPI();
	}

	private static class NoWeiboAppShareAPI implements IWeiboShareAPI {
		@Override
		public boolean registerApp() {
			return false;
		}

		/** Only the Weibo app puts an answer into an intent, so there is none to hand on. */
		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return -1;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			return false;
		}
	}
}
