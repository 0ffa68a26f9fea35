/*
 * Shows the purchase details of one order as a single list. The order ID comes in as an intent
 * extra, and one API call fetches the whole order. The loader then rebuilds that result into a
 * header row, one row per purchased product, and a payment row. Each row carries a "cellType" int,
 * which the cell selector maps to one of three inner cell classes. Each of those cells reads only
 * the fields the loader copied onto its row, and the header cell also reads the activity's order
 * ID field.
 */
package com.quaranor.android.pages.addedservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 订单购买明细页面
 */
public class ServiceBuyListActivity extends JobBasicActivity{
	
	private DataListView mBuyListView;
	
	/**
	 * These are the values stored under each row's "cellType" key. The selector maps 0 to the
	 * header cell, 1 to the product cell, and any other value to the payment cell.
	 */
	private static final int BUYMESCELL = 0;
	
	private static final int BUYLISTCELL = 1;
	
	private static final int PAYMESCELL = 2;
	
	/**
	 * Set from the launching intent, then used both for the API call in the loader and as text in
	 * the header cell.
	 */
	private String order_id;
	
	/**
	 * 显示订单购买明细页面
	 * @param rootActivity
	 * @param orderID
	 */
	public static void showBuyList(Activity rootActivity,String orderID) {
		// Stores the order ID under the key "OrderID", which onInitParams reads back on the new
		// page.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, ServiceBuyListActivity.class);
		bundle.putString("OrderID", orderID);

		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		this.order_id = bundle.getString("OrderID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_51job_service_buy_list);
		
		mBuyListView = (DataListView) findViewById(R.id.buy_list);
		mBuyListView.setDivider(null);
		mBuyListView.setDataCellSelector(new DataListCellSelector() {

			@Override
			protected Class<?>[] getCellClasses() {				
				// Declares all three cell classes up front; getCellClass then picks one of them
				// per row.
				return new Class<?>[] { BuyMessageCell.class,BuyListCell.class,PayMessageCell.class};
			}
			
			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				DataItemDetail mDetail = adapter.getItem(position);
				// Nested ternary: cellType 0 gives the header cell, 1 gives a product row, and
				// every other value gives the payment cell.
				return mDetail.getInt("cellType") == BUYMESCELL ? BuyMessageCell.class
						: mDetail.getInt("cellType") == BUYLISTCELL ? BuyListCell.class : PayMessageCell.class;			}
		});
		
		mBuyListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				// pageAt and pageSize are ignored, because the whole order comes back from one
				// call. Every fetch therefore yields the same complete list.
				DataItemResult mItemOrderInfo = ApiService.get_my_order_info(order_id);
				// On error, or when the order has no items, the API result is returned exactly as
				// it came.
				if (!mItemOrderInfo.hasError) {
					DataItemResult result = new DataItemResult();
					
					int count = mItemOrderInfo.getDataCount();
					// Worked example: an order with 3 products becomes 5 rows, namely the header,
					// 3 product rows and the payment row.
					if (count != 0) {						
						DataItemDetail item = new DataItemDetail();
						item.setStringValue("createdate", mItemOrderInfo.detailInfo.getString("createdate"));
						item.setStringValue("remark", mItemOrderInfo.detailInfo.getString("remark"));
						item.setIntValue("cellType", BUYMESCELL);
						result.addItem(item);
						for (int i=0; i<count; i++) {
							// Product rows reuse the API's own item objects and tag each one with
							// cellType 1 in place.
							item = mItemOrderInfo.getItem(i);	
							item.setIntValue("cellType", BUYLISTCELL);
							result.addItem(item);
						}
						DataItemDetail item1 = new DataItemDetail();
						item1.setStringValue("paymethodname", mItemOrderInfo.detailInfo.getString("paymethodname"));
						item1.setStringValue("orderprice", mItemOrderInfo.detailInfo.getString("orderprice"));
						item1.setIntValue("cellType", PAYMESCELL);
						result.addItem(item1);

						// The product items were already added to result before this clear. That
						// is why they survive being emptied out of the API result and can be
						// appended back into it.
						mItemOrderInfo.clear();
						mItemOrderInfo.appendItems(result);
					}
				}
				return mItemOrderInfo;			}
		});
	}
	
	/**
	 * Header row showing the order ID, the creation date and an optional remark.
	 */
	private class BuyMessageCell extends DataListCell {
		private TextView mOrderID;
		private TextView mCreateDate;
		private TextView mRemark;
		
		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_service_buy_mes_item;
		}
		
		@Override
		public void bindView() {
			mOrderID = (TextView)findViewById(R.id.order_id);
			mCreateDate = (TextView)findViewById(R.id.create_time);
			mRemark = (TextView)findViewById(R.id.remark);
			// The remark starts hidden; bindData decides whether it appears.
			mRemark.setVisibility(View.GONE);
		}
		
		@Override
		public void bindData() {
			String id = getString(R.string.my51job_service_my_order_id);
			String time = getString(R.string.my51job_service_my_order_create_time);
			// The label strings are used as prefixes, joined directly to the value with no
			// separator.
			mOrderID.setText(id+order_id);
			mCreateDate.setText(time+mDetail.getString("createdate"));
			mRemark.setText(mDetail.getString("remark"));
			// The remark is shown whenever it is not exactly the empty string, so a null remark
			// also makes it visible.
			if (!"".equals(mDetail.getString("remark"))) {
				mRemark.setVisibility(View.VISIBLE);
			}else{
				mRemark.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * One purchased product with its remaining validity, shown either as time or as a count.
	 */
	private class BuyListCell extends DataListCell {
		private TextView mServiceName;
		private TextView mRemain;
		private TextView mRemainValue;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_service_buy_list_item;
		}
		
		@Override
		public void bindView() {
			mServiceName = (TextView)findViewById(R.id.service_order_name);
			mRemain = (TextView)findViewById(R.id.remain);
			mRemainValue = (TextView)findViewById(R.id.remain_value);
		}
		
		@Override
		public void bindData() {
			mServiceName.setText(mDetail.getString("productname"));
			
			String mTimeUnit = getString(R.string.my51job_service_my_order_list_remain_time_value);
			String mCountUnit = getString(R.string.my51job_service_my_order_list_remain_count_value);
			
			// An empty validtime means the row shows the months left from validmonth; otherwise
			// validtime is shown as a remaining count. For example, validtime "" with validmonth
			// "6" displays "6" followed by the time unit string.
			if ("".equals(mDetail.getString("validtime"))) {
				mRemain.setText(getString(R.string.my51job_service_my_order_list_remain_time));
				mRemainValue.setText(mDetail.getString("validmonth")+mTimeUnit);
			}else{
				mRemain.setText(getString(R.string.my51job_service_my_order_list_remain_count));
				mRemainValue.setText(mDetail.getString("validtime")+mCountUnit);
			}
		}
	}

	/**
	 * Final row showing the payment method and the order total.
	 */
	private class PayMessageCell extends DataListCell {

		private LinearLayout mPayWayId;
		private TextView mPayWayValue;
		private TextView mTotalValue;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.my_51job_service_buy_pay_mes_item;
		}

		@Override
		public void bindView() {
			mPayWayId = (LinearLayout) findViewById(R.id.pay_way_id);
			// The payment-method row starts hidden; bindData shows it only when a method name is
			// present.
			mPayWayId.setVisibility(View.GONE);
			mPayWayValue = (TextView) findViewById(R.id.pay_way_value);
			mTotalValue = (TextView) findViewById(R.id.total_pay_value);
		}

		@Override
		public void bindData() {
			String RMB = getString(R.string.my51job_service_my_order_total_pay_value);
			mPayWayValue.setText(mDetail.getString("paymethodname"));
			// The price is followed directly by the currency unit string.
			mTotalValue.setText(mDetail.getString("orderprice") + RMB);
			if (!"".equals(mDetail.getString("paymethodname"))) {
				mPayWayId.setVisibility(View.VISIBLE);
			} else {
				mPayWayId.setVisibility(View.GONE);
			}
		}
	}

}
