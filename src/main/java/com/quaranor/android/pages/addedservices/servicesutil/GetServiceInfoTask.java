/*
 * Fetches a service's details for mServiceId, sending the screen dpi along. When the detail data
 * is valid, it copies eight fields into a new mItem and then calls the callback. Callers read
 * mItem through getmItem, which is null until a valid response arrives. An invalid response skips
 * both the copy and the callback.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import com.quaranor.android.api.ApiService;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.task.SilentTask;

public class GetServiceInfoTask extends SilentTask
{
	private String mServiceId;
	private DataItemDetail mItem;

	/**
	 * Returns null until onTaskFinished has accepted a valid result.
	 */
	public DataItemDetail getmItem()
	{
		return mItem;
	}

	private ServiceCallBack mServiceCallBack;

	public GetServiceInfoTask(JobBasicActivity activity, String serviceid,
			ServiceCallBack serviceCallBack)
	{
		mServiceCallBack = serviceCallBack;
		mServiceId = serviceid;
	}

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		// The dpi from DeviceUtil goes with the id in every request.
		return ApiService.get_service_info(
				mServiceId,
				DeviceUtil.getScreenDpi());
	}

	@Override
	protected void onTaskFinished(DataItemResult result)
	{
		if (result.isValidDetailData())
		{

			// A new item is built each time, so a reference returned earlier by getmItem is not
			// updated.
			mItem = new DataItemDetail();
			mItem.setStringValue("servicename",
					result.detailInfo.getString("servicename"));
			mItem.setStringValue("serviceid",
					result.detailInfo.getString("serviceid"));
			mItem.setStringValue("summary",
					result.detailInfo.getString("summary"));
			mItem.setStringValue("serviceicon",
					result.detailInfo.getString("serviceicon"));
			mItem.setStringValue("detailurl",
					result.detailInfo.getString("detailurl"));
			mItem.setStringValue("productid",
					result.detailInfo.getString("productid"));
			mItem.setStringValue("productname",
					result.detailInfo.getString("productname"));
			mItem.setStringValue("promotion",
					result.detailInfo.getString("promotion"));
			// mItem is complete before the callback runs, so the callback can read it through
			// getmItem.
			mServiceCallBack.show(result);
		}
	}
}
