// Stand-in for the Xiaomi push SDK's MiPushClient: no push service is reached. registerPush gives the app a
// registration id kept in its preferences; every command and every message handed in with deliverMessage goes,
// on the main looper, to the PushMessageReceiver subclasses that the app's manifest declares.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.UUID;

public class MiPushClient {
	private static final String PREFS = "mipush_stub";

	public static void registerPush(Context context, String appId, String appKey) {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			send(context, new MiPushCommandMessage("register", null, 70000001L, "invalid app id or app key"));
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString("regid", "");
		if (regId.length() == 0) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("regid", regId).commit();
		}
		send(context, new MiPushCommandMessage("register", regId, 0L, null));
	}

	public static void setAlias(Context context, String alias, String category) {
		send(context, new MiPushCommandMessage("set-alias", alias, 0L, null));
	}

	public static void subscribe(Context context, String topic, String category) {
		send(context, new MiPushCommandMessage("subscribe-topic", topic, 0L, null));
	}

	/** The stand-in shows no notifications, so there is none to clear. */
	public static void clearNotification(Context context) {
	}

	/** Hands a message to the app's receivers as a push would arrive. */
	public static void deliverMessage(Context context, MiPushMessage message) {
		send(context, message);
	}

	private static void send(Context context, final Serializable payload) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
				ActivityInfo[] receivers;
				try {
					receivers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				for (int i = 0; receivers != null && i < receivers.length; i++) {
					PushMessageReceiver receiver;
					try {
						Class<?> cls = Class.forName(receivers[i].name, true, app.getClassLoader());
						if (!PushMessageReceiver.class.isAssignableFrom(cls)) {
							continue;
						}
						receiver = (PushMessageReceiver) cls.newInstance();
					} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
						Log.w("MiPushClient", "cannot make receiver " + receivers[i].name, e);
						continue;
					}
					receiver.onReceive(app, intent);
				}
			}
		});
	}
}
