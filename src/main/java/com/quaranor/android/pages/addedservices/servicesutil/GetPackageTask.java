/*
 * Loads the product list for the id stored under "serviceid" in the given item, with no progress
 * tip, and passes the result to the callback as is. The callback also receives error results, so
 * it must not be null and must handle them.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import com.quaranor.android.api.ApiService;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

public class GetPackageTask extends SilentTask
{
	private ServiceCallBack mCallBack;
	private DataItemDetail mItem;

	public GetPackageTask(DataItemDetail item, ServiceCallBack callBack)
	{
		this.mItem = item;
		this.mCallBack = callBack;
	}

	@Override
	protected DataItemResult doInBackground(String... params)
	{
		return ApiService.get_product_list(mItem.getString("serviceid"));
	}

	@Override
	protected void onTaskFinished(DataItemResult result)
	{
		mCallBack.show(result);
	}
}
