/*
 * Keeps a list of attention buttons for each activity, so that all of an activity's buttons can
 * drop their notice registration at once. createStackByActivity must make the list before
 * addAttentionBtn stores anything. removeAllAttentionList unregisters each button and drops the
 * activity's entry.
 */
package com.quaranor.android.pages.fans.util;

import android.app.Activity;

import com.quaranor.android.pages.fans.views.FansAttentionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionBtnManager {

	/**
	 * Static and keyed by activity instance, so an entry stays until removeAllAttentionList runs
	 * for that activity.
	 */
	private final static HashMap<Activity, List<FansAttentionButton>> mAttentionStack = new HashMap<Activity, List<FansAttentionButton>>();

	public static synchronized void createStackByActivity(Activity activity) {
		if (!mAttentionStack.containsKey(activity)) {
			mAttentionStack.put(activity, new ArrayList<FansAttentionButton>());
		}
	}

	/**
	 * The button is silently ignored when the activity has no list yet.
	 */
	public static synchronized void addAttentionBtn(Activity activity, FansAttentionButton btn) {
		if (mAttentionStack.containsKey(activity)) {
			List<FansAttentionButton> attentionList = mAttentionStack.get(activity);
			if (attentionList != null) {
				attentionList.add(btn);
			}
		}
	}

	/*
	 * 对注册了关注/取消关注通知进行注销
	 */
	public static synchronized void removeAllAttentionList(Activity activity) {
		List<FansAttentionButton> btnList = mAttentionStack.get(activity);
		if (btnList != null) {
			for (FansAttentionButton btn : btnList) {
				btn.unRegisterNoticeEvent();
			}
			btnList.clear();
			mAttentionStack.remove(activity);
		}
	}

	/**
	 * Only takes the button out of the list; it does not unregister its notice event.
	 */
	public static synchronized void removeAttentionList(Activity activity, FansAttentionButton btn) {
		List<FansAttentionButton> btnList = mAttentionStack.get(activity);
		if ((btnList != null) && (btnList.contains(btn) == true)) {
			btnList.remove(btn);
		}
	}
}
