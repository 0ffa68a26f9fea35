package com.quaranor.android.fans;

import android.app.Activity;
import android.content.Intent;

import com.quaranor.android.AppRun;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	@Test
	public void run() throws Exception {
		AppRun.server();
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""), false, 1);
		String[] names = System.getProperty("scratch", "com.quaranor.android.pages.fans.FansHomeActivity").split(",");
		int n = 0;
		for (String name : names) {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(name);
			Activity a = AppRun.start(c, new Intent(RuntimeEnvironment.getApplication(), c));
			AppRun.settle(3000);
			System.out.println("SCREEN " + name + " TEXTS " + AppRun.texts(a));
			AppRun.shot(a, "/tmp/bd-fans/s" + (++n) + ".png");
		}
	}
}
