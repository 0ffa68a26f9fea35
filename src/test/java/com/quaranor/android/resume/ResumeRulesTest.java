/*
 * Checks the limits the resume forms enforce, each on a fresh user with a copy of the seeded
 * resume. These cover required-field marks and a date-order error on the education form, the cap
 * on work records, the 1000-character description limit, and the salary range and tag rules on the
 * intention screens. Where the code allows, each refused action is checked two ways: by the tip or
 * dialog text, and by the stub store staying unchanged.
 */
package com.quaranor.android.resume;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The resume forms' rules: required fields marked, limits, and the server's field errors merged in. */
@RunWith(RobolectricTestRunner.class)
public class ResumeRulesTest {

	@Test
	public void requiredFieldsAreMarkedAndServerFieldErrorsMergedIn() {
		String id = ResumeRun.loginWithResume("rule1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_education);
		list.findViewById(R.id.add_exp).performClick();
		Activity form = AppRun.follow(list);
		// Saving the empty form marks all five required fields with their tip texts and adds no
		// record, so the seeded record stays the only one.
		form.findViewById(R.id.rightButton).performClick();
		AppRun.settle(500);
		assertTrue(AppRun.texts(form).containsAll(asList(form.getString(R.string.resume_eduinfo_tips_starttime),
				form.getString(R.string.resume_eduinfo_tips_endtime), form.getString(R.string.resume_eduinfo_tips_schoolname),
				form.getString(R.string.resume_eduinfo_tips_degreename), form.getString(R.string.resume_eduinfo_tips_major))));
		assertEquals(1, ResumeRun.parts(id, "eduexp").size());
		ResumeRun.tap(form, R.string.resume_eduinfo_title_fromtime);
		ResumeRun.month(2016, 9);
		ResumeRun.tap(form, R.string.resume_eduinfo_title_timeto);
		// The end month 2012-06 comes before the start 2016-09, so the save is refused with the
		// order message and the form stays open.
		ResumeRun.month(2012, 6);
		ResumeRun.type(form, R.string.resume_eduinfo_title_schoolname, "复旦大学");
		ResumeRun.tap(form, R.string.resume_eduinfo_title_degreename);
		ResumeRun.choose(form, "本科");
		ResumeRun.tap(form, R.string.resume_eduinfo_title_majorname);
		ResumeRun.choose(form, "工学", "计算机科学与技术");
		ResumeRun.save(form);
		assertTrue(AppRun.texts(form).contains("结束时间不能早于开始时间"));
		assertEquals(1, ResumeRun.parts(id, "eduexp").size());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void limitsOfCountAndDescriptionLength() {
		String id = ResumeRun.loginWithResume("rule2");
		Map<String, String> work = ResumeRun.parts(id, "workexp").get(0);
		// Nineteen copies of the seeded work record join the one it already has, making 20, which
		// the add button then refuses.
		for (int i = 0; i < 19; i++) ResumeRun.server.store().resumeParts.add(new LinkedHashMap<String, String>(work));
		Activity center = ResumeRun.center();
		Activity list = ResumeRun.part(center, R.id.resume_home_exp);
		list.findViewById(R.id.add_exp).performClick();
		AppRun.settle(300);
		assertEquals(list.getString(R.string.resume_student_work_max_count_tip), AppRun.tip());
		// follow returns null, showing that the add button started no form.
		assertNull(AppRun.follow(list));

		ResumeRun.row((ListView) list.findViewById(R.id.list), "云帆软件有限公司");
		Activity form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_traininginfo_title_workdesc);
		Activity desc = AppRun.follow(form);
		StringBuilder longText = new StringBuilder();
		// The text is 1001 characters, one past the limit, so the counter reads 1001/1000.
		for (int i = 0; i < 1001; i++) longText.append('字');
		((EditText) desc.findViewById(R.id.descriptionedit)).setText(longText);
		ResumeRun.save(desc);
		assertTrue(AppRun.texts(desc).contains("1001/1000"));
		assertEquals("不能超过1000字", ResumeRun.message(ResumeRun.dialog(desc)));
		// The original record's text is unchanged, so the over-long save never reached the store.
		assertEquals("负责移动客户端开发。", work.get("workdesc"));
	}

	@Test
	public void limitsOfSalaryRangeAndTags() {
		ResumeRun.loginWithResume("rule3");
		Activity form = ResumeRun.part(ResumeRun.center(), R.id.resume_home_intention);
		ResumeRun.tap(form, R.string.resume_intentinfo_title_expectsalary);
		Activity picker = AppRun.follow(form);
		picker.findViewById(R.id.rightButton).performClick();
		Activity custom = AppRun.follow(picker);
		((EditText) custom.findViewById(R.id.salary_down)).setText("12000");
		((EditText) custom.findViewById(R.id.salary_up)).setText("8000");
		// A lower bound of 12000 above an upper bound of 8000 brings the range tip, and clearing
		// the lower bound then brings the missing-bound tip.
		custom.findViewById(R.id.rightButton).performClick();
		assertEquals(custom.getString(R.string.resume_normal_except_salary_tips), ResumeRun.message(ResumeRun.dialog(custom)));
		((EditText) custom.findViewById(R.id.salary_down)).setText("");
		custom.findViewById(R.id.rightButton).performClick();
		assertEquals(custom.getString(R.string.resume_normal_except_salary_tips_write_down), ResumeRun.message(ResumeRun.dialog(custom)));

		ResumeRun.tap(form, R.string.resume_intentinfo_title_personaltag);
		Activity tags = AppRun.follow(form);
		EditText tag = (EditText) tags.findViewById(R.id.tag_et);
		// Thirteen characters are typed, and the field keeps the first twelve and shows the length
		// tip.
		tag.setText("一二三四五六七八九十一二三");
		AppRun.settle(300);
		assertEquals("一二三四五六七八九十一二", tag.getText().toString());
		assertEquals(tags.getString(R.string.resume_intentinfo_person_tag_content_max_length_tip), AppRun.tip());
		// Java is one of the two seeded tags, so adding it again is refused as a repeat.
		tag.setText("Java");
		tags.findViewById(R.id.add_tag_bt).performClick();
		AppRun.settle(300);
		assertEquals(tags.getString(R.string.resume_intentinfo_persontag_repeated_hint), AppRun.tip());
		// Eight new tags bring the count from two to ten, so the eleventh is refused with the max
		// tip.
		for (int i = 0; i < 8; i++) {
			tag.setText("标签" + i);
			tags.findViewById(R.id.add_tag_bt).performClick();
		}
		tag.setText("第十一个");
		tags.findViewById(R.id.add_tag_bt).performClick();
		AppRun.settle(300);
		assertEquals(tags.getString(R.string.resume_intentinfo_person_tag_max_length_tip), AppRun.tip());
	}
}
