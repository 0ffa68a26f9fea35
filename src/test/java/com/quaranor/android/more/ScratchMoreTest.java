package com.quaranor.android.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.AppRun;
import com.cysanix.lib_v1.data.DataItemDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchMoreTest {
	@SuppressWarnings("unchecked")
	private void open(String cls, Bundle extras) {
		try {
			Class<Activity> c = (Class<Activity>) Class.forName(cls);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
			if (extras != null) i.putExtras(extras);
			Activity a = AppRun.start(c, i);
			AppRun.settle(2000);
			System.out.println("OK " + cls + " " + AppRun.texts(a));
			AppRun.shot(a, "/tmp/bd-more/" + c.getSimpleName() + ".png");
		} catch (Throwable e) {
			System.out.println("FAIL " + cls + " " + e);
			Throwable t = e;
			while (t.getCause() != null) t = t.getCause();
			System.out.println("   root " + t);
			for (StackTraceElement s : t.getStackTrace()) { if (s.getClassName().startsWith("com.")) { System.out.println("     at " + s); } }
		}
	}

	@Test
	public void survey() {
		AppRun.server();
		String p = "com.quaranor.android.";
		String[] plain = {"pages.themore.TheMoreActivity", "pages.themore.AppSettingsActivity", "pages.themore.AboutUsActivity",
				"pages.themore.DiagnosisActivity", "pages.themore.DebugSettingsActivity", "pages.themore.AppSuggestActivity",
				"pages.themore.FeedBackActivity", "pages.themore.ChangeSkinActivity", "pages.common.UserHelpActivity"};
		for (String s : plain) open(p + s, null);
		Bundle b = new Bundle();
		b.putString("URL", "http://api.service.example/api/util/redirect_url.php?position=6");
		b.putString("title", "t");
		open(p + "pages.themore.FeedBackAndHelpActivity", b);
		open(p + "ui.ShowWebPageActivity", b);
		open(p + "ui.ShowCompanyMsgActivity", b);
		open(p + "ui.ShowCheckPageActivity", b);
		open(p + "ui.ShowRedBookWebPageActivity", b);
		Bundle s = new Bundle();
		DataItemDetail d = new DataItemDetail();
		d.setStringValue("weibosharetxt", "hello");
		s.putParcelable("mItem", d);
		open(p + "business.contentshare.ShareActivity", s);
		Bundle w = new Bundle();
		w.putString("share_from", "x");
		w.putString("share_target", "sina.weibo");
		w.putString("share_txt", "hello");
		open(p + "business.contentshare.WeiBoAuthorizeActivity", w);
		open(p + "business.contentshare.WeiboSendActivity", w);
		Bundle n = new Bundle();
		n.putString("content", "msg");
		n.putString("pushtype", "inurl");
		n.putString("pushurl", "http://x.example/");
		open(p + "business.notify.NotifyConfirmDialogActivity", n);
	}
}
