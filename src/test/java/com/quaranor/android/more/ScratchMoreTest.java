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
	public void survey() throws Exception {
		AppRun.server();
		String p = "com.quaranor.android.";
		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream o = new java.io.FileOutputStream(f); b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); o.close();
		Bundle x = new Bundle(); x.putString("filePath", f.getPath()); x.putString("fileName", "p.png");
		open(p + "pages.common.PhotoPreviewActivity", x);
		Bundle w = new Bundle();
		w.putString("URL", "http://api.service.example/api/util/redirect_url.php?position=6");
		w.putString("title", "t");
		open(p + "pages.themore.FeedBackAndHelpActivity", w);
		open(p + "pages.themore.AppSettingsActivity", null);
		Bundle s = new Bundle();
		com.cysanix.lib_v1.data.DataItemDetail d = new com.cysanix.lib_v1.data.DataItemDetail();
		d.setStringValue("weibosharetxt", "hello");
		s.putParcelable("mItem", d);
		open(p + "business.contentshare.ShareActivity", s);
		open(p + "pages.common.UserHelpActivity", null);
		open(p + "pages.themore.TheMoreActivity", null);
	}
}
