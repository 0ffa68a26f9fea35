/*
 * Drives the job search screens under Robolectric against the stub server that AppRun starts. Each
 * test opens a screen, either from the home grid or directly with an intent, then taps list rows
 * and buttons through Screens. It follows each started activity with AppRun.follow and hands a
 * finished picker's result back with Screens.back. It waits with AppRun.settle before it reads
 * list rows, tips or dialog texts. Tests that add rows to the server's store change them under the
 * store's lock, and they remove them in a finally block so other tests see only the seeded data.
 */
package com.quaranor.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.jobsearch.HomeKeywordsAssociateActivity;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.jobsearch.JobSearchAllParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.jobsearch.JobSearchResultActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictPicker;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.campussearch.CampusJobSearchActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.list.DataListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job search from the home: keyword, area, industry and function, the checks, suggestions and history, results. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

	/**
	 * Starts the stub server, stores 1 under the help key of the app settings and opens the home
	 * screen. It then clicks the first grid cell and returns the activity that click started,
	 * failing unless that is the job search.
	 */
	private Activity searchFromHome() {
		AppRun.server();
		// Written before AppRun.start, so the home screen is created with this value already in
		// the core database.
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Activity home = AppRun.start(AppHomeActivity.class, Screens.intent(AppHomeActivity.class));
		((GridView) home.findViewById(R.id.home_gridView)).performItemClick(null, 0, 0);
		Activity search = AppRun.follow(home);
		assertTrue(search instanceof JobSearchActivity);
		return search;
	}

	@Test
	public void searchesByKeywordAreaIndustryAndFunction() {
		Activity search = searchFromHome();
		// Sets the three conditions in turn. Area is a single choice closed by tapping a hot city.
		// Industry is a multiple choice confirmed with the right button. Function has two levels,
		// a category and then a job within it.
		Screens.tap((DataListView) search.findViewById(R.id.searchParaList), "title", "工作地点");
		Activity area = AppRun.follow(search);
		assertTrue(area instanceof DataDictPicker);
		Screens.tap(area, R.id.hotcity_list, "上海");
		Screens.back(search, area);

		Screens.tap((DataListView) search.findViewById(R.id.searchParaList), "title", "行业类别");
		Activity ind = AppRun.follow(search);
		assertTrue(ind instanceof MutiDataDictPicker);
		Screens.tap(ind, R.id.dict_data_list, "计算机软件");
		ind.findViewById(R.id.rightButton).performClick();
		Screens.back(search, ind);

		Screens.tap((DataListView) search.findViewById(R.id.searchParaList), "title", "职能类别");
		Activity fun = AppRun.follow(search);
		Screens.tap(fun, R.id.dict_data_list, "计算机/互联网");
		Activity sub = AppRun.follow(fun);
		Screens.tap(sub, R.id.dict_data_list, "软件工程师");
		sub.findViewById(R.id.rightButton).performClick();
		// Order matters: the sub-list's result must reach the function picker first, and only then
		// does the function picker have a result to pass to the search screen.
		Screens.back(fun, sub);
		Screens.back(search, fun);
		// The value column of the condition list shows the choices in the order area, industry,
		// function.
		assertEquals(Arrays.asList("上海", "计算机软件", "软件工程师"), Screens.values(search, R.id.searchParaList, "value"));

		EditText keywords = (EditText) search.findViewById(R.id.search_keywords);
		keywords.requestFocus();
		keywords.setText("java");
		// Sends the editor's done action before pressing search, as a keyboard would.
		keywords.onEditorAction(EditorInfo.IME_ACTION_DONE);
		search.findViewById(R.id.SearchButton).performClick();
		Activity result = AppRun.follow(search);
		assertTrue(result instanceof JobSearchResultActivity);
		// The results load from the stub server after the screen starts, so the test waits. The
		// count title shows the total in parentheses, here 2 matches.
		AppRun.settle(1000);
		assertEquals(Arrays.asList("Java开发工程师", "Android开发工程师"), Screens.values(result, R.id.list, "jobname"));
		assertEquals("(2)", ((TextView) result.findViewById(R.id.count_title)).getText().toString());
	}

	@Test
	public void searchNeedsAConditionAndKeywordsAreCutAtTwentyCharacters() {
		AppRun.server();
		// Empties the static home area fields so the screen opens with no condition set.
		JobSearchHomeParam.mHomeAreaCode = "";
		JobSearchHomeParam.mHomeAreaValue = "";
		Activity search = AppRun.start(JobSearchActivity.class, Screens.intent(JobSearchActivity.class));
		search.findViewById(R.id.SearchButton).performClick();
		AppRun.settle(300);
		assertEquals("请设置至少一个搜索条件", AppRun.tip());
		// A failed check starts no activity, so follow returns null.
		assertEquals(null, AppRun.follow(search));

		EditText keywords = (EditText) search.findViewById(R.id.search_keywords);
		keywords.requestFocus();
		// This text is 22 characters (four copies of a 5-character word plus 2 more). The field
		// keeps the first 20 and shows the limit tip.
		keywords.setText("软件工程师软件工程师软件工程师软件工程师软件");
		AppRun.settle(300);
		assertEquals("软件工程师软件工程师软件工程师软件工程师", keywords.getText().toString());
		assertEquals("关键字最多20个字", AppRun.tip());
	}

	@Test
	public void suggestsKeywordsKeepsTheHistoryAndClearsIt() {
		AppRun.server();
		// Empties the static home area code before the home screen starts.
		JobSearchHomeParam.mHomeAreaCode = "";
		Activity home = AppRun.start(AppHomeActivity.class, Screens.intent(AppHomeActivity.class));
		home.findViewById(R.id.app_home_button_jobsearch_keywords).performClick();
		Activity associate = AppRun.follow(home);
		assertTrue(associate instanceof HomeKeywordsAssociateActivity);
		// Clears whatever history earlier tests left. An empty history still shows one placeholder
		// row.
		associate.findViewById(R.id.list_header_right_button).performClick();
		Screens.confirm(associate, "确定要清空搜索历史吗？");
		assertEquals(Arrays.asList("暂无搜索历史"), Screens.values(associate, R.id.searchResultList, "keyword"));

		EditText keywords = (EditText) associate.findViewById(R.id.search_keywords);
		keywords.setText("");
		// Enter on an empty field gives the tip and starts nothing.
		keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入关键字", AppRun.tip());
		keywords.setText("没有这个词");
		// Suggestions come from the server after a wait. An unknown word yields one row flagged
		// noAssociateSearchRecords, not an empty list.
		AppRun.settle(1000);
		assertTrue(((DataListView) associate.findViewById(R.id.searchResultList)).getItem(0).getBoolean("noAssociateSearchRecords"));
		keywords.setText("数据");
		AppRun.settle(1000);
		assertEquals(Arrays.asList("数据分析师", "东方数据服务有限公司"), Screens.values(associate, R.id.searchResultList, "keyword"));
		Screens.tap((DataListView) associate.findViewById(R.id.searchResultList), "keyword", "数据分析师");
		Activity result = AppRun.follow(associate);
		// Choosing a suggestion opens the results and finishes the suggestion screen, so the next
		// visit below starts a new suggestion activity from home.
		assertTrue(associate.isFinishing());
		AppRun.settle(1000);
		assertEquals(Arrays.asList("数据分析师"), Screens.values(result, R.id.list, "jobname"));

		home.findViewById(R.id.app_home_button_jobsearch_keywords).performClick();
		associate = AppRun.follow(home);
		// The chosen suggestion is now the only history row.
		assertEquals(Arrays.asList("数据分析师"), Screens.values(associate, R.id.searchResultList, "keyword"));
		associate.findViewById(R.id.list_header_right_button).performClick();
		Screens.confirm(associate, "确定要清空搜索历史吗？");
		assertEquals("已清空", AppRun.tip());
		assertEquals(Arrays.asList("暂无搜索历史"), Screens.values(associate, R.id.searchResultList, "keyword"));
	}

	@Test
	public void resultsComeInPagesWithTheirTotalAndAnEmptyResultSaysSo() {
		StubServer server = AppRun.server();
		List<Map<String, String>> extra = new ArrayList<Map<String, String>>();
		// Copies job 400001 eighteen times. With "49990" + (10 + i) for i from 0 to 17, the ids
		// run from 4999010 to 4999027.
		synchronized (server.store()) {
			for (int i = 0; i < 18; i++) {
				Map<String, String> job = new LinkedHashMap<String, String>(server.store().job("400001"));
				job.put("jobid", "49990" + (10 + i));
				extra.add(job);
			}
			server.store().jobs.addAll(extra);
		}
		// The finally block removes the copies even when an assertion fails.
		try {
			JobSearchHomeParam home = new JobSearchHomeParam();
			home.setKeywords("工程师");
			Activity result = search(home);
			DataListView list = (DataListView) result.findViewById(R.id.list);
			// The first page holds 20 rows of the 23 matches, and the 18 copies account for 18 of
			// the 23.
			assertEquals(20, list.getDataCount());
			assertEquals("(23)", ((TextView) result.findViewById(R.id.count_title)).getText().toString());
			// Selecting the last row moves the list to its end, which makes it fetch the next
			// page; after the wait all 23 rows are loaded.
			list.setSelection(list.getDataCount() - 1);
			AppRun.settle(1500);
			assertEquals(23, list.getDataCount());
		} finally {
			synchronized (server.store()) {
				server.store().jobs.removeAll(extra);
			}
		}

		JobSearchHomeParam none = new JobSearchHomeParam();
		none.setKeywords("宇航员");
		Activity empty = search(none);
		// With no match the list is hidden and a message is shown. The re-search button then
		// finishes the results screen.
		assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
		assertTrue(AppRun.texts(empty).contains("没有找到相关职位，试试换个关键字"));
		empty.findViewById(R.id.researchbutton).performClick();
		assertTrue(empty.isFinishing());
	}

	/** The result screen as JobSearchResultActivity.startSearch opens it from the job search (channel 0000). */
	static Activity search(JobSearchHomeParam param) {
		// Sets post channel 0000 before the results screen is created. The query goes in as a
		// detail item under queryParamData.
		new JobSearchAllParam().setPostchannel("0000");
		Intent i = Screens.intent(JobSearchResultActivity.class);
		i.putExtra("queryParamData", param.toDataItemDetail());
		i.putExtra("notFromURL", true);
		Activity result = AppRun.start(JobSearchResultActivity.class, i);
		// Waits for the first page so that callers can read the list at once.
		AppRun.settle(1000);
		return result;
	}

	@Test
	public void appliesToAndFavouritesSelectedJobsOnceLoggedIn() {
		StubServer server = AppRun.server();
		// Logs out first, so the first apply with a job checked asks for login.
		UserCoreInfo.userLogout();
		JobSearchHomeParam home = new JobSearchHomeParam();
		home.setJobarea("020000");
		Activity result = search(home);
		DataListView list = (DataListView) result.findViewById(R.id.list);
		// The first three rows for area 020000, in server order.
		assertEquals(Arrays.asList("400001", "400002", "400004"), Screens.values(list, "jobid").subList(0, 3));
		// Applying with nothing checked gives a tip.
		result.findViewById(R.id.job_apply_button).performClick();
		assertEquals("请先选择职位", AppRun.tip());
		list.getChildAt(0).findViewById(R.id.checkbox).performClick();
		// While a job is checked, the more filter tab refuses to open and asks for the selection
		// to be cleared.
		result.findViewById(R.string.search_result_filter_tab_more).performClick();
		assertEquals("请先取消已选择的职位", AppRun.tip());
		AppRun.settle(400);
		result.findViewById(R.id.job_apply_button).performClick();
		AppRun.settle(300);
		// While logged out, applying opens a dialog whose content asks the user to log in.
		assertEquals("请先登录", AppRun.follow(result).getIntent().getStringExtra("content"));

		// Logs in as user test through the API. The store's row for that login gives the account
		// id used below and in the cleanup.
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
		Map<String, String> user = server.store().userByLogin("test");
		try {
			AppRun.settle(400);
			result.findViewById(R.id.job_apply_button).performClick();
			AppRun.settle(1000);
			// The server recorded the apply, and the list row is marked isapply.
			assertTrue(recorded(server.store().applies, "400001"));
			assertTrue(list.getItem(0).getBoolean("isapply"));

			list.getChildAt(1).findViewById(R.id.checkbox).performClick();
			AppRun.settle(400);
			result.findViewById(R.id.job_favorite_button).performClick();
			AppRun.settle(1000);
			assertTrue(recorded(server.store().favorites, "400002"));

			// a job applied to meanwhile (elsewhere): the server refuses and its message is shown
			Map<String, String> earlier = new LinkedHashMap<String, String>();
			earlier.put("accountid", user.get("accountid"));
			earlier.put("jobid", "400004");
			synchronized (server.store()) {
				server.store().applies.add(earlier);
			}
			list.getChildAt(2).findViewById(R.id.checkbox).performClick();
			AppRun.settle(400);
			result.findViewById(R.id.job_apply_button).performClick();
			AppRun.settle(1000);
			// The server's refusal text is shown in a dialog.
			assertEquals("您已申请过该职位", AppRun.follow(result).getIntent().getStringExtra("content"));
		} finally {
			// For the logged-in account only, removes rows from both applies and favourites whose
			// job id matches 40000[124], that is 400001, 400002 and 400004. It then logs out so
			// later tests start logged out.
			synchronized (server.store()) {
				for (List<Map<String, String>> l : Arrays.asList(server.store().applies, server.store().favorites)) {
					for (java.util.Iterator<Map<String, String>> it = l.iterator(); it.hasNext(); ) {
						Map<String, String> r = it.next();
						if (r.get("accountid").equals(user.get("accountid")) && r.get("jobid").matches("40000[124]")) it.remove();
					}
				}
			}
			UserCoreInfo.userLogout();
		}
	}

	/** whether the server holds the job in the seeded user's list */
	private static boolean recorded(List<Map<String, String>> list, String jobid) {
		for (Map<String, String> r : list) {
			// Counts only rows whose account id is 1000001; a row with any other account id is
			// ignored.
			if ("1000001".equals(r.get("accountid")) && jobid.equals(r.get("jobid"))) return true;
		}
		return false;
	}

	@Test
	public void searchesCampusJobsInTheCampusChannel() {
		AppRun.server();
		JobSearchHomeParam.mHomeAreaCode = "";
		JobSearchHomeParam.mHomeAreaValue = "";
		Activity home = AppRun.start(AppHomeActivity.class, Screens.intent(AppHomeActivity.class));
		((GridView) home.findViewById(R.id.home_gridView)).performItemClick(null, 5, 0);
		Activity campus = AppRun.follow(home);
		campus.findViewById(R.id.edittext_of_campus_recruitment).performClick();
		Activity search = AppRun.follow(campus);
		assertTrue(search instanceof CampusJobSearchActivity);
		assertTrue(AppRun.texts(search).contains("校园招聘搜索"));
		EditText keywords = (EditText) search.findViewById(R.id.search_keywords);
		// The campus search starts with an empty keyword field.
		assertEquals("", keywords.getText().toString());
		keywords.setText("管理");
		keywords.onEditorAction(EditorInfo.IME_ACTION_DONE);
		search.findViewById(R.id.SearchButton).performClick();
		Activity result = AppRun.follow(search);
		AppRun.settle(1000);
		assertEquals(Arrays.asList("管理培训生"), Screens.values(result, R.id.list, "jobname"));
	}

	@Test
	public void pickersTakeOneOrSeveralValuesAndKeepTheDictionaries() {
		AppRun.server();
		Activity search = AppRun.start(JobSearchActivity.class, Screens.intent(JobSearchActivity.class));
		Screens.tap((DataListView) search.findViewById(R.id.searchParaList), "title", "行业类别");
		Activity ind = AppRun.follow(search);
		TextView count = (TextView) ind.findViewById(R.id.muntidataCount);
		// The counter reads selected over maximum, and it shows 1/5 before any tap.
		assertEquals("1/5", count.getText().toString());
		Screens.tap(ind, R.id.dict_data_list, "计算机软件");
		Screens.tap(ind, R.id.dict_data_list, "互联网/电子商务");
		assertEquals(Arrays.asList("计算机软件", "互联网/电子商务"), Screens.values(ind, R.id.munti_data_list, "value"));
		// Tapping a selected value again removes it. After the two taps both are listed, and
		// tapping the first again brings the counter back to 1/5.
		Screens.tap(ind, R.id.dict_data_list, "计算机软件");
		assertEquals("1/5", count.getText().toString());
		// Back with an unsaved change opens a confirmation dialog instead of leaving.
		ind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("内容尚未保存，确定要离开吗？", AppRun.follow(ind).getIntent().getStringExtra("content"));

		Screens.tap((DataListView) search.findViewById(R.id.searchParaList), "title", "工作地点");
		Activity area = AppRun.follow(search);
		assertTrue(AppRun.texts(area).containsAll(Arrays.asList("GPS定位城市", "热门城市", "其他城市")));
		// A province among the hot cities opens a second-level list of its cities, which loads
		// after the wait.
		Screens.tap(area, R.id.hotcity_list, "广东省");
		Activity province = AppRun.follow(area);
		AppRun.settle(500);
		assertEquals(Arrays.asList("广州", "惠州", "东莞"), Screens.values(province, R.id.dict_data_list, "value"));
		Screens.tap(province, R.id.dict_data_list, "广州");
		// The city list's result goes to the area picker first, then the area picker's result goes
		// to the search screen.
		Screens.back(area, province);
		Screens.back(search, area);
		assertEquals("广州", Screens.values(search, R.id.searchParaList, "value").get(0));
		// The province's cities stay cached in the dictionary database under dd_jobarea, with the
		// key 030000$ plus the language status, URL-encoded.
		assertTrue(AppCoreInfo.getDictDB().getDictCache("dd_jobarea", UrlEncode.encode("030000$" + AppLanguageUtil.getLanguageStatus())) != null);
	}
}
