/*
 * Looks up a company's coordinates on a background thread and then opens them on a map.
 * doInBackground asks job_get_co_lonlat for the company first; on status 2 it downloads the page
 * at the returned url with the given user agent, then calls again with maptype and that page text.
 * If that second lookup fails, it falls back to the first coordinates. onTaskFinished either shows
 * an alert or builds a MapAddressParam from the coordinates, the filtered company name and the
 * address as given, and shows the map.
 */
package com.quaranor.android.pages.jobdetail.jobdetail_util;

import com.quaranor.android.R;
import com.quaranor.android.models.DataHttpConnection;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.util.task_util.TipsTask;

/**
 * 获取招聘结果后进行地图信息的整合工具类
 * 
 */
public class CompanyLocationUtil extends TipsTask{
	private String coID = "";
	private String coName = "";
	private String cAddr = "";
	
	public CompanyLocationUtil(BasicActivity activity, String coid, String coname, String caddr){
		super(activity);
		coID = coid;
		// Only the name goes through the filter; the address is stored as given.
		coName = locationStringFliter(coname);
		cAddr = caddr;
	}
	
	/**
	 * Trims the text, replaces each opening parenthesis (ASCII or full-width) with "_", drops each
	 * closing one, and turns each comma into a space; for example "Acme (Beijing), Ltd" becomes
	 * "Acme _Beijing  Ltd".
	 */
	public String locationStringFliter(String oldstr){
		String newFliterStr = oldstr.trim();
		if(newFliterStr.length() < 1){
			newFliterStr = "";
		}else{
			if(newFliterStr.contains("(") || newFliterStr.contains("（")){
				newFliterStr = newFliterStr.replace("(", "_").replace(")", "");
				newFliterStr = newFliterStr.replace("（","_").replace("）", "");
			}
			if(newFliterStr.contains(",") || newFliterStr.contains("，")){
				newFliterStr = newFliterStr.replace(",", " ");
				newFliterStr = newFliterStr.replace("，", " ");
			}
		}
		return newFliterStr;
	}
	
	@Override
	protected DataItemResult doInBackground(String... params) {
		DataItemResult result = DataMainProcess.job_get_co_lonlat(coID, null, null);
		if(result == null){
			result = new DataItemResult();
			result.hasError = true;
			return result;
		}
		//如果有经纬度，即返回坐标
		String lon = (result==null) ? "" : result.detailInfo.getString("lon").trim();
		String lat = (result==null) ? "" : result.detailInfo.getString("lat").trim();
		// Once both coordinates are present, an error flag or status 1 still counts as success.
		if(((result.hasError || result.statusCode == 1) 
				&& lat.length()>0 && lon.length()>0)== true){
			result.hasError = false;
			return result;
		}
		//如果网站返回经纬度信息是URL，则将链接内的内容经过地图API接口返回具体的经纬度信息
		if(result.statusCode == 2){
			//获取后续的信息
			String url = result.detailInfo.getString("url").trim();
			String useragent = result.detailInfo.getString("useragent").trim();
			String maptype = result.detailInfo.getString("maptype").trim();
			if(url.length() < 1 || useragent.length() < 1 || maptype.length() < 1){
				result.hasError = true;
				return result;
			}
			//获取新的网站内容
			DataHttpConnection conn = new DataHttpConnection();		
			conn.responseIsXML = false;
			byte[] mapAddressData = conn.Request(url, null, useragent);
			// A body shorter than 10 bytes counts as a failed download, unless the first lookup
			// already gave both coordinates.
			if(mapAddressData == null || mapAddressData.length < 10){
				result.hasError = true;
				if((lat.length()>0 && lon.length()>0)== true)
					result.hasError = false;
				return result;
			}
			//调用地图接口获取经纬度信息，成功返回，遇到错误使用一开始的经纬度信息
			result = DataMainProcess.job_get_co_lonlat(coID, maptype, new String(mapAddressData));
			String newLon = (result==null) ? "" : result.detailInfo.getString("lon").trim();
			String newLat = (result==null) ? "" : result.detailInfo.getString("lat").trim();
			if((result!=null && !result.hasError && result.statusCode == 1
					&& newLon.length()>=1 && newLat.length()>=1)== false){
					//网络错误，已获取到经纬度信息
				if((lat.length()>0 && lon.length()>0)== true){
					result = new DataItemResult();
					result.hasError = false;
					result.detailInfo.setStringValue("lat", lat);
					result.detailInfo.setStringValue("lon", lon);
				}else if(result == null){
					result = new DataItemResult();
					result.hasError = true;
				}else{
					result.hasError = true;
				}
			}
		}else{
			//其他状态：有经纬度即视为成功
			result.hasError = true;
			if((lat.length()>0 && lon.length()>0)== true)
				result.hasError = false;
		}
		return result;
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		if(result.hasError)
		{
			// The server's message is preferred, with a generic text when it is empty.
			if(result.message.length() > 0)
				Tips.showAlert(result.message);
			else
				Tips.showAlert(AppCoreInfo.getString(R.string.common_error_unkown_reason));
		}
		else
		{
			String lon = result.detailInfo.getString("lon");
			String lat = result.detailInfo.getString("lat");
			MapUtil.MapAddressParam mapAddress = new MapUtil.MapAddressParam();
			mapAddress.address = cAddr;
			mapAddress.agency = coName;
			// Double.parseDouble throws NumberFormatException if the stored text is not numeric.
			mapAddress.latitude = Double.parseDouble(lat);
			mapAddress.longitude = Double.parseDouble(lon);			
			MapUtil.showMap(curActivity, curActivity.getString(R.string.company_detail_route_info), mapAddress);
		}
	}
}
