// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app subclasses it and declares it in the manifest;
// MiPushClient hands it command answers and messages through onReceive.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String EXTRA_PAYLOAD = "mipush_payload";

	@Override
	public final void onReceive(Context context, Intent intent) {
		Serializable payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
		if (payload instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) payload);
		} else if (payload instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) payload);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
