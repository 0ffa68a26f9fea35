/*
 * Lists label rows for a job: each DataItemDetail becomes a TextView with the icon resource in
 * "imageId" and the text in "varData". The adapter works on the DataItemResult given to its
 * constructor, and upData refills that same object.
 */
package com.quaranor.android.pages.jobdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;

public class JobLabelAdapter extends BaseAdapter {
	
	private DataItemResult dataItemResult;
	private Context        context;
	private View           mItemLayout;
	
	
	public JobLabelAdapter(DataItemResult dataItemResult, Context context) {
		this.dataItemResult = dataItemResult;
		this.context        = context;
	}
	
	public void upData(DataItemResult dataItemDetails) {
		// Clears and refills the constructor's list in place, so the caller's DataItemResult
		// changes too; notifyDataSetChanged then redraws the rows.
		dataItemResult.clear();
		dataItemResult.appendItems(dataItemDetails);
		notifyDataSetChanged();
		return ;
	}
	
	@Override
	public int getCount() {
		return dataItemResult.getDataCount();
	}

	@Override
	public Object getItem(int position) {
		return dataItemResult.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataItemDetail dataItemDetail = dataItemResult.getItem(position);
		// A new TextView is tagged with itself. A recycled view is reused, and every property is
		// set again below, so nothing from an earlier row remains.
		if(convertView == null) {
			convertView = new TextView(context);
			convertView.setTag(convertView);
		}
		mItemLayout = (View) convertView.getTag();
		TextView itemView = (TextView) mItemLayout;
		String keyWord = dataItemDetail.getString("varData");
		itemView.setGravity(Gravity.CENTER_VERTICAL);
		itemView.setPadding(DeviceUtil.dip2px(8), 0, DeviceUtil.dip2px(8), 0);
		itemView.setTextColor(context.getResources().getColor(R.color.grey_666666));
		// "imageId" must hold a valid drawable resource id; otherwise Resources.getDrawable throws
		// NotFoundException.
		Drawable drawable = context.getResources().getDrawable(dataItemDetail.getInt("imageId"));
		itemView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		itemView.setCompoundDrawablePadding(DeviceUtil.dip2px(8));
		itemView.setText(keyWord);
		itemView.setTextSize(14);
		
		return convertView;
	}

}
