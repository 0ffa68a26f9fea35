/*
 * Drives the paid added-service screens end to end under Robolectric against a stub server whose
 * Store each test resets first: no service paid, no orders, a fresh login. Each test walks the
 * app's own path from the centre list to the screen under test through the static navigation
 * helpers. next() turns the intent the app last started into a running activity, so each tap that
 * opens a screen must be followed by next() before that screen can be used. Assertions read
 * visible texts, loaded web view URLs, tips and the orders the stub server recorded. The static
 * helpers have package visibility so VerifyFormsTest reuses them.
 */
package com.quaranor.android.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceBannerActivity;
import com.quaranor.android.pages.addedservices.ServiceBuyListActivity;
import com.quaranor.android.pages.addedservices.ServiceDetailsActivity;
import com.quaranor.android.pages.addedservices.ServiceMyOrderActivity;
import com.quaranor.android.pages.addedservices.ServicePackageActivity;
import com.quaranor.android.pages.addedservices.ServicePayActivity;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.views.dialog.TipDialogActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * Paid added services from "my 51job": browse, a service's details, confirming an order (package,
 * promo code), paying it (the pay stand-ins never pay, so it stays unpaid), my orders and their details.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidServicesTest {
	/**
	 * The stub server's Store, fetched in setUp; tests switch its paid flag and read the orders it
	 * recorded straight from it.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = AppRun.server().store();
		// With paid false no order counts as bought until a test sets it; tearDown clears it
		// again.
		store.paid = false;
		// Emptied so that `orders.get(orders.size() - 1)` is always an order made by the running
		// test.
		store.orders.clear();
		// Stores the login result as the current user before any screen opens or any ApiService
		// call runs.
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""), false, 1);
	}

	@After
	public void tearDown() {
		// Several tests set paid to true partway through, so it is cleared after each test
		// whatever the outcome.
		store.paid = false;
	}

	@Test
	public void browsesServicesBannerPackagesAndMyServices() {
		AddedServiceActivity added = openAddedServices();
		assertTrue(AppRun.texts(added).containsAll(java.util.Arrays.asList("身份认证", "学历认证", "求职加速礼包")));
		assertEquals(View.VISIBLE, added.findViewById(R.id.bannerLayout).getVisibility());

		// a service with a page of its own (a package) opens the banner page
		list(added, R.id.my_51job_added_service).performItemClick(null, 3, 0);
		// Row 3 is the package whose page the banner screen shows; its web view is asked for the
		// package page of serviceid 109.
		Activity banner = next();
		assertTrue(banner instanceof ServiceBannerActivity);
		assertTrue(AppRun.texts(banner).contains("求职加速礼包"));
		// loadedUrl returns "" rather than null when nothing was loaded, so contains simply fails
		// instead of throwing.
		assertTrue(loadedUrl(banner, R.id.common_service_detail_webview).contains("package_page.php?serviceid=109"));

		// nothing bought: "my services" is empty
		added.findViewById(R.id.right_layout).performClick();
		// right_layout switches the same activity to "my services"; the settle lets its request
		// finish before the texts are read.
		AppRun.settle(1500);
		// The texts list doubles as the failure message, so a miss prints everything on screen.
		assertTrue(AppRun.texts(added).toString(), AppRun.texts(added).contains("你还没有开通任何服务"));
	}

	@Test
	public void seesAServiceThenBuysIt() {
		// Row 0 opens the details of serviceid 101, the service the later buy steps use.
		Activity details = openDetails(0);
		assertTrue(AppRun.texts(details).containsAll(java.util.Arrays.asList("服务详情", "身份认证", "实名认证，提升简历可信度")));
		assertTrue(loadedUrl(details, R.id.serviceDetails).contains("service_page.php?serviceid=101"));

		details.findViewById(R.id.payBtn).performClick();
		// With no order in the store, payBtn goes straight to the pay page with no question in
		// between.
		AppRun.settle(1500);
		Activity pay = next();
		assertTrue(pay instanceof ServicePayActivity);
		// The order page opens on the default package, whose price of 30 is also the starting
		// price in promoCodeChecks.
		assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).containsAll(java.util.Arrays.asList("支付", "身份认证", "身份认证（12个月）", "30元", "提交订单")));
	}

	@Test
	public void buyingAServiceStillInForceAsksFirst() {
		// Marking orders paid and creating one through the API before the details screen opens
		// makes payBtn find a service still in force.
		store.paid = true;
		ApiService.create_order("201011", "");
		Activity details = openDetails(0);
		details.findViewById(R.id.payBtn).performClick();
		AppRun.settle(1500);
		Activity ask = next();
		assertTrue(ask instanceof TipDialogActivity);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.service_details_bt_confirmed_buy_again), content(ask));
		// The left button of the dialog is the confirming one: after it the pay page opens as in
		// seesAServiceThenBuysIt.
		ask.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(500);
		assertTrue(next() instanceof ServicePayActivity);
	}

	@Test
	public void aPackagesBuyLinkSaysNothingOfAPurchaseTheUserHasNotMade() {
		AddedServiceActivity added = openAddedServices();
		list(added, R.id.my_51job_added_service).performItemClick(null, 3, 0);
		WebView page = (WebView) next().findViewById(R.id.common_service_detail_webview);
		// the package page's buy link, as its web view hands it on
		String link = LocalSettings.APP_PRODUCT_NAME.toLowerCase() + "://show_pay_service?serviceid=109&productid=201091";
		// The shadow WebView loads no real page, so the client's shouldOverrideUrlLoading is
		// called directly with the link the package page would hand on.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		AppRun.settle(1500);
		// next() at the banner page has already emptied the started-screen queue, so anything the
		// link started would be the only entry here.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void confirmsAnOrderWithAnotherPackageAndAPromoCode() {
		ServicePayActivity pay = openPay();
		pay.findViewById(R.id.lyPackage).performClick();
		AppRun.settle(500);
		// lyPackage opens the package list as a separate screen that returns its choice as a
		// result.
		Activity packages = next();
		assertTrue(packages instanceof ServicePackageActivity);
		assertTrue(AppRun.texts(packages).contains("身份认证（24个月）"));
		list(packages, R.id.my_51job_my_service_package).performItemClick(null, 1, 0);
		// Robolectric does not deliver activity results on its own, so the package screen's result
		// intent is handed back to the pay page by hand.
		shadowOf(pay).receiveResult(packages.getIntent(), Activity.RESULT_OK, shadowOf(packages).getResultIntent());
		AppRun.settle(300);
		// Picking row 1, the 24-month package, moves the price from 30 to 50.
		assertEquals("50元", text(pay, R.id.pay_price));

		((EditText) pay.findViewById(R.id.payPromoCode)).setText("ID10");
		pay.findViewById(R.id.btnCode).performClick();
		AppRun.settle(1500);
		// The code ID10 takes 10 off the chosen package: 50 − 10 = 40, shown both as the saving
		// and as the new price.
		assertEquals("优惠码可用，已为你优惠10元", AppRun.tip());
		assertEquals("-10元", text(pay, R.id.txtPromote));
		assertEquals("40元", text(pay, R.id.pay_price));

		pay.findViewById(R.id.btnBuy).performClick();
		AppRun.settle(1500);
		Activity payOrder = next();
		assertTrue(payOrder instanceof ServicePayActivity);
		// The order the buy button recorded carries the chosen package, the discounted price (40,
		// not 50) and the promo code.
		Map<String, String> order = store.orders.get(store.orders.size() - 1);
		assertEquals("201012", order.get("productids"));
		assertEquals("40", order.get("orderprice"));
		assertEquals("ID10", order.get("luckycode"));
		assertTrue(AppRun.texts(payOrder).containsAll(java.util.Arrays.asList("订单支付", "身份认证（24个月）", "40元", "确认支付")));
	}

	@Test
	public void promoCodeChecks() {
		ServicePayActivity pay = openPay();
		// With the code field empty the check fails locally with a tip, so only a short settle
		// follows.
		pay.findViewById(R.id.btnCode).performClick();
		AppRun.settle(300);
		assertEquals("请输入优惠码", AppRun.tip());

		EditText code = (EditText) pay.findViewById(R.id.payPromoCode);
		// Each refused code is paired with the tip it must produce.
		String[][] refused = {{"OLD8", "优惠码已过期"}, {"SOON3", "优惠码尚未生效"}, {"NOPE", "优惠码不存在，请核对后重新输入"}};
		for (String[] c : refused) {
			code.setText(c[0]);
			pay.findViewById(R.id.btnCode).performClick();
			AppRun.settle(1500);
			assertEquals(c[1], AppRun.tip());
			// After every refusal the field is emptied and the price stays at the default 30.
			assertEquals("", code.getText().toString());
			assertEquals("30元", text(pay, R.id.pay_price));
		}

		// an applied code can be taken back after a confirm
		code.setText("JOB5");
		// JOB5 takes 5 off: 30 − 5 = 25.
		pay.findViewById(R.id.btnCode).performClick();
		AppRun.settle(1500);
		assertEquals("25元", text(pay, R.id.pay_price));
		// Tapping btnCode again while a code is applied asks whether to drop it instead of
		// checking again.
		pay.findViewById(R.id.btnCode).performClick();
		AppRun.settle(500);
		Activity ask = next();
		assertEquals("确定不使用该优惠码吗？", content(ask));
		ask.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(300);
		assertEquals("30元", text(pay, R.id.pay_price));
		// Confirming the drop restores the price of 30 and leaves the code field enabled for a new
		// code.
		assertTrue(code.isEnabled());
	}

	@Test
	public void alipayNeverPaysSoTheOrderStaysUnpaidAndMyOrdersOpen() {
		// createOrder leaves the test on the pay page of a fresh order, the last one in the store.
		ServicePayActivity payOrder = createOrder();
		String orderid = store.orders.get(store.orders.size() - 1).get("orderid");
		payOrder.findViewById(R.id.alipay_type_radiobtn).performClick();
		payOrder.findViewById(R.id.btnBuy).performClick();
		// The longer settle covers both the pay attempt and the follow-up status request.
		AppRun.settle(2500);
		// the stand-in answers "cancelled"; the server is asked and says unpaid
		assertEquals("支付失败，请重试", AppRun.tip());
		Activity orders = next();
		assertTrue(orders instanceof ServiceMyOrderActivity);
		// The order records the pay method chosen through alipay_type_radiobtn even though nothing
		// was paid.
		assertEquals("0201", Store.find(store.orders, "orderid", orderid).get("paymethod"));
		// A status code of 0 from get_order_paystatus is what this test takes as still unpaid.
		assertEquals(0, ApiService.get_order_paystatus(orderid).statusCode);
	}

	@Test
	public void wechatPayTellsWechatIsNotInstalled() {
		ServicePayActivity payOrder = createOrder();
		payOrder.findViewById(R.id.wxpay_type_radiobtn).performClick();
		payOrder.findViewById(R.id.btnBuy).performClick();
		AppRun.settle(1500);
		// Choosing wxpay_type_radiobtn ends in a tip dialog instead of a payment screen.
		Activity alert = next();
		assertTrue(alert instanceof TipDialogActivity);
		assertEquals("未安装微信，无法使用微信支付", content(alert));
		String orderid = store.orders.get(store.orders.size() - 1).get("orderid");
		// The chosen pay method is still written onto the order, which stays at status 0.
		assertEquals("0501", Store.find(store.orders, "orderid", orderid).get("paymethod"));
		assertEquals(0, ApiService.get_order_paystatus(orderid).statusCode);
	}

	@Test
	public void myOrdersPayAnUnpaidOneAndShowAnOrdersDetails() {
		// The order is made through the API, not the screens; its id comes from the result's
		// detailInfo so the details screen can be matched against it.
		String orderid = ApiService.create_order("201021", "").toDataItemResult().detailInfo.getString("orderid");
		AddedServiceActivity added = openAddedServices();
		// rightButton on the added-services screen opens the order list.
		added.findViewById(R.id.rightButton).performClick();
		AppRun.settle(500);
		Activity orders = next();
		assertTrue(orders instanceof ServiceMyOrderActivity);
		assertTrue(AppRun.texts(orders).toString(), AppRun.texts(orders).containsAll(java.util.Arrays.asList("我的订单", "学历认证（12个月）", "40元", "待支付")));

		// the newest order is the first row
		list(orders, R.id.myorder_list).performItemClick(null, 0, 0);
		// Tapping the row opens the order's details; the orders activity stays alive, so its rows
		// can still be used afterwards.
		Activity details = next();
		assertTrue(details instanceof ServiceBuyListActivity);
		assertTrue(AppRun.texts(details).toString(), AppRun.texts(details).containsAll(java.util.Arrays.asList(
				"订单号：" + orderid, "学历认证（12个月）", "有效期：", "12个月", "40元")));

		// getChildAt(0) is the first laid-out row view, which holds that order's own pay button.
		View row = list(orders, R.id.myorder_list).getChildAt(0);
		row.findViewById(R.id.pay_button).performClick();
		AppRun.settle(500);
		Activity pay = next();
		assertTrue(pay instanceof ServicePayActivity);
		assertTrue(AppRun.texts(pay).containsAll(java.util.Arrays.asList("订单支付", "学历认证（12个月）", "40元", "确认支付")));

		// A fresh orders screen started with the same intent reloads the list with the store now
		// reporting the order paid.
		store.paid = true;
		Activity paidOrders = AppRun.start(ServiceMyOrderActivity.class, orders.getIntent());
		assertTrue(AppRun.texts(paidOrders).contains("已支付"));
		// A paid row hides its pay button altogether (GONE, not just disabled).
		assertEquals(View.GONE, list(paidOrders, R.id.myorder_list).getChildAt(0).findViewById(R.id.pay_button).getVisibility());
	}

	// ---- the app's way to each screen

	/** "my 51job" -> added services */
	static AddedServiceActivity openAddedServices() {
		// Starts the centre screen; drain then drops whatever it started while being created, so
		// next() after the tap returns the added-services screen.
		Activity my = AppRun.start(My51JobActivity.class, new Intent(RuntimeEnvironment.getApplication(), My51JobActivity.class));
		drain();
		list(my, R.id.my51job_center_list).performItemClick(null, 0, 0);
		Activity added = next();
		assertTrue(added instanceof AddedServiceActivity);
		// The settle after creation lets the service list load before callers tap its rows.
		AppRun.settle(1000);
		return (AddedServiceActivity) added;
	}

	/**
	 * position selects the service row; the screen it opens must be the details screen or the
	 * assertion fails.
	 */
	private static Activity openDetails(int position) {
		AddedServiceActivity added = openAddedServices();
		list(added, R.id.my_51job_added_service).performItemClick(null, position, 0);
		Activity details = next();
		assertTrue(details instanceof ServiceDetailsActivity);
		return details;
	}

	/** the ID-card service's order page */
	private static ServicePayActivity openPay() {
		// Always opens row 0, so every order page reached here is for serviceid 101.
		Activity details = openDetails(0);
		details.findViewById(R.id.payBtn).performClick();
		AppRun.settle(1500);
		return (ServicePayActivity) next();
	}

	/** an order made on the order page: its pay page */
	private static ServicePayActivity createOrder() {
		// Buys with the default package and no promo code, then returns the pay page that follows.
		ServicePayActivity pay = openPay();
		pay.findViewById(R.id.btnBuy).performClick();
		AppRun.settle(1500);
		return (ServicePayActivity) next();
	}

	// ---- helpers

	static DataListView list(Activity a, int id) {
		// The cast holds only for ids that name a DataListView; any other view throws
		// ClassCastException.
		return (DataListView) a.findViewById(id);
	}

	/** forgets the screens started so far */
	static void drain() {
		// Each getNextStartedActivity call removes one intent, so the loop ends once the queue is
		// empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// consumed
		}
	}

	/** starts the screen the app started last, as the system would */
	@SuppressWarnings("unchecked")
	static Activity next() {
		// Takes the intent the shadow application hands back, then drains the rest so a later
		// next() sees only screens started after this call.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", i);
		drain();
		try {
			// The activity class is looked up by name from the intent's component and started with
			// that same intent, so its extras reach the new screen.
			return AppRun.start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String content(Activity dialog) {
		return text(dialog, R.id.tv_msg_remind_content);
	}

	static String loadedUrl(Activity a, int webViewId) {
		String url = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
		// Maps "no URL loaded" to "" so callers can use contains without a null check.
		return url == null ? "" : url;
	}
}
