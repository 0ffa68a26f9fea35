package com.quaranor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.pages.worknews.NewsDetailActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.pages.worknews.NewsMoreActivity;
import com.quaranor.android.pages.worknews.NewsSearchResultActivity;
import com.quaranor.android.pages.worknews.ShowBigBitmapActivity;
import com.quaranor.android.ui.webex.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Work news from the home's tile: the sections and top articles, the search, an article with its images. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The tile opens the sections with their newest articles; a section lists all of its articles. */
	@Test
	public void browsesSectionsAndTopArticles() {
		Activity home = NewsRun.homeTile("isMainNews");
		assertTrue(home instanceof NewsHomeActivity);
		assertEquals(Arrays.asList("求职资讯", "求职指导", "校园招聘季：网申简历怎么写", "面试前需要准备的五件事", "职场资讯",
				"应届生求职的常见误区", "薪资谈判的小技巧"), texts(home));
		NewsRun.click(home, R.id.news_list, 0);
		Activity more = AppRun.follow(home);
		assertTrue(more instanceof NewsMoreActivity);
		assertEquals(Arrays.asList("求职指导", "校园招聘季：网申简历怎么写", "面试前需要准备的五件事", "如何写好一份简历"), texts(more));
		NewsRun.click(more, R.id.news_more_list, 2);
		Activity detail = AppRun.follow(more);
		assertTrue(detail instanceof NewsDetailActivity);
		assertEquals("700002", detail.getIntent().getStringExtra("newsid"));
	}

	/** A keyword typed in (Enter searches) lists the articles that hold it; none, or a blank one, as the code says. */
	@Test
	public void searchesNewsByKeyword() {
		Activity home = NewsRun.homeTile("isMainNews");
		Activity result = search(home, "简历");
		assertTrue(result instanceof NewsSearchResultActivity);
		assertEquals(Arrays.asList("“简历”的搜索结果", "(2)", "校园招聘季：网申简历怎么写", "如何写好一份简历"), texts(result));
		NewsRun.click(result, R.id.news_more_list, 1);
		assertEquals("700002", AppRun.follow(result).getIntent().getStringExtra("newsid"));

		Activity none = search(home, "区块链");
		assertEquals(Arrays.asList("“区块链”的搜索结果", "数据为空！"), texts(none));

		((EditText) home.findViewById(R.id.news_main_search_keywords)).setText("   ");
		enter(home);
		assertEquals("请输入关键字", NewsRun.alert(home));
	}

	/** An article: its text and images handed to the page, an image shown large and saved, the article shared. */
	@Test
	public void readsAnArticleWithItsImages() throws Exception {
		Activity home = NewsRun.homeTile("isMainNews");
		NewsRun.click(home, R.id.news_list, 1);
		NewsDetailActivity detail = (NewsDetailActivity) AppRun.follow(home);
		WebViewEx web = (WebViewEx) detail.findViewById(R.id.webview);
		assertEquals("file:///android_asset/loadimage/book_detail_page.html", shadowOf(web).getLastLoadedUrl());
		String page = new java.util.Scanner(detail.getAssets().open("loadimage/book_detail_page.html"), "UTF-8").useDelimiter("\\A").next();
		for (String func : new String[] {"set_html_size", "change_text_size", "set_body_content", "call_picture_change_progress",
				"call_picture_change_success", "call_picture_change_failed", "resizeImage", "show_big_picture", "reload_picture"}) {
			assertTrue(func, page.contains("function " + func + "("));
		}
		// the page has loaded: the bridge hands it the article, then the image once downloaded
		pageLoaded(web);
		String body = command(web, "set_body_content");
		assertTrue(body, body.contains("校园招聘季：网申简历怎么写") && body.contains("<img id=\\\"book_img_0\\\""));
		String image = command(web, "call_picture_change_success");
		File file = new File(image.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1").replace("\\/", "/"));
		assertTrue(image, file.length() > 0);

		// the page's image is tapped: it is shown large, and saved
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sampleapp://showBigPicture?index=0");
		AppRun.settle(300);
		Activity big = AppRun.follow(detail);
		assertTrue(big instanceof ShowBigBitmapActivity);
		AppRun.settle(1000);
		TextView save = (TextView) big.findViewById(R.id.rightButton);
		assertEquals("保存", save.getText().toString());
		save.performClick();
		String saved = AppRun.tip();
		assertTrue(saved, saved.startsWith("图片已保存到：") && new File(saved.substring(7)).length() > 0);

		// shared
		detail.findViewById(R.id.rightImageButton).performClick();
		Activity sharing = AppRun.follow(detail);
		assertTrue(sharing instanceof ShareActivity);
		DataItemDetail share = sharing.getIntent().getParcelableExtra("mItem");
		assertTrue(share.getString("weibosharetxt"), share.getString("weibosharetxt").startsWith("【校园招聘季：网申简历怎么写】"));
		assertEquals("http://api.service.example/api/news/article_page.php?article_id=700005", share.getString("share_url"));
	}

	/** An article the server no longer has shows the network tip, and a tap on it loads again. */
	@Test
	public void anArticleNotFoundShowsTheTip() {
		AppRun.server();
		Activity detail = AppRun.start(NewsDetailActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
				NewsDetailActivity.class).putExtra("newsid", "799999"));
		WebViewEx web = (WebViewEx) detail.findViewById(R.id.webview);
		pageLoaded(web);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("网络不给力，暂无数据", ((TextView) detail.findViewById(R.id.error_tips)).getText().toString());
		detail.findViewById(R.id.error_layout).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loadingview).getVisibility());
	}

	/** The page has loaded, as the WebView tells its client; the article is fetched and handed to it. */
	private static void pageLoaded(WebViewEx web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		AppRun.settle(2000);
	}

	/** the last command of the function that the bridge handed the page */
	private static String command(WebViewEx web, String func) {
		SparseArray<String> commands = web.getOperSequence();
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (commands.valueAt(i).contains("\"func\":\"" + func + "\"")) return commands.valueAt(i);
		}
		return "";
	}

	private static Activity search(Activity home, String keyword) {
		((EditText) home.findViewById(R.id.news_main_search_keywords)).setText(keyword);
		enter(home);
		return AppRun.follow(home);
	}

	private static void enter(Activity home) {
		View box = home.findViewById(R.id.news_main_search_keywords);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static List<String> texts(Activity a) {
		AppRun.settle(500);
		return AppRun.texts(a);
	}
}
