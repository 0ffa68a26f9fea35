package com.quaranor.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.db.DataCacheModule;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.pages.salaryquery.SalaryQueryActivity;
import com.quaranor.android.pages.salaryquery.SalaryQueryReportActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The salary query: its fields checked in order, the report the server computes from its jobs, its errors. */
@RunWith(RobolectricTestRunner.class)
public class SalaryQueryTest {

	/** From the centre: each empty field is named in turn; filled in, the report of the peers' salaries shows. */
	@Test
	public void queryMySalaryReport() {
		MyRun.server(true);
		Activity my = AppRun.start(My51JobActivity.class, null);
		MyRun.click(my, R.id.my51job_center_list, 1);
		Activity form = AppRun.follow(my);
		assertTrue(String.valueOf(form), form instanceof SalaryQueryActivity);
		assertEquals(form.getString(R.string.salaryquery_home_tips_select_industry), MyRun.text(search(form)));
		pick(form, 0, "上海");
		pick(form, 1, "计算机软件");
		assertEquals(form.getString(R.string.salaryquery_home_tips_select_funtype), MyRun.text(search(form)));
		pick(form, 2, "计算机/互联网", "软件工程师");
		assertEquals(form.getString(R.string.salaryquery_home_tips_select_cotype), MyRun.text(search(form)));
		pick(form, 3, "民营公司");
		assertEquals(form.getString(R.string.salaryquery_home_tips_select_salary), MyRun.text(search(form)));
		salary(form, "160000");
		Activity report = search(form);
		assertTrue(report instanceof SalaryQueryReportActivity);
		AppRun.settle(2000);
		List<String> texts = AppRun.texts(report);
		// the peers: the Shanghai software jobs of private software companies, 10-15K a month
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("市场薪酬范围：120000 - 180000元/年",
				"你的薪酬超过了100%的同类人群", "你的年薪：160000元", "计算机软件", "软件工程师", "民营公司", "160000元/年")));
		// a later salary is the one queried, and the 8-digit limit holds after the picks re-bound the row
		salary(form, "100000");
		report = search(form);
		AppRun.settle(2000);
		assertTrue(AppRun.texts(report).toString(), AppRun.texts(report).containsAll(java.util.Arrays.asList("你的年薪：100000元", "100000元/年")));
		salary(form, "123456789");
		assertEquals(form.getString(R.string.resume_basicinfo_limit_input), AppRun.tip());
	}

	/** Logged out, the query (the last one, which the form keeps) asks to log in first. */
	@Test
	public void theQueryAsksToLogInFirst() {
		MyRun.server(false);
		Activity form = savedForm();
		salary(form, "160000");
		assertEquals(form.getString(R.string.usermanager_login_tips_should_login), MyRun.text(search(form)));
	}

	/** A salary the server refuses shows its message on the error page, with a retry. */
	@Test
	public void aRefusedQueryShowsTheServersMessage() {
		MyRun.server(true);
		Activity form = savedForm();
		salary(form, "0");
		Activity report = search(form);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(report).toString(), AppRun.texts(report).containsAll(java.util.Arrays.asList("请填写正确的年薪", "重试")));
		assertFalse(report.findViewById(R.id.content_page).isShown());
	}

	/** Turned while the report still loads (no report saved yet), the screen asks again and shows the report. */
	@Test
	public void aReportTurnedWhileLoadingStillShows() {
		MyRun.server(true);
		Activity form = savedForm();
		salary(form, "160000");
		form.findViewById(R.id.SearchButton).performClick();
		AppRun.settle(300);
		Intent next = shadowOf(form).getNextStartedActivity();
		ActivityController<SalaryQueryReportActivity> report = Robolectric.buildActivity(SalaryQueryReportActivity.class, next).setup();
		report.recreate();
		AppRun.settle(2000);
		List<String> texts = AppRun.texts(report.get());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("你的年薪：160000元", "160000元/年")));
		report.pause().stop().destroy();
	}

	/** The query form, opened again with the fields of the last query but the salary. */
	private static Activity savedForm() {
		DataItemDetail form = new DataItemDetail();
		String[] fields = {"area", "020000", "上海", "industry", "01", "计算机软件", "function", "0106", "软件工程师", "cotype", "04", "民营公司"};
		for (int i = 0; i < fields.length; i += 3) {
			form.setStringValue(fields[i], fields[i + 1]);
			form.setStringValue("text_" + fields[i], fields[i + 2]);
		}
		DataCacheModule.saveItemCache("CACHE_SALARY_QUERY_PARAM", "FormData", form);
		return AppRun.start(SalaryQueryActivity.class, null);
	}

	/** Clicks the query button; the screen it opens: an alert or the report. */
	private static Activity search(Activity form) {
		form.findViewById(R.id.SearchButton).performClick();
		AppRun.settle(300);
		return AppRun.follow(form);
	}

	/** Types the yearly salary, the field focused first as the user's tap does. */
	private static void salary(Activity form, String yuan) {
		EditText field = (EditText) form.findViewById(R.id.yearly_salary_numb);
		field.requestFocus();
		field.setText(yuan);
		AppRun.settle(300);
	}

	/** Picks a row's value in the dictionary picker, level by level, as the user taps it. */
	private static void pick(Activity form, int row, String... values) {
		MyRun.click(form, R.id.searchParaList, row);
		Activity[] levels = new Activity[values.length + 1];
		levels[0] = form;
		for (int l = 0; l < values.length; l++) {
			levels[l + 1] = AppRun.follow(levels[l]);
			int id = levels[l + 1].findViewById(R.id.hotcity_list) != null ? R.id.hotcity_list : R.id.dict_data_list;
			DataListView list = (DataListView) levels[l + 1].findViewById(id);
			for (int i = 0; i < list.getDataCount(); i++) {
				if (values[l].equals(list.getItem(i).getString("value"))) {
					MyRun.click(levels[l + 1], id, i);
					break;
				}
			}
		}
		for (int l = values.length; l > 0; l--) MyRun.back(levels[l], levels[l - 1]);
	}
}
