/*
 * Holds the job-search criteria for nearby landmark, current city and salary range, and combines
 * them with a home-page parameter object and the saved field filters into URL query strings and a
 * title. The channel code and the filter switch are static, so every instance reads and writes the
 * same values. Each build method first stores the passed JobSearchHomeParam in mSearchHomeParam
 * and lets it append its own query part. It then adds the landmark, salary and filter parts when
 * their switches are on, rereading the filters through restoreFormData just before use.
 */
package com.quaranor.android.pages.jobsearch;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.encoding.UrlEncode;

public class JobSearchAllParam {
	//职位频道，值为"0100"时为校园参数
	private static String mPostchannel = "";
	//附近地点与当前城市
	public int mUseLandMarkStatus = 1;//地标使用状态
	public boolean mEnableLandMark = false;// 是否是最近地点设置
	public String mLandmark = "";// 附近地点
	public String mText_Landmark = "";// 附近地点显示值
	public String mCurrentCityCode = "";// 当前城市code
	public String mCurrentCityValue = "";// 当前城市名称
	
	//薪水范围
	public boolean mEnableSalaryRange = false;// 是否是薪水范围过滤设置
	public String mSaltype = "";// 薪水范围
	public String mText_Saltype = "";// 薪水范围显示值
	//职位首页的搜索参数
	private JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();
	//字段过滤的参数
	private JobSearchFilterParam mFilterParam = new JobSearchFilterParam();
	
	/**
	 * Static like mPostchannel; it decides whether the saved field filters go into the title, the
	 * search URL and the salary-count URL, while buildOtherCountSearchURL ignores it.
	 */
	public static boolean mEnableFilters = false;// 是否是字段过滤设置
	
	public JobSearchAllParam(){
		
	}
	
	public DataItemDetail toDataItemDetail(){
		DataItemDetail item = new  DataItemDetail();
		item.setIntValue("useLandMarkStatus_param", this.mUseLandMarkStatus);
		item.setBooleanValue("enableLandMark_param", this.mEnableLandMark);
		item.setStringValue("landmark_param", this.mLandmark);
		item.setStringValue("textLandmark_param", this.mText_Landmark);
		item.setBooleanValue("enableSalaryRange_param", this.mEnableSalaryRange);
		item.setStringValue("saltype_param", this.mSaltype);
		item.setStringValue("textSaltype_param", this.mText_Saltype);
		item.setStringValue("currentCityCode_param", this.mCurrentCityCode);
		item.setStringValue("currentCityValue_param", this.mCurrentCityValue);
		return item;
	}
	
	/**
	 * Returns false and changes nothing when item is null; otherwise overwrites all nine instance
	 * fields from the keys written by toDataItemDetail and returns true. The static channel and
	 * filter switch are not carried in the item.
	 */
	public boolean fromDataItemDetail(DataItemDetail item){
		boolean result = false;
		if(item == null) return result;
		this.mUseLandMarkStatus = item.getInt("useLandMarkStatus_param");
		this.mEnableLandMark = item.getBoolean("enableLandMark_param");
		this.mLandmark = item.getString("landmark_param");
		this.mText_Landmark = item.getString("textLandmark_param");
		this.mEnableSalaryRange = item.getBoolean("enableSalaryRange_param");
		this.mSaltype = item.getString("saltype_param");
		this.mText_Saltype = item.getString("textSaltype_param");
		this.mCurrentCityCode = item.getString("currentCityCode_param");
		this.mCurrentCityValue = item.getString("currentCityValue_param");
		result = true;
		return result;
	}
	
	public static boolean isCampusParam(){
		// Reads the static channel, so calling setPostchannel(" 0100 ") on any instance makes this
		// true for all of them.
		return mPostchannel.equals("0100");
	}
	
	/**
	 * 构建搜索标题
	 */
	public String buildSearchTitle(JobSearchHomeParam param){
		StringBuffer buffer = new StringBuffer();
		mSearchHomeParam = param;
		if(mEnableFilters){
			//重新读取已保存的字段过滤参数来构建标题
			mFilterParam.restoreFormData();
			buffer.append(mSearchHomeParam.jobHomeTitle() 
					+ mFilterParam.filterTitle());
		}else{
			buffer.append(mSearchHomeParam.jobHomeTitle());
		}
		return buffer.toString();
	}
	
	/**
	 * 构建搜索列表页悬浮层的文字
	 * @return
	 */
	public String buildSearchResultFloatingLayer(JobSearchHomeParam param){
		StringBuffer buffer = new StringBuffer();
		mSearchHomeParam = param;
		buffer.append(mSearchHomeParam.jobSearchResultFloatingText());
		return buffer.toString();
	}
	
	/**
	 * 构建URL查询参数字符串	
	 * @param param
	 * @return
	 */
	public String buildSearchURL(JobSearchHomeParam param){
		StringBuffer buffer = new StringBuffer();
		
		// Example: an empty or blank channel gives the prefix postchannel=0000&, and a channel of
		// 0100 gives postchannel=0100&; the home parameters are appended after this prefix.
		if(!isEmptyCodeValue(mPostchannel)){
			buffer.append("postchannel=" + mPostchannel + "&");
		}else{
		    buffer.append("postchannel=" + "0000" + "&");
		}
		
		mSearchHomeParam = param;
		mSearchHomeParam.buildJobSearchURL(buffer);
		
		if(mEnableLandMark){
				buildLandmarkURL(buffer);
		}
		
		if(mEnableSalaryRange){
			buildSalaryRangeURL(buffer);
		}
		
		if(mEnableFilters){
			//重新读取已保存的字段过滤参数
			mFilterParam.restoreFormData();
			mFilterParam.buildMoreFilterURL(buffer);
		}
		
		return buffer.toString();
	}
	
	/**
	 * 追加附近地点查询参数
	 * @param buffer
	 * @return
	 */
	private String buildLandmarkURL(StringBuffer buffer){
		if(!isEmptyCodeValue(mLandmark)){
			// Only the landmark is URL-encoded; the salary code below is appended as it is.
			buffer.append("&landmark=" + UrlEncode.encode(mLandmark));
		}
		return buffer.toString();
	}
	
	/**
	 * 追加薪水范围查询参数
	 * @param buffer
	 * @return
	 */
	private String buildSalaryRangeURL(StringBuffer buffer){
		if(!isEmptyCodeValue(mSaltype)){
			buffer.append("&saltype=" + mSaltype);
		}
		return buffer.toString();
	}
	
	/**
	 * 根据输入的条件来构建用来搜索用来统计薪水范围类型数量的查询参数字符串
	 * @param param
	 * @return
	 */
	public String buildSalaryCountSearchURL(JobSearchHomeParam param){
		StringBuffer buffer = new StringBuffer();
		//拼凑开头的字符串
		if(!isEmptyCodeValue(mPostchannel)){
			buffer.append("postchannel=" + mPostchannel + "&");
		}
		else{
		    buffer.append("postchannel=" + "0000" + "&");
		}
		mSearchHomeParam = param;
		mSearchHomeParam.buildJobSearchURL(buffer);
		// Unlike buildSearchURL, the salary range is never appended here, even when
		// mEnableSalaryRange is true.
		if(mEnableLandMark){			
			buildLandmarkURL(buffer);			
		}
		if(mEnableFilters){
			//重新读取已保存的字段过滤参数
			mFilterParam.restoreFormData();
			mFilterParam.buildMoreFilterURL(buffer);
		}
		return buffer.toString();
	}
	
	
	/**
	 * 根据输入的条件来构建用来取得字段过滤设置后的结果数量的查询参数字符串
	 * @param param
	 * @return
	 */
	public String buildOtherCountSearchURL(JobSearchHomeParam param){
		StringBuffer buffer = new StringBuffer();
		//拼凑开头的字符串
		if(!isEmptyCodeValue(mPostchannel)){
			buffer.append("postchannel=" + mPostchannel + "&");
		}
		else{
		    buffer.append("postchannel=" + "0000" + "&");
		}
		mSearchHomeParam = param;
		mSearchHomeParam.buildJobSearchURL(buffer);
		
		if(mEnableLandMark){
				buildLandmarkURL(buffer);
		}
		if(mEnableSalaryRange){
			buildSalaryRangeURL(buffer);
		}
		
		//重新读取已保存的字段过滤参数
		mFilterParam.restoreFormData();
		// The filter part is appended whatever mEnableFilters holds, unlike the other builders.
		mFilterParam.buildMoreFilterURL(buffer);
		
		return buffer.toString();
	}
	
	private String avoidNull(String value){
		return value == null?"" : value;
	}
	
	/**
	 * 检查code是否是空字符串
	 * @param code
	 * @return
	 */
	public static boolean isEmptyCodeValue(String code){
		// True for null, empty or whitespace-only input; for example "  " trims to length 0 and
		// counts as empty, while "0100" does not.
		return code == null || code.length() < 1 || code.trim().length() < 1? true : false;
	}

	public void setPostchannel(String value) {
		mPostchannel = avoidNull(value).trim();
	}

	public String getPostchannel() {
		return mPostchannel;
	}
}
