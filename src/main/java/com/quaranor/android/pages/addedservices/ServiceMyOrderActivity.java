/*
 * Lists the user's service orders page by page, lets unpaid orders be paid, and opens the purchase
 * details of a tapped order. The loader passes the list's paging values to the order-list API and
 * replaces a parse-error message with a retry prompt. Each row's pay button copies that order's
 * fields into one shared item and opens ServicePayActivity with FROM_ORDER. Tapping a row opens
 * ServiceBuyListActivity for that order's ID. The backFlag from the intent chooses which page
 * backToParentActivity opens and is also forwarded to the payment page.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

/**
 * 我的订单页面
 */
public class ServiceMyOrderActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

	public static final int FROM_ORDER = 1;
	
	private DataListView mMyOrderListView = null;
	
	/**
	 * One item is shared by every row. Each pay click overwrites productid, servicename and
	 * promotion before passing it on, so it holds only the last clicked order.
	 */
	private DataItemDetail mItem = new DataItemDetail();
	
	/**
	 * Values 0 and 1 both return to AddedServiceActivity, 2 returns to the home page, and any
	 * other value leaves only the parent behaviour.
	 */
	private int mBackFlag;
	
	/**
	 * 显示我的订单页面
	 * @param rootActivity
	 * @param backFlag
	 */
	public static void showMyOrder(Activity rootActivity,int backFlag) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		intent.setClass(rootActivity, ServiceMyOrderActivity.class);
		bundle.putInt("backFlag", backFlag);
		intent.putExtras(bundle);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task: the activities above
		// it are finished and it receives the new intent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		rootActivity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		this.mBackFlag = bundle.getInt("backFlag");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_51job_service_my_order);
		mMyOrderListView = (DataListView) findViewById(R.id.myorder_list);
		mMyOrderListView.setDivider(null);
		mMyOrderListView.setOnItemClickListener(this);
		mMyOrderListView.setDataCellClass(MyOrderListCell.class);
		mMyOrderListView.setEmptyCellClass(MyOrderEmptyCell.class);
		mMyOrderListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				DataItemResult result = new DataItemResult();
				// If the API returns null, the empty result created above is returned instead.
				DataItemResult data = ApiService.get_my_order_list(pageAt, pageSize);
				if (data != null) {
					// A message starting with the parse-error prefix ("data parsing error, details
					// follow") is replaced by "data load failed, tap to retry!".
					if (data.message.startsWith("数据解析出错，错误信息如下：\r\n")) {
						data.message = "数据加载失败，点击重试！";	
					}
					result = data;
				}

				return result;
			}
		});
	}
	
	@Override
	protected void backToParentActivity() {
		switch(mBackFlag){
			case 0:
				AddedServiceActivity.showActivity(this,0);
				break;
			case 1:
				AddedServiceActivity.showActivity(this,0);
				break;
			case 2:
				AppHomeActivity.showNewHomeActivity(this);
				break;
		}
		// The parent behaviour still runs after whichever page the switch opened.
		super.backToParentActivity();
	}
	
	private class MyOrderListCell extends DataListCell {
		private TextView mOrderName;
		private TextView mOrderPrice;
		private TextView mOrderStatus;
		private TextView mPayButton = null;
		private View mDividerView;
		
		private static final int IS_PAYED = 1;//已支付
		private static final int NOT_PAY = 2;//待支付

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_service_my_order_item;
		}

		@Override
		public void bindView() {
			mOrderName = (TextView) findViewById(R.id.service_name);
			mOrderPrice = (TextView) findViewById(R.id.service_cost);
			mOrderStatus = (TextView) findViewById(R.id.pay_status);
			mPayButton = (TextView) findViewById(R.id.pay_button);
			mPayButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ButtonBlockUtil.block300ms(v);
					// The order's fields are copied under the item's own keys: orderid becomes
					// productid, ordername becomes servicename, and orderprice becomes promotion.
					mItem.setStringValue("productid", mDetail.getString("orderid"));
					mItem.setStringValue("servicename", mDetail.getString("ordername"));
					mItem.setStringValue("promotion", mDetail.getString("orderprice"));
					ServicePayActivity.show(ServiceMyOrderActivity.this, FROM_ORDER, mBackFlag, mItem);
				}
			});
			
			mDividerView = findViewById(R.id.divider_line);
		}

		@Override
		public void bindData() {
			// The last data row gets the plain grey divider and every other row gets the inset
			// line drawable. For example, with 5 orders only position 4 gets the plain line.
			if(mAdapter.getDataCount()-1==mPosition){
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			}else{
				mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			mOrderName.setText(mDetail.getString("ordername"));
			String yuan = AppMain.getApp().getString(R.string.my51job_service_my_order_total_pay_value);
			mOrderPrice.setText(mDetail.getString("orderprice")+yuan);
			int orderstatus = mDetail.getInt("orderstatus");
			// Statuses 1 and 2 have their own text, and every other status shows the third text.
			if (orderstatus == 1) {
				mOrderStatus.setText(AppCoreInfo.getString(R.string.my51job_service_my_order_status1));
			}else if(orderstatus == 2){
				mOrderStatus.setText(AppCoreInfo.getString(R.string.my51job_service_my_order_status2));
			}else{
				mOrderStatus.setText(AppCoreInfo.getString(R.string.my51job_service_my_order_status3));
			}
			
			// The pay button appears only for status 2 (NOT_PAY).
			if (NOT_PAY == mDetail.getInt("orderstatus")) {
				mPayButton.setVisibility(View.VISIBLE);
			}else{
				mPayButton.setVisibility(View.GONE);
			}
			
		}
	}
	
	
	private class MyOrderEmptyCell extends ListViewDefaultEmptyCell {
		@Override
		public void bindView() {
			super.bindView();
			ViewGroup.LayoutParams mLayoutParams = mRelativeLayout.getLayoutParams();
			// The empty cell fills the screen minus 109 dp and the status bar. Worked example: at
			// density 2, on a 1920 px screen with a 50 px status bar, the height is 1920 − 218 −
			// 50 = 1652 px.
			mLayoutParams.height = DeviceUtil.getScreenPixelsHeight() - (int)(109*DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight();
			mRelativeLayout.setLayoutParams(mLayoutParams);
			mTextView = (TextView) findViewById(R.id.textView1);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
		// The tapped position indexes the list data directly, and that row's orderid selects which
		// order's details to open.
		String order_id = mMyOrderListView.getListData().getItem(itemIndex).getString("orderid");
		ServiceBuyListActivity.showBuyList(ServiceMyOrderActivity.this, order_id);
		
	}

}
