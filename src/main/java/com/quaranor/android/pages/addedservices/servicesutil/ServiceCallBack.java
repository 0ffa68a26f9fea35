/*
 * Interface through which a created order's result is handed to the caller.
 */
package com.quaranor.android.pages.addedservices.servicesutil;

import com.cysanix.lib_v1.data.DataItemResult;

public interface ServiceCallBack {
	public void show(DataItemResult data);
}
