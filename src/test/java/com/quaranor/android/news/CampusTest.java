package com.quaranor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import java.util.Arrays;
import java.util.List;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchResultActivity;
import com.quaranor.android.pages.campussearch.CampusJobSearchActivity;
import com.quaranor.android.pages.campussearch.CampusRecruitmentActivity;
import com.quaranor.android.pages.famouscompany.FamousCompanySearchResultActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Campus recruitment from the home's tile: its channels, the search by major, the brand companies' internships. */
@RunWith(RobolectricTestRunner.class)
public class CampusTest {

	/** The campus home of the user's city; a department's jobs, narrowed to a major and one of its top functions. */
	@Test
	public void searchesJobsByMajor() {
		NewsRun.cityPicked("020000", "上海");
		Activity campus = NewsRun.homeTile("isMainSchool");
		assertTrue(campus instanceof CampusRecruitmentActivity);
		assertEquals(Arrays.asList("校园招聘-上海", "文学", "医学", "教育学", "法学", "农学", "哲学", "工学", "管理学", "经济学", "理学",
				"历史学", "名企实习", "更多", "4000元/月以下", "运维实习生"), texts(campus));
		((GridView) campus.findViewById(R.id.campus_major_gridview)).performItemClick(null, 6, 6);
		Activity depart = AppRun.follow(campus);
		assertTrue(depart instanceof CampusDepartSearchResultActivity);
		assertEquals(Arrays.asList("“工学” + 上海", "(1)", "运维实习生"), texts(depart).subList(0, 3));

		depart.findViewById(R.id.rightImageButton).performClick();
		Activity majors = AppRun.follow(depart);
		assertEquals(Arrays.asList("工学", "全部", "计算机科学与技术", "软件工程"), texts(majors));
		NewsRun.click(majors, R.id.dict_data_list, 1);
		Activity top10 = AppRun.follow(majors);
		assertEquals(Arrays.asList("热门职能TOP10", "全部职能", "软件工程师", "就业率80%", "前端开发", "就业率10%", "测试工程师", "就业率10%"),
				texts(top10));
		NewsRun.click(top10, R.id.dict_data_list, 2);
		NewsRun.back(top10, majors);
		NewsRun.back(majors, depart);
		assertEquals(Arrays.asList("暂无该专业的相关职位"), texts(depart).subList(1, 2));
	}

	/** The internships of the brand companies: one to its detail, or all of them; the campus job search. */
	@Test
	public void brandCompanyInternshipsAndCampusSearch() {
		NewsRun.cityPicked("020000", "上海");
		Activity campus = NewsRun.homeTile("isMainSchool");
		NewsRun.click(campus, R.id.listview_famous_company, 1);
		Activity job = AppRun.follow(campus);
		assertTrue(job instanceof JobDetailActivity);
		assertTrue(texts(job).toString(), texts(job).contains("运维实习生"));
		NewsRun.click(campus, R.id.listview_famous_company, 0);
		Activity all = AppRun.follow(campus);
		assertTrue(all instanceof FamousCompanySearchResultActivity);
		assertTrue(texts(all).toString(), texts(all).contains("运维实习生"));
		campus.findViewById(R.id.edittext_of_campus_recruitment).performClick();
		assertTrue(AppRun.follow(campus) instanceof CampusJobSearchActivity);
	}

	/** A city where the brand companies offer no internships: their one header row, then the tip. */
	@Test
	public void noBrandCompanyInternshipsInTheCity() {
		NewsRun.cityPicked("040000", "深圳");
		List<String> texts = texts(NewsRun.homeTile("isMainSchool"));
		assertEquals(Arrays.asList("名企实习", "更多", "暂无推荐，换个城市看看吧"), texts.subList(texts.indexOf("名企实习"), texts.size()));
	}

	private static List<String> texts(Activity a) {
		AppRun.settle(500);
		return AppRun.texts(a);
	}
}
