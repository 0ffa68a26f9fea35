/*
 * Drives the verification forms reached from "my services", reusing PaidServicesTest's navigation
 * helpers. A service counts as bought once an order exists through ApiService and store.paid is
 * set; without paid the verify calls report errors. Forms are filled by typing into DataListView
 * rows and picking photos through the album-result flow, then submitted with the title button and
 * confirmed in a dialog. Assertions check the per-row errors, the tip and the fields the store
 * recorded. The class runs under native graphics, under which pickPhoto's Bitmap is drawn and
 * compressed to a real JPEG file.
 */
package com.quaranor.android.paid;

import static com.quaranor.android.paid.PaidServicesTest.content;
import static com.quaranor.android.paid.PaidServicesTest.list;
import static com.quaranor.android.paid.PaidServicesTest.loadedUrl;
import static com.quaranor.android.paid.PaidServicesTest.next;
import static com.quaranor.android.paid.PaidServicesTest.openAddedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceAuthEducationActivity;
import com.quaranor.android.pages.addedservices.ServiceAuthIDCardActivity;
import com.quaranor.android.pages.addedservices.ServicePhotoPreview;
import com.quaranor.android.pages.addedservices.ServiceSelectResumeActivity;
import com.quaranor.android.pages.addedservices.ServiceWebDetailActivity;
import com.quaranor.android.views.dialog.TipDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * Using a bought service from "my services": the ID-card and education verification forms with their
 * checks, and the service terms. The services are bought by the tests' own setting (Store.paid).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyFormsTest {
	/**
	 * Fetched fresh in setUp; tests read store.verifications to see exactly what the forms sent.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = AppRun.server().store();
		store.paid = false;
		store.orders.clear();
		// Also cleared so that verifications.get(0) is the submission of the running test and
		// isEmpty means nothing was sent.
		store.verifications.clear();
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""), false, 1);
	}

	@After
	public void tearDown() {
		store.paid = false;
	}

	/**
	 * An order exists but paid is false, so every verify call, both reading and setting, must
	 * report an error.
	 */
	@Test
	public void theFormsNeedABoughtService() {
		ApiService.create_order("201011", "");
		assertTrue(ApiService.get_identity_verify_info().getHasError());
		assertTrue(ApiService.set_identity_verify_info("张三", "0", "1995-06-01", "310101199506010018", new byte[] {1, 2}, new byte[] {1, 2}, "1").getHasError());
		assertTrue(ApiService.get_edu_verify_info().getHasError());
		// The refused set call must leave no record behind.
		assertTrue(store.verifications.isEmpty());
	}

	@Test
	public void verifiesTheIdCardOfABoughtService() throws Exception {
		ApiService.create_order("201011", "");
		store.paid = true;
		// Opens the added-services screen and switches it to "my services", where the bought
		// service shows its start button.
		AddedServiceActivity added = openMyServices();
		assertTrue(AppRun.texts(added).containsAll(Arrays.asList("身份认证", "开始认证")));
		Activity form = operate(added, 0);
		assertTrue(form instanceof ServiceAuthIDCardActivity);
		// the form is filled from the resume
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(Arrays.asList("身份认证", "真实姓名", "张三", "1995-06-01")));
		// Row indexes below refer to this list; row 3 is the ID-number row.
		DataListView rows = list(form, R.id.resumeInfoList);

		// the empty fields are shown at their rows and nothing is sent
		submit(form);
		// An empty submit shows each missing field's error at its own row and sends nothing.
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(Arrays.asList("请输入身份证号码", "请上传身份证照片")));
		assertTrue(store.verifications.isEmpty());

		type(rows, 3, "310101199506010019");
		pickPhoto((ServiceAuthIDCardActivity) form, R.id.my_51job_my_service_auth_front_photo_layout);
		// After only the front photo the form asks for the back one, and that message goes away
		// once the back is picked.
		assertTrue(AppRun.texts(form).contains("请上传身份证背面照片"));
		pickPhoto((ServiceAuthIDCardActivity) form, R.id.my_51job_my_service_auth_back_photo_layout);
		assertFalse(AppRun.texts(form).contains("请上传身份证背面照片"));

		// the server's check of the number comes back to its row
		submit(form);
		// This number passes the form's own checks but the server refuses it, and its message
		// appears at the number's row.
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("身份证号码不正确"));

		type(rows, 3, "310101199506010018");
		submit(form);
		// A valid submit first opens a confirm dialog; nothing is sent until its left button is
		// tapped.
		Activity confirm = next();
		assertTrue(confirm instanceof TipDialogActivity);
		assertEquals("认证信息提交后将无法修改，确定提交吗？", content(confirm));
		confirm.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(2000);
		assertEquals("认证信息已提交，我们将尽快审核", AppRun.tip());
		// A successful submit shows the tip and finishes the form.
		assertTrue(form.isFinishing());
		Map<String, String> v = store.verifications.get(0);
		// The recorded entry holds the service code, a status, the name taken from the resume and
		// the typed number.
		assertEquals(Arrays.asList("1", "3", "张三", "310101199506010018"),
				Arrays.asList(v.get("servicecode"), v.get("verifystatus"), v.get("name"), v.get("idcard")));

		// on "my services" the service is now in review
		AddedServiceActivity again = openMyServices();
		// Opens "my services" again from scratch; the status is matched inside the joined text,
		// not as a separate entry.
		assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).toString().contains("认证中"));
	}

	@Test
	public void verifiesAnEducationOfTheResume() {
		// Buys a different product, whose first "my services" row leads to the education form.
		ApiService.create_order("201021", "");
		store.paid = true;
		Activity form = operate(openMyServices(), 0);
		assertTrue(form instanceof ServiceAuthEducationActivity);
		assertTrue(AppRun.texts(form).containsAll(Arrays.asList("学历认证", "认证学历", "自考/成考", "证书编号")));

		submit(form);
		// An empty submit flags both the missing education and the missing certificate number.
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(Arrays.asList("请选择要认证的学历", "请输入毕业证书编号")));

		// choose the education among the resumes'
		DataListView rows = list(form, R.id.myInfoList);
		// Row 0 opens a chooser listing the educations from the user's resumes.
		rows.performItemClick(null, 0, 0);
		AppRun.settle(500);
		Activity choose = next();
		assertTrue(choose instanceof ServiceSelectResumeActivity);
		assertTrue(AppRun.texts(choose).toString(), AppRun.texts(choose).containsAll(Arrays.asList("我的简历", "上海理工大学", "2014年09月 至 2018年06月")));
		list(choose, R.id.myResumeList).performItemClick(null, 1, 0);
		// The chooser's result is handed back by hand after row 1 is picked, and the form then
		// shows that education's school, major and degree.
		shadowOf(form).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		AppRun.settle(500);
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(Arrays.asList("我的简历", "上海理工大学", "计算机科学与技术", "本科")));

		type(rows, 3, "123");
		submit(form);
		// A three-digit certificate number is refused with an error at its row.
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("毕业证书编号不正确"));

		type(rows, 3, "102461201805001234");
		submit(form);
		Activity confirm = next();
		confirm.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(2000);
		assertTrue(form.isFinishing());
		Map<String, String> v = store.verifications.get(0);
		// The recorded entry holds the service code, the status, the chosen education's id and the
		// accepted certificate number.
		assertEquals(Arrays.asList("2", "3", "3200001", "102461201805001234"),
				Arrays.asList(v.get("servicecode"), v.get("verifystatus"), v.get("eduid"), v.get("certificate")));
	}

	@Test
	public void aServicePageLinksToTheServiceTerms() {
		// Starts from the service list itself, so no order or payment is needed.
		AddedServiceActivity added = openAddedServices();
		list(added, R.id.my_51job_added_service).performItemClick(null, 0, 0);
		Activity details = next();
		// the link of the served detail page, as the page's web view hands it on
		WebView page = (WebView) details.findViewById(R.id.serviceDetails);
		String link = LocalSettings.APP_PRODUCT_NAME.toLowerCase() + "://show_service_terms";
		// As with the package link, the client's URL handler is called directly with the link the
		// details page would pass on.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		AppRun.settle(500);
		Activity terms = next();
		assertTrue(terms instanceof ServiceWebDetailActivity);
		assertTrue(AppRun.texts(terms).contains("服务条款"));
		// The terms screen loads a redirect page whose position parameter is 4.
		assertTrue(loadedUrl(terms, R.id.common_service_detail_webview).contains("util/redirect_url.php?position=4"));
	}

	// ---- helpers

	private static AddedServiceActivity openMyServices() {
		// Returns the same activity after its right_layout tab has switched it to "my services"
		// and the list has loaded.
		AddedServiceActivity added = openAddedServices();
		added.findViewById(R.id.right_layout).performClick();
		AppRun.settle(1500);
		return added;
	}

	/** taps a row's operation on "my services" and follows to the screen it opens */
	private static Activity operate(AddedServiceActivity added, int row) {
		// getChildAt(row) is the laid-out row view; its service_operation button opens the form
		// for that service.
		list(added, R.id.my_51job_my_service).getChildAt(row).findViewById(R.id.service_operation).performClick();
		AppRun.settle(1500);
		return next();
	}

	/**
	 * rightButton is the form's submit; the settle covers the server round trip when the local
	 * checks pass.
	 */
	private static void submit(Activity form) {
		form.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1500);
	}

	/**
	 * Sets the row's value view directly instead of sending key events, then settles briefly
	 * before the next step.
	 */
	private static void type(DataListView rows, int row, String text) {
		((TextView) rows.getChildAt(row).findViewById(R.id.itemValue)).setText(text);
		AppRun.settle(200);
	}

	/** a photo side: the picker's "from album", the album's answer, the preview's confirm */
	private static void pickPhoto(ServiceAuthIDCardActivity form, int side) throws Exception {
		// Tapping a photo side opens an option dialog whose row 1 is the album choice; Robolectric
		// records the album request instead of running it.
		list(form, R.id.resumeInfoList).findViewById(side).performClick();
		AppRun.settle(300);
		DataListView choices = (DataListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlv_operation_select);
		choices.performItemClick(null, 1, 0);
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		// A 320×200 light-grey bitmap is written as a JPEG at quality 90 to a temp file, and its
		// file URI becomes the album's answer.
		File file = File.createTempFile("idcard", ".jpg");
		Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.LTGRAY);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppRun.settle(300);
		// Returning the album result opens the photo preview; its rightButton confirms, and its
		// result intent is passed back to the form by hand.
		Activity preview = next();
		assertTrue(preview instanceof ServicePhotoPreview);
		preview.findViewById(R.id.rightButton).performClick();
		shadowOf(form).receiveResult(preview.getIntent(), Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		AppRun.settle(500);
	}
}
