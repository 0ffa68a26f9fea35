package com.quaranor.android.resume;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.form.ResumeFormWorkActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListWorkActivity;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resume's forms, reached from the resume center. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFormsTest {

	@Test
	public void listsWorkExperienceAndOpensItsForm() {
		ResumeRun.login("test");
		Activity center = ResumeRun.center();
		center.findViewById(R.id.resume_home_exp).findViewById(R.id.resume_item_stub_title_bar).performClick();
		Activity list = AppRun.follow(center);
		assertTrue(list instanceof ResumeListWorkActivity);
		assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("云帆软件有限公司"));
		ResumeRun.row((ListView) list.findViewById(R.id.list), "云帆软件有限公司");
		Activity form = AppRun.follow(list);
		assertTrue(form instanceof ResumeFormWorkActivity);
		List<String> texts = AppRun.texts(form);
		assertTrue(texts.toString(), texts.contains("2018-07") && texts.contains("至今") && texts.contains("150-500人"));
	}
}
