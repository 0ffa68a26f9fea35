/*
 * Exercises each resume form that the resume center opens, for a user who holds a copy of a seeded
 * resume, so every test starts from the same work, education and tag records. Each test opens a
 * list or form through ResumeRun.part and drives it with the ResumeRun helpers that tap rows, fill
 * dialogs and walk pickers. It then checks the stub store and, in places, the screen texts. Child
 * screens are only followed and never really return, so each return goes through ResumeRun.back,
 * which delivers the child's result and resumes the parent so lists reload.
 */
package com.quaranor.android.resume;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.cysanix.lib_v1.data.DataItemResult;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormBasicActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeFormWorkActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeJobIntentionActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusInfoActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListEduActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListProjectActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListWorkActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The resume's forms, reached from the resume center. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFormsTest {

	@Test
	public void editsAddsAndDeletesWorkExperience() {
		// loginWithResume returns the new copy's userid. The seeded copy holds one work record,
		// which is why the added one is read at index 1 below.
		String id = ResumeRun.loginWithResume("work1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_exp);
		assertTrue(list instanceof ResumeListWorkActivity);
		ListView rows = (ListView) list.findViewById(R.id.list);
		ResumeRun.row(rows, "云帆软件有限公司");
		Activity form = AppRun.follow(list);
		assertTrue(form instanceof ResumeFormWorkActivity);
		// The seeded record's texts appear on the form, which shows the row opened that record
		// rather than an empty form.
		assertTrue(AppRun.texts(form).containsAll(asList("2018-07", "至今", "150-500人")));
		ResumeRun.type(form, R.string.resume_traininginfo_title_company, "星河科技有限公司");
		ResumeRun.type(form, R.string.resume_traininginfo_title_department, "平台部");
		ResumeRun.save(form);
		assertEquals("保存成功", AppRun.tip());
		// The edit overwrites the first work record in place instead of adding one.
		assertEquals("星河科技有限公司", ResumeRun.parts(id, "workexp").get(0).get("coname"));
		assertEquals("平台部", ResumeRun.parts(id, "workexp").get(0).get("department"));
		ResumeRun.back(list, form);

		list.findViewById(R.id.add_exp).performClick();
		form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_workinfo_title_starttime);
		ResumeRun.month(2016, 3);
		ResumeRun.tap(form, R.string.resume_workinfo_title_endtime);
		ResumeRun.month(2018, 6);
		ResumeRun.type(form, R.string.resume_traininginfo_title_company, "远山网络");
		// The post picker is walked by hand: first the function screen, then its sub-level screen,
		// each returned with back in reverse order.
		ResumeRun.tap(form, R.string.resume_traininginfo_title_post);
		Activity fun = AppRun.follow(form);
		ResumeRun.pick(fun, "计算机/互联网");
		Activity sub = AppRun.follow(fun);
		ResumeRun.pick(sub, "软件工程师");
		ResumeRun.back(fun, sub);
		ResumeRun.back(form, fun);
		ResumeRun.describe(form, R.string.resume_traininginfo_title_workdesc, "负责网站开发。");
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		// Months are stored with a dash, as 2016-03, while the list shows 2016/03, as checked
		// next.
		assertEquals("[2016-03, 2018-06, 远山网络, 0106, 软件工程师, 负责网站开发。]", ResumeRun.fields(
				ResumeRun.parts(id, "workexp").get(1), "timefrom", "timeto", "coname", "funtype", "position", "workdesc"));
		assertTrue(AppRun.texts(list).containsAll(asList("远山网络", "2016/03", "2018/06")));

		// A long press on row 1 opens the operation dialog. Option 0 is delete, which asks for
		// confirmation before the record goes.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		AppRun.settle(300);
		ResumeRun.option(0);
		Activity confirm = ResumeRun.dialog(list);
		assertEquals(list.getString(R.string.resume_worklist_confirm_delete), ResumeRun.message(confirm));
		ResumeRun.yes(confirm);
		assertEquals(1, ResumeRun.parts(id, "workexp").size());
		// The same ListView fetched earlier now holds one row, matching the store.
		assertEquals(1, rows.getAdapter().getCount());
	}

	/** A company name with spaces, as typed into the work form, still brings its suggestion. */
	@Test
	public void suggestsACompanyNameWithSpaces() {
		String id = ResumeRun.loginWithResume("assoc1");
		// The stored company name is changed directly in the stub store, and the keyword call then
		// runs without any screen.
		ResumeRun.parts(id, "workexp").get(0).put("coname", "Star River Tech");
		// The query is the name's trailing words, River Tech, and the first suggestion returned
		// must be the full spaced name.
		DataItemResult r = ApiResume.get_associate_keyword("River Tech", "coname");
		assertEquals("Star River Tech", r.getItem(0).getString("keyword"));
	}

	/** In the real text layout (NATIVE), where typing makes the form's list re-measure: the typed values are kept and saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editsBasicInfoAndThePhoto() throws Exception {
		String id = ResumeRun.loginWithResume("basic1");
		Activity form = ResumeRun.part(ResumeRun.center(), R.id.resume_home_information);
		assertTrue(form instanceof ResumeFormBasicActivity);
		assertTrue(AppRun.texts(form).containsAll(asList("张三", "1995-06-01", "上海")));
		form.findViewById(R.id.resume_home_summary_head_layout).performClick();
		ResumeRun.option(1);
		// Option 1 of the photo dialog starts a pick intent for a result, and the intent is read
		// here instead of being handled by a gallery.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		// A 270 by 330 light-grey JPEG is written to a temp file and returned as the picked image.
		Bitmap b = Bitmap.createBitmap(270, 330, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.LTGRAY);
		b.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		// The crop request names its output file in EXTRA_OUTPUT. The test writes the same bitmap
		// there, so the crop step hands on an unchanged 270 by 330 image.
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		b.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cropped.getPath()));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		AppRun.settle(1000);
		assertEquals("照片上传成功", AppRun.tip());
		byte[] sent = ResumeRun.server.store().resumePhotos.get(id);
		Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// Decoding the bytes the server received shows that the upload kept the 270x330 size
		// through both pick and crop.
		assertEquals("270x330", uploaded.getWidth() + "x" + uploaded.getHeight());

		form.findViewById(R.id.resume_home_summary_head_layout).performClick();
		// Option 2 removes the photo after a confirm dialog, and the store then has no photo for
		// this userid.
		ResumeRun.option(2);
		ResumeRun.yes(ResumeRun.dialog(form));
		assertEquals(null, ResumeRun.server.store().resumePhotos.get(id));

		ResumeRun.type(form, R.string.resume_basicinfo_title_name, "张三丰");
		ResumeRun.type(form, R.string.resume_basicinfo_title_idcard, "310101199506010011");
		ResumeRun.type(form, R.string.resume_basicinfo_title_yaer_salary, "150000");
		ResumeRun.save(form);
		assertEquals("保存成功", AppRun.tip());
		assertEquals("[张三丰, 310101199506010011, 150000]", ResumeRun.fields(ResumeRun.resume(id), "name", "idcard", "yearsalary"));
		// A successful save closes the basic form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void addsEditsAndDeletesEducation() {
		String id = ResumeRun.loginWithResume("edu1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_education);
		assertTrue(list instanceof ResumeListEduActivity);
		list.findViewById(R.id.add_exp).performClick();
		Activity form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_eduinfo_title_fromtime);
		ResumeRun.month(2018, 9);
		ResumeRun.tap(form, R.string.resume_eduinfo_title_timeto);
		ResumeRun.month(2021, 6);
		ResumeRun.type(form, R.string.resume_eduinfo_title_schoolname, "复旦大学");
		ResumeRun.tap(form, R.string.resume_eduinfo_title_degreename);
		ResumeRun.choose(form, "硕士");
		ResumeRun.tap(form, R.string.resume_eduinfo_title_majorname);
		ResumeRun.choose(form, "工学", "计算机科学与技术");
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		// The seeded resume has one education record, so the new one is read at index 1.
		assertEquals("[2018-09, 2021-06, 复旦大学, 04, 0101]", ResumeRun.fields(
				ResumeRun.parts(id, "eduexp").get(1), "timefrom", "timeto", "schoolname", "degree", "major"));
		ListView rows = (ListView) list.findViewById(R.id.list);

		// The seeded school's row is opened and its name replaced, and the record keeps index 0 in
		// the store.
		ResumeRun.row(rows, "上海理工大学");
		form = AppRun.follow(list);
		ResumeRun.type(form, R.string.resume_eduinfo_title_schoolname, "上海交通大学");
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		assertEquals("上海交通大学", ResumeRun.parts(id, "eduexp").get(0).get("schoolname"));

		// List row 1 holds the edited seeded school here: after deleting it, only the new school
		// remains. The row view is passed as null.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		ResumeRun.option(0);
		ResumeRun.yes(ResumeRun.dialog(list));
		assertEquals(1, ResumeRun.parts(id, "eduexp").size());
		assertEquals("复旦大学", ResumeRun.parts(id, "eduexp").get(0).get("schoolname"));
	}

	@Test
	public void setsTheJobIntentionWithCustomSalaryTagsAndSelfEvaluation() {
		String id = ResumeRun.loginWithResume("intent1");
		Activity form = ResumeRun.part(ResumeRun.center(), R.id.resume_home_intention);
		assertTrue(form instanceof ResumeJobIntentionActivity);
		ResumeRun.tap(form, R.string.resume_intentinfo_title_expectsalary);
		Activity picker = AppRun.follow(form);
		// The picker's right button opens the custom salary screen. After confirming, the results
		// go back from custom to picker, then from picker to form.
		picker.findViewById(R.id.rightButton).performClick();
		Activity custom = AppRun.follow(picker);
		((EditText) custom.findViewById(R.id.salary_down)).setText("8000");
		((EditText) custom.findViewById(R.id.salary_up)).setText("12000");
		custom.findViewById(R.id.rightButton).performClick();
		ResumeRun.back(picker, custom);
		ResumeRun.back(form, picker);

		ResumeRun.tap(form, R.string.resume_intentinfo_title_personaltag);
		Activity tags = AppRun.follow(form);
		((EditText) tags.findViewById(R.id.tag_et)).setText("细心");
		tags.findViewById(R.id.add_tag_bt).performClick();
		AppRun.settle(300);
		// The tag screen shows the two seeded tags, the new one, and the count 3/10.
		assertTrue(AppRun.texts(tags).containsAll(asList("Java", "Android", "细心", "3/10")));
		tags.findViewById(R.id.rightButton).performClick();
		ResumeRun.back(form, tags);

		ResumeRun.describe(form, R.string.resume_intentinfo_title_selfinfo, "踏实肯干。");
		// The form shows the range as 8000-12000, the five-character self text as 已填写5字, and the
		// three tags as 已添加3个.
		assertTrue(AppRun.texts(form).containsAll(asList("8000-12000", "已填写5字", "已添加3个")));
		ResumeRun.save(form);
		assertEquals("保存成功", AppRun.tip());
		// Tags are stored as one space-joined resumekey, in the order shown.
		assertEquals("[8000-12000, Java Android 细心, 踏实肯干。]",
				ResumeRun.fields(ResumeRun.resume(id), "expectsalary", "resumekey", "selfinfo"));
	}

	@Test
	public void addsAProjectLinkedToAWorkExperience() {
		String id = ResumeRun.loginWithResume("proj1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_project);
		assertTrue(list instanceof ResumeListProjectActivity);
		list.findViewById(R.id.add_exp).performClick();
		Activity form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_projectinfo_title_starttime);
		ResumeRun.month(2019, 3);
		ResumeRun.type(form, R.string.resume_projectinfo_title_project_name, "招聘客户端");
		ResumeRun.describe(form, R.string.resume_projectinfo_title_projectdesc, "移动端重构。");
		// This row opens the list of existing work records to link. Picking a row and confirming
		// marks the form 已关联.
		ResumeRun.tap(form, R.string.resume_relate_existed_worklist_title_edit);
		Activity works = AppRun.follow(form);
		ResumeRun.row((ListView) works.findViewById(R.id.list), "云帆软件有限公司");
		works.findViewById(R.id.rightButton).performClick();
		ResumeRun.back(form, works);
		assertTrue(AppRun.texts(form).contains("已关联"));
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		// The link is stored as workcompname, which holds the linked work record's company.
		assertEquals("[2019-03, 招聘客户端, 移动端重构。, 云帆软件有限公司]", ResumeRun.fields(
				ResumeRun.parts(id, "project").get(0), "timefrom", "projectname", "describe", "workcompname"));
		assertTrue(AppRun.texts(list).contains("招聘客户端"));
		ListView rows = (ListView) list.findViewById(R.id.list);
		// With only one project, row 0 is that project, and deleting it empties the project part.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ResumeRun.option(0);
		ResumeRun.yes(ResumeRun.dialog(list));
		assertEquals(0, ResumeRun.parts(id, "project").size());
	}

	@Test
	public void addsCampusAwardsAndDuties() {
		String id = ResumeRun.loginWithResume("campus1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_school);
		assertTrue(list instanceof ResumeListCampusInfoActivity);
		list.findViewById(R.id.add_exp).performClick();
		Activity form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_awardinfo_title_time);
		ResumeRun.month(2016, 5);
		ResumeRun.type(form, R.string.resume_awardinfo_title_awards, "一等奖学金");
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		assertEquals("[2016-05, 一等奖学金]", ResumeRun.fields(ResumeRun.parts(id, "stuaward").get(0), "bonustime", "awardname"));
		assertTrue(AppRun.texts(list).contains("一等奖学金"));
		// The list title's right button switches the list, so the next add_exp opens the duty form
		// and saves a stuoffice record instead of a stuaward one.
		list.findViewById(R.id.common_detail_right_btn).performClick();
		list.findViewById(R.id.add_exp).performClick();
		form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_campusinfo_title_fromtime);
		ResumeRun.month(2015, 9);
		ResumeRun.type(form, R.string.resume_campusinfo_title_campus_post, "学生会主席");
		ResumeRun.save(form);
		ResumeRun.back(list, form);
		assertEquals("[2015-09, 学生会主席]", ResumeRun.fields(ResumeRun.parts(id, "stuoffice").get(0), "timefrom", "officename"));
		assertTrue(AppRun.texts(list).contains("学生会主席"));
	}

	@Test
	public void editsALongDescriptionOfAWorkExperience() {
		String id = ResumeRun.loginWithResume("desc1");
		Activity list = ResumeRun.part(ResumeRun.center(), R.id.resume_home_exp);
		ResumeRun.row((ListView) list.findViewById(R.id.list), "云帆软件有限公司");
		Activity form = AppRun.follow(list);
		ResumeRun.tap(form, R.string.resume_traininginfo_title_workdesc);
		Activity desc = AppRun.follow(form);
		// 10/1000 is the counter for the seeded ten-character description against a 1000 limit,
		// and 示例 is also on the screen.
		assertTrue(AppRun.texts(desc).containsAll(asList("负责移动客户端开发。", "10/1000", "示例")));
		EditText text = (EditText) desc.findViewById(R.id.descriptionedit);
		// Whitespace-only text is refused, and saving it brings the empty-text tip in a dialog.
		text.setText("  ");
		desc.findViewById(R.id.rightButton).performClick();
		AppRun.settle(300);
		assertEquals(desc.getString(R.string.resume_common_text_save_null_tips), ResumeRun.message(ResumeRun.dialog(desc)));
		text.setText("负责招聘客户端的架构与开发，带领四人小组。");
		ResumeRun.save(desc);
		assertEquals("保存成功", AppRun.tip());
		assertEquals("负责招聘客户端的架构与开发，带领四人小组。", ResumeRun.parts(id, "workexp").get(0).get("workdesc"));
		ResumeRun.back(form, desc);
		// The new text has 21 characters, so the work form's row reads 已填写21字.
		assertTrue(AppRun.texts(form).contains("已填写21字"));
	}
}
