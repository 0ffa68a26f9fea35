/*
 * Checks, under Robolectric, the shared list, status, pull-to-refresh, image-fetch and tab views,
 * and the activity stack. Before each test, setUp runs AppRun.server(), which finishes what
 * earlier tests left on the stack, and then builds a fresh plain Activity. Views are placed in
 * that activity with setContentView, and AppRun.settle lets the looper and background work run
 * before anything is asserted. The list tests feed DataListView through a DataLoader built by
 * pages, so the page contents and totals are known exactly.
 */
package com.cysanix.lib_v1.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v2.views.StatusView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;
import com.quaranor.android.views.pulltorefresh.internal.FlipLoadingLayout;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.DiagnosisActivity;
import com.quaranor.android.views.CommonFilterTabView;
import com.quaranor.android.views.CommonTabButtonView;
import com.quaranor.android.views.CommonTabPopView;
import com.quaranor.android.views.CommonTabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: a list's pages and cells, the tab rows, the back key and the activity stack. */
@RunWith(RobolectricTestRunner.class)
public class ListAndScreensTest {

	/** A loader over a list of the given size; a failing one answers as a network error does. */
	private static DataLoader pages(final int total, final boolean fail) {
		// fetchData counts pageAt from 1. Page p covers indices (p-1)*pageSize up to min(total,
		// p*pageSize)-1, so with total 25 and pageSize 10, page 3 yields indices 20..24, which is
		// five items.
		return new DataLoader() {
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				DataItemResult r = new DataItemResult();
				// A failing loader returns at once with hasError and the message that the error
				// test later looks for on screen. It adds no items and sets no maxCount.
				if (fail) {
					r.hasError = true;
					r.message = "网络不太给力噢，请检查网络！";
					return r;
				}
				for (int i = (pageAt - 1) * pageSize; i < Math.min(total, pageAt * pageSize); i++) {
					DataItemDetail d = new DataItemDetail();
					d.setStringValue("jobname", "职位" + i);
					r.addItem(d);
				}
				// maxCount carries the full total on every page, not just the size of this page.
				r.maxCount = total;
				return r;
			}
		};
	}

	/**
	 * Each test gets a new activity. list() replaces the content view on each call, so only the
	 * latest list is on screen.
	 */
	private Activity host;

	@Before
	public void setUp() {
		// This runs before the activity is built, so the server is up and the activities left by
		// earlier tests are finished first.
		AppRun.server();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private DataListView list(DataLoader loader) {
		DataListView v = new DataListView(host);
		host.setContentView(v);
		// Auto paging is off, so only explicit loadNextPage calls fetch more pages and the
		// asserted counts stay exact.
		v.setAllowAutoTurnPage(false);
		v.setPageSize(10);
		v.setDataLoader(loader);
		// This gives the loader's first page time to arrive before the caller reads the list.
		AppRun.settle(300);
		return v;
	}

	@Test
	public void aListLoadsItsFirstPageAndPagesOnToTheTotal() {
		DataListView v = list(pages(25, false));
		assertEquals(10, v.getDataCount());
		assertEquals(25, v.getListData().maxCount);
		DataListAdapter a = v.getDataListAdapter();
		// Two more pages give 10 + 10 + 5 = 25 items, after which no next page is expected.
		a.loadNextPage();
		AppRun.settle(300);
		a.loadNextPage();
		AppRun.settle(300);
		assertEquals(25, v.getDataCount());
		assertFalse(a.hasNextPage());
	}

	@Test
	public void anEmptyListShowsTheEmptyCellAndAFailedOneTheError() {
		list(pages(0, false));
		// texts collects only visible, non-blank TextViews, and the message prints what was on
		// screen if the assertion fails.
		assertTrue(AppRun.texts(host).toString(), AppRun.texts(host).contains("数据为空！"));
		// The failing list replaces the empty one as the content view, so its error text is
		// expected among the visible texts.
		list(pages(5, true));
		assertTrue(AppRun.texts(host).toString(), AppRun.texts(host).contains("网络不太给力噢，请检查网络！"));
	}

	@Test
	public void theBackKeyAndTheStackPopAsTheCodeAsks() {
		Activity about = AppRun.start(AboutUsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
		Activity diag = AppRun.start(DiagnosisActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiagnosisActivity.class));
		assertSame(diag, AppActivities.getCurrentActivity());
		// The size is read here rather than assumed, because the app may already hold other
		// entries on its stack.
		int size = AppActivities.getActivityStackSize();
		// Popping down to AboutUsActivity is expected to finish only the diagnosis screen above
		// it, which shrinks the stack by one.
		AppActivities.popToActivity(AboutUsActivity.class);
		AppRun.settle(100);
		assertTrue(diag.isFinishing());
		assertFalse(about.isFinishing());
		assertEquals(size - 1, AppActivities.getActivityStackSize());
		// The back key on the remaining screen is expected to finish it.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}

	@Test
	public void aStatusViewMadeInCodeShowsAMessage() {
		StatusView v = new StatusView(host);
		host.setContentView(v);
		v.setStatusMessage("已保存");
		AppRun.settle(100);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertTrue(AppRun.texts(host).toString(), AppRun.texts(host).contains("已保存"));
	}

	@Test
	public void aStatusViewHiddenBeforeItsShowIsHandledStaysHidden() {
		StatusView v = new StatusView(host, null);
		host.setContentView(v);
		v.showProgress("加载中");
		// hide comes straight after showProgress, before settle lets the pending work run, and the
		// view must still end up GONE with the hide status.
		v.hide();
		AppRun.settle(100);
		assertEquals(View.GONE, v.getVisibility());
		assertEquals(StatusView.STATUS_HIDE, v.status());
	}

	@Test
	public void anImageFetcherWithoutACacheAnswersInsteadOfWaiting() throws Exception {
		// A local subclass gives the test access to processBitmap. It runs on a daemon thread, so
		// a blocking call cannot hold the JVM, and the 3-second join turns a wait into a failed
		// assertion.
		class Fetcher extends ImageFetcher {
			Fetcher() { super(host); }
			void fetch() { processBitmap("http://img.example.com/a.png"); }
		}
		final Fetcher f = new Fetcher();
		Thread t = new Thread(f::fetch);
		t.setDaemon(true);
		t.start();
		t.join(3000);
		assertFalse(t.isAlive());
	}

	@Test
	public void aPullFrameShowsTheHeaderItIsGivenWhenRefreshing() {
		PullToRefreshListView frame = new PullToRefreshListView(host);
		host.setContentView(frame);
		FlipLoadingLayout header = new FlipLoadingLayout(host, PullToRefreshBase.Mode.PULL_FROM_START,
				PullToRefreshBase.Orientation.VERTICAL, null);
		// The header starts GONE, so the test shows that a manual refresh both attaches it to the
		// frame and makes it visible.
		header.setVisibility(View.GONE);
		frame.setHeaderLoadingView(header);
		frame.ManulRefreshing();
		AppRun.settle(100);
		assertSame(frame, header.getParent());
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	/** A tab row shows its three tabs before any titles are set, and any of them can be selected. */
	@Test
	public void aTabRowSelectsATabBeforeItsTitlesAreSet() {
		// The row is never attached and has no titles set, yet selecting tabs must not fail, and
		// the right button takes the orange selected colour.
		CommonTabButtonView row = new CommonTabButtonView(host);
		row.setTabSelect(R.id.center_button);
		row.setTabSelect(R.id.right_button);
		assertEquals(host.getResources().getColor(R.color.orange_ff7214), row.mRightButton.getCurrentTextColor());
		CommonTabView tabs = new CommonTabView(host);
		tabs.setTabSelect(R.id.center_layout);
		tabs.setTabSelect(R.id.right_layout);
	}

	@Test
	public void aFilterTabRowTakesItsTabsAgain() {
		CommonFilterTabView row = new CommonFilterTabView(host);
		host.setContentView(row);
		DataItemResult tabs = new DataItemResult();
		for (int title : new int[] {R.string.search_result_filter_tab_salary_range, R.string.search_result_filter_tab_more}) {
			DataItemDetail tab = new DataItemDetail();
			// Each tab's title is a string resource id, stored as an int.
			tab.setIntValue("title", title);
			tabs.addItem(tab);
		}
		row.initTabFilterView(tabs);
		// A second init with the same two tabs must replace them rather than append, which leaves
		// 2 children, not 4.
		row.initTabFilterView(tabs);
		assertEquals(2, row.getChildCount());
	}

	@Test
	public void aPopTabRowTakesNewTitles() {
		CommonTabPopView row = new CommonTabPopView(host);
		host.setContentView(row);
		row.addViewItems(new String[] {"关注的企业", "关注的小组"}, null);
		// The second call replaces the titles: one child, showing the new title.
		row.addViewItems(new String[] {"全部"}, null);
		assertEquals(1, row.getChildCount());
		assertEquals("全部", ((TextView) row.getCurrentView().findViewById(R.id.fans_title_view_item_name_text)).getText().toString());
	}
}
