package com.quaranor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.ui.ShowWebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * The market calls beside news and campus: the home's ads (shown, and a click traced) and the app's share texts.
 * Suggested apps: more/MoreMenuTest; reporting a job: detail/JobDetailTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/** The home shows the text ads and the banner of its city; a tap on one is traced and opens its page. */
	@Test
	public void homeAdsAreShownAndTraced() {
		Store store = AppRun.server().store();
		NewsRun.cityPicked("020000", "上海");
		Activity home = NewsRun.home();
		AppRun.settle(1000);
		assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).containsAll(Arrays.asList("热门：互联网名企急聘", "简历诊断，提升面试邀约率")));
		assertFalse(AppRun.texts(home).contains("北京专场：互联网名企直招"));
		List<View> banners = views(home.getWindow().getDecorView(), R.id.banner_image);
		assertEquals(2, banners.size());
		banners.get(0).performClick();
		AppRun.settle(500);
		Map<String, String> trace = store.adTraces.get(store.adTraces.size() - 1);
		assertTrue(trace.toString(), trace.get("adid").matches("a10[12]") && trace.get("adtag").equals("home_banner"));
		Activity page = AppRun.follow(home);
		assertTrue(page instanceof ShowWebPageActivity);
		String url = page.getIntent().getStringExtra("URL");
		assertTrue(url, url.contains("/api/util/redirect_url.php?position="));
	}

	/** Another city's home also shows the ads that are for that city only. */
	@Test
	public void homeAdsOfAnotherCity() {
		NewsRun.cityPicked("010000", "北京");
		Activity home = NewsRun.home();
		AppRun.settle(1000);
		assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).containsAll(Arrays.asList("热门：互联网名企急聘", "北京专场：互联网名企直招")));
	}

	/** "Share the app" in the menu shares the texts the server gives. */
	@Test
	public void theAppIsSharedWithTheServersTexts() {
		Activity more = NewsRun.homeTile("isMainMore");
		NewsRun.click(more, R.id.more_center_list, 0);
		Activity share = AppRun.follow(more);
		assertTrue(share instanceof ShareActivity);
		DataItemDetail texts = share.getIntent().getParcelableExtra("mItem");
		assertEquals("找工作就用星途招聘，海量职位随时投递 http://app.jobsite.example", texts.getString("weibosharetxt"));
		assertEquals("http://app.jobsite.example", texts.getString("share_url"));
	}

	private static List<View> views(View v, int id) {
		List<View> out = new java.util.ArrayList<View>();
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}
}
