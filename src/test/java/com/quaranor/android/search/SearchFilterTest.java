/*
 * Tests the filters on the job results screen, each starting from a results screen opened through
 * JobSearchTest.search, mostly for area 020000 shown as 上海. A test clicks a filter tab, follows
 * the activity it starts and taps rows through Screens. It then hands that activity's result back
 * with Screens.back before reading the job names and the tab's label. The results change only once
 * the filter's result reaches the results activity, so every check of the list comes after
 * Screens.back.
 */
package com.quaranor.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.jobsearch.JobSearchFilterActivity;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.jobsearch.JobSearchLocationFilterActivity;
import com.quaranor.android.pages.jobsearch.KeywordsEliminateActivity;
import com.quaranor.android.ui.picker.MutiDataDictFilterPicker;
import com.cysanix.lib_v1.list.DataListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result list's filters: location (district, landmark, nearby, subway), salary, the "more" filters, excluded keywords. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

	/**
	 * Starts the stub server and opens the results for area 020000 with the display name 上海.
	 */
	private static Activity shanghai() {
		AppRun.server();
		JobSearchHomeParam home = new JobSearchHomeParam();
		home.setJobarea("020000");
		home.setText_jobarea("上海");
		return JobSearchTest.search(home);
	}

	/**
	 * Clicks the tab whose view id is the given resource id, follows the activity the click starts
	 * and waits for it to load.
	 */
	private static Activity tab(Activity result, int title) {
		result.findViewById(title).performClick();
		Activity next = AppRun.follow(result);
		AppRun.settle(1000);
		return next;
	}

	/**
	 * Reads the label view inside a tab, found by the same id that tab() clicks.
	 */
	private static String tabText(Activity result, int title) {
		return ((TextView) result.findViewById(title).findViewById(R.id.textView)).getText().toString();
	}

	private static java.util.List<String> jobs(Activity result) {
		return Screens.values(result, R.id.list, "jobname");
	}

	@Test
	public void filtersByDistrictLandmarkNearbyAndSubway() {
		Activity result = shanghai();
		Activity loc = tab(result, R.string.util_location_default_area_name);
		assertTrue(loc instanceof JobSearchLocationFilterActivity);
		// The left column lists the city, nearby, hot landmarks and then the districts.
		assertEquals(Arrays.asList("上海", "附近", "热门地标", "浦东新区", "徐汇区", "静安区"), Screens.values(loc, R.id.left_listView, "value"));
		Screens.tap(loc, R.id.left_listView, "浦东新区");
		AppRun.settle(1000);
		assertEquals(Arrays.asList("浦东新区", "陆家嘴", "张江"), Screens.values(loc, R.id.landmark_listView, "value"));
		// The district's own name heads the landmark column, and tapping it picks the whole
		// district.
		Screens.tap(loc, R.id.landmark_listView, "浦东新区");
		Screens.back(result, loc);
		assertEquals(Arrays.asList("Java开发工程师", "Android开发工程师", "软件测试工程师"), jobs(result));
		assertEquals("浦东新区", tabText(result, R.string.util_location_default_area_name));

		loc = tab(result, R.string.util_location_default_area_name);
		Screens.tap(loc, R.id.left_listView, "徐汇区");
		AppRun.settle(1000);
		Screens.tap(loc, R.id.landmark_listView, "徐家汇");
		Screens.back(result, loc);
		assertEquals(Arrays.asList("数据分析师", "运维实习生", "网络安全工程师"), jobs(result));

		loc = tab(result, R.string.util_location_default_area_name);
		Screens.tap(loc, R.id.left_listView, "附近");
		AppRun.settle(1000);
		// Nearby offers four radii. The tab label then joins 附近 with the chosen radius, for
		// example 附近10公里.
		assertEquals(Arrays.asList("1公里", "3公里", "5公里", "10公里"), Screens.values(loc, R.id.landmark_listView, "value"));
		Screens.tap(loc, R.id.landmark_listView, "10公里");
		Screens.back(result, loc);
		assertEquals("附近10公里", tabText(result, R.string.util_location_default_area_name));
		assertEquals(Arrays.asList("数据分析师", "运维实习生", "网络安全工程师"), jobs(result));

		loc = tab(result, R.string.util_location_default_area_name);
		// The right header button switches the location screen to subway lines, listed after the
		// city.
		loc.findViewById(R.id.common_detail_right_btn).performClick();
		AppRun.settle(1000);
		assertEquals(Arrays.asList("上海", "地铁2号线"), Screens.values(loc, R.id.left_listView, "value"));
		Screens.tap(loc, R.id.left_listView, "地铁2号线");
		AppRun.settle(1000);
		Screens.tap(loc, R.id.subway_listView, "张江高科");
		Screens.back(result, loc);
		assertEquals(Arrays.asList("Java开发工程师", "Android开发工程师", "软件测试工程师"), jobs(result));
	}

	@Test
	public void anAreaWithoutLocationsShowsTheServersMessage() {
		AppRun.server();
		JobSearchHomeParam home = new JobSearchHomeParam();
		home.setJobarea("030200");
		home.setText_jobarea("广州");
		Activity result = JobSearchTest.search(home);
		result.findViewById(R.string.util_location_default_area_name).performClick();
		AppRun.settle(300);
		assertEquals("该城市暂不支持按地点筛选", AppRun.tip());
		assertEquals(null, AppRun.follow(result));
	}

	@Test
	public void filtersBySalaryAndTheMoreFiltersAndClearsThem() {
		Activity result = shanghai();
		Activity salary = tab(result, R.string.search_result_filter_tab_salary_range);
		assertTrue(salary instanceof MutiDataDictFilterPicker);
		DataListView rows = (DataListView) salary.findViewById(R.id.dict_data_list);
		// Each salary row carries a job count from the server; the 1-1.5万/月 row has 2.
		assertEquals("2", rows.getItem(Screens.values(rows, "value").indexOf("1-1.5万/月")).getString("jobcount"));
		// Of six taps, the first five fill the five allowed places and the sixth is refused with a
		// tip. The next loop untaps those five, leaving none, so tapping 1-1.5万/月 afterwards gives
		// 1/5.
		for (String s : new String[] {"4000元/月以下", "4000-5999元/月", "6000-7999元/月", "8000-9999元/月", "1.5-2万/月", "2万/月以上"}) {
			Screens.tap(rows, "value", s);
		}
		assertEquals("最多只能选择5项", AppRun.tip());
		for (String s : new String[] {"4000元/月以下", "4000-5999元/月", "6000-7999元/月", "8000-9999元/月", "1.5-2万/月"}) {
			Screens.tap(rows, "value", s);
		}
		Screens.tap(rows, "value", "1-1.5万/月");
		assertEquals("1/5", ((TextView) salary.findViewById(R.id.muti_selected_count)).getText().toString());
		salary.findViewById(R.id.rightButton).performClick();
		Screens.back(result, salary);
		assertEquals(Arrays.asList("Java开发工程师", "Android开发工程师"), jobs(result));
		assertEquals("1-1.5万/月", tabText(result, R.string.search_result_filter_tab_salary_range));

		Activity more = tab(result, R.string.search_result_filter_tab_more);
		assertTrue(more instanceof JobSearchFilterActivity);
		Screens.tap((DataListView) more.findViewById(R.id.searchParaList), "title", "工作年限");
		Activity years = AppRun.follow(more);
		AppRun.settle(1000);
		Screens.tap(years, R.id.dict_data_list, "3-5年");
		years.findViewById(R.id.rightButton).performClick();
		// The years picker returns to the more screen, and only the more screen's commit returns
		// to the results.
		Screens.back(more, years);
		more.findViewById(R.id.commit_button).performClick();
		Screens.back(result, more);
		assertEquals(Arrays.asList("Java开发工程师"), jobs(result));
		// The more tab's label marks that a filter is set, and it goes back to 更多 once the filters
		// are cleared.
		assertEquals("更多(已筛选)", tabText(result, R.string.search_result_filter_tab_more));

		more = tab(result, R.string.search_result_filter_tab_more);
		assertTrue(Screens.values(more, R.id.searchParaList, "value").contains("3-5年"));
		more.findViewById(R.id.rightButton).performClick();
		// Clearing asks for confirmation first. The cleared state reaches the results only after
		// commit.
		Screens.confirm(more, "确定要清空筛选条件吗？");
		assertEquals("已清空", AppRun.tip());
		assertTrue(!Screens.values(more, R.id.searchParaList, "value").contains("3-5年"));
		more.findViewById(R.id.commit_button).performClick();
		Screens.back(result, more);
		assertEquals(Arrays.asList("Java开发工程师", "Android开发工程师"), jobs(result));
		assertEquals("更多", tabText(result, R.string.search_result_filter_tab_more));
	}

	@Test
	public void excludesKeywordsWithTheChecksItMakes() {
		Activity result = shanghai();
		Activity more = tab(result, R.string.search_result_filter_tab_more);
		Screens.tap((DataListView) more.findViewById(R.id.searchParaList), "title", "排除关键字");
		Activity exclude = AppRun.follow(more);
		assertTrue(exclude instanceof KeywordsEliminateActivity);
		EditText word = (EditText) exclude.findViewById(R.id.keyword_et);
		// Adding with an empty field gives a tip.
		exclude.findViewById(R.id.add_keyword_bt).performClick();
		assertEquals("请输入要排除的关键字", AppRun.tip());
		word.setText("c++");
		exclude.findViewById(R.id.add_keyword_bt).performClick();
		// A keyword with other characters is refused, and the field is emptied.
		assertEquals("关键字只能包含中文、字母和数字", AppRun.tip());
		assertEquals("", word.getText().toString());
		word.setText("abcdefghijklmn");
		AppRun.settle(200);
		assertEquals("关键字过长", AppRun.tip());
		// Fourteen letters were typed; the field keeps 12 and shows the tip.
		assertEquals("abcdefghijkl", word.getText().toString());
		// Only three keywords are added: the fourth meets the limit tip, so the saved value joins
		// three with commas.
		for (String w : new String[] {"Android", "测试", "运维", "销售"}) {
			word.setText(w);
			exclude.findViewById(R.id.add_keyword_bt).performClick();
		}
		assertEquals("排除关键字已达上限", AppRun.tip());
		// Back with unsaved changes opens a dialog. The test leaves it unanswered and saves with
		// the right button instead.
		exclude.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity ask = AppRun.follow(exclude);
		assertEquals("排除关键字已修改，确定不保存并返回吗？", ask.getIntent().getStringExtra("content"));
		exclude.findViewById(R.id.rightButton).performClick();
		Screens.back(more, exclude);
		assertTrue(Screens.values(more, R.id.searchParaList, "value").contains("Android,测试,运维"));
		more.findViewById(R.id.commit_button).performClick();
		Screens.back(result, more);
		// With Android, 测试 and 运维 excluded, two jobs remain.
		assertEquals(Arrays.asList("Java开发工程师", "数据分析师"), jobs(result));
	}

	/** A keyword with the space a keyboard leaves after it is added without the space. */
	@Test
	public void excludesAKeywordWithATrailingSpace() {
		Activity more = tab(shanghai(), R.string.search_result_filter_tab_more);
		Screens.tap((DataListView) more.findViewById(R.id.searchParaList), "title", "排除关键字");
		Activity exclude = AppRun.follow(more);
		((EditText) exclude.findViewById(R.id.keyword_et)).setText("Android ");
		exclude.findViewById(R.id.add_keyword_bt).performClick();
		exclude.findViewById(R.id.rightButton).performClick();
		Screens.back(more, exclude);
		assertTrue(Screens.values(more, R.id.searchParaList, "value").contains("Android"));
	}
}
