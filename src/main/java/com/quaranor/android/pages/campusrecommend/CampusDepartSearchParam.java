/*
 * Holds the filters for a campus search: major or department, area, and function type, plus
 * paging. It turns them into a request path, a display title and a cached history record. The
 * setters turn null into "" and trim, so later length checks and equals comparisons never see
 * null. toDataItemDetail and fromDataItemDetail copy every field to and from a DataItemDetail,
 * which both the result screen and the history cache use. History lives under one cache type, with
 * entries keyed by an MD5 of the department and area codes.
 */
package com.quaranor.android.pages.campusrecommend;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;

import java.util.regex.Pattern;

public class CampusDepartSearchParam {

	private String mMajorID = "";	//专业分类id
	private String mMajorName = "";   //专业分类名称
	private String mDepartCode = "";
	private String mDepartName = "";
	private String mAreaCode = "";
	private String mAreaName = "";
	private String mFunTypeCode = "";
	private String mFunTypeName = "";
	/**
	 * Public so the list loader can write the requested page straight into it before each request.
	 */
	public int mPageno = 1;
	/**
	 * Starts at 20, and setPageSize falls back to 20 for anything below 1.
	 */
	private int mPagesize = 20;
	
	/**
	 * Total result count recorded by the last saved search; it is stored in the history record and
	 * reset to 0 by cleanSearchHistory.
	 */
	private int mLastSearchDataMaxCount = 0;
	
	public CampusDepartSearchParam() {
		
		setAreaCode("");
		setAreaName("");
		setDepartCode("");
		setDepartName("");
		setMajorID("");
		setMajorName("");
		setFunTypeCode("");
		setFunTypeName("");
	}
	
	/**
	 * Clears only the text filters and leaves page number, page size and last count as they are;
	 * isPreSearchHistory calls it when the cached entry does not match.
	 */
	public void initDepartSearchParam(){
		setAreaCode("");
		setAreaName("");
		setDepartCode("");
		setDepartName("");
		setMajorID("");
		setMajorName("");
		setFunTypeCode("");
		setFunTypeName("");
	}
	
	public int getPageSize() {
		return mPagesize;
	}
	
	public String getMajorID() {
		return mMajorID;
	}

	public String getDepartCode() {

		return mDepartCode;
	}

	public String getAreaCode() {

		return mAreaCode;
	}

	public String getFunTypeCode() {
		return mFunTypeCode;
	}
	
	public String getDepartName() {
		return mDepartName;
	}

	public String getMajorName() {
		return mMajorName;
	}
	public String getAreaName() {
		return mAreaName;
	}
	public String getFunTypeName(){
		return mFunTypeName;
	}
	public int getLastSearchDataMaxCount() {
		return mLastSearchDataMaxCount;
	}
	
	public void setFunTypeCode(String funtypecode) {
		if (funtypecode == null){
			funtypecode = "";
		}

		mFunTypeCode = funtypecode.trim();
	}
	
	public void setFunTypeName(String FunTypeName){
		if(FunTypeName == null)
		{
			FunTypeName = "";
		}
		mFunTypeName = FunTypeName.trim();
	}
	
	public void setDepartCode(String departcode) {
		if (departcode == null)
			departcode = "";
		mDepartCode = departcode.trim();
	}
	
	public void setMajorID(String majorcode) {
		if (majorcode == null)
			majorcode = "";
		mMajorID = majorcode.trim();
	}

	public void setAreaCode(String areacode) {
		if (areacode == null)
			areacode = "";
		mAreaCode = areacode.trim();
	}

	public void setDepartName(String departname) {
		if (departname == null)
			departname = "";
		mDepartName = departname.trim();
	}

	public void setMajorName(String majorname) {
		if (majorname == null)
			majorname = "";
		mMajorName = majorname.trim();
	}
	
	public void setAreaName(String areaname) {

		if (areaname == null)
			areaname = "";
		mAreaName = areaname.trim();
	}
	
	/**
	 * For example, 0 or -5 gives 20, while 30 stays 30.
	 */
	public void setPageSize(int pagesize) {
		if (pagesize < 1) {
			mPagesize = 20;
		} else {
			mPagesize = pagesize;
		}
	}

	public DataItemDetail toDataItemDetail() {
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("departCode", mDepartCode);
		item.setStringValue("majorID", mMajorID);
		item.setStringValue("areaCode", mAreaCode);
		item.setStringValue("funTypeCode", mFunTypeCode);
		item.setStringValue("departName", mDepartName);
		item.setStringValue("majorName", mMajorName);
		item.setStringValue("areaName", mAreaName);
		item.setStringValue("funTypeName", mFunTypeName);
		item.setIntValue("pageno", mPageno);
		item.setIntValue("pagesize", mPagesize);
		item.setIntValue("lastSearchDataMaxCount", mLastSearchDataMaxCount);

		return item;
	}

	/**
	 * Returns false only for a null item. Text values pass through their setters, and page size
	 * passes through setPageSize; page number and last count are taken as stored.
	 */
	public boolean fromDataItemDetail(DataItemDetail item) {
		if (item == null) {
			return false;
		}

		setAreaCode(item.getString("areaCode"));
		setAreaName(item.getString("areaName"));
		setDepartCode(item.getString("departCode"));
		setDepartName(item.getString("departName"));
		setMajorID(item.getString("majorID"));
		setMajorName(item.getString("majorName"));
		setFunTypeCode(item.getString("funTypeCode"));
		setFunTypeName(item.getString("funTypeName"));
		mPageno = item.getInt("pageno");
		setPageSize(item.getInt("pagesize"));
		mLastSearchDataMaxCount = item.getInt("lastSearchDataMaxCount");

		return true;
	}
	
	//判断专业分类和专业的值是否有效
	public static boolean isEmptyCodeValue(String codevalue) {
		// Null, blank and all-zero codes count as empty. For example, " 000 " trims to "000",
		// matches ^0+$ and returns true, while "010" returns false.
		if (codevalue == null || codevalue.length() < 1) {
			return true;
		}
		codevalue = codevalue.trim();
		if (codevalue.length() < 1) {
			return true;
		}
		
		if (Pattern.matches("^0+$", codevalue)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Loads the entry stored under the key for the current department and area into this object;
	 * on a miss, the fields stay unchanged.
	 */
	public boolean getSearchHistoryParam() {
		DataAppCacheDB cdb = AppCoreInfo.getCacheDB();
		DataItemDetail item = cdb.getItemCache(getCurrentCacheType(), getCurrentCacheKey());
		if (item != null) {
			fromDataItemDetail(item);
			return true;
		}

		return false;
	}
	
	/**
	 * The lookup uses the current fields' key, not the arguments; the arguments are only compared
	 * with the stored codes. With no entry or any mismatch, the text filters are reset.
	 */
	public boolean isPreSearchHistory(String departCode, String areaCode) {
		DataAppCacheDB cdb = AppCoreInfo.getCacheDB();
		DataItemDetail item = cdb.getItemCache(getCurrentCacheType(), getCurrentCacheKey());
		if (item != null && item.getString("departCode").equals(departCode) && item.getString("areaCode").equals(areaCode)) {
			return true;
		}
		initDepartSearchParam();
		return false;
	}
	
	public boolean saveToSearchHistory(int maxcount) {
		// With no active filter, nothing is cached and mLastSearchDataMaxCount is left untouched.
		if (countMajorTerms() < 1) {
			return false;
		}

		DataAppCacheDB cdb = AppCoreInfo.getCacheDB();

		DataItemDetail item = cdb.getItemCache(getCurrentCacheType(), getCurrentCacheKey());
		// Drops every record of this cache type before writing unless an entry with the same
		// department and area already exists, so at most one department/area combination is kept
		// at a time.
		if ((item == null) || !mDepartCode.equals(item.getString("departCode")) || !mAreaCode.equals(item.getString("areaCode"))) {
			cdb.clearBinData(getCurrentCacheType());
		}

		mLastSearchDataMaxCount = maxcount;

		item = toDataItemDetail();
		item.setStringValue("searchTitle", searchTitle());
		// Human-readable count text built from a string resource with the total filled in.
		item.setStringValue("searchCount", String.format(AppCoreInfo.getString(R.string.common_text_list_maxcount), maxcount));
		return cdb.saveItemCache(getCurrentCacheType(), getCurrentCacheKey(), item);
	}
	
	public boolean cleanSearchHistory() {
		DataAppCacheDB cdb = AppCoreInfo.getCacheDB();
		mLastSearchDataMaxCount = 0;
		// True only when at least one cached record was removed.
		return (cdb.clearBinData(getCurrentCacheType()) > 0);
	}
	
	public String getCurrentCacheType() {
		return "CACHE_CAMPUS_DEPARTMENT_SEARCH_HISTORY";
	}
	
	
	/**
	 * Major and department together count at most once, with major taking precedence; they only
	 * need to be non-blank, so "0" counts. Area and function type count unless empty or all zeros.
	 * For example, major "", department "12", area "000" and function type "05" give 2. The fields
	 * are trimmed in place.
	 */
	public int countMajorTerms() {
		int counter = 0;
		
		mMajorID = mMajorID.trim();
		if (mMajorID.length() > 0) {
			++counter;
		} else {
			mDepartCode = mDepartCode.trim();
			if (mDepartCode.length() > 0) {
				++counter;
			}
		}

		mAreaCode = mAreaCode.trim();
		if (!isEmptyCodeValue(mAreaCode)) {
			++counter;
		}
		
		mFunTypeCode = mFunTypeCode.trim();
		if(!isEmptyCodeValue(mFunTypeCode)){
			++counter;
		}
		
		return counter;
	}
	
	/**
	 * Builds "departCode-<code>:areaCode-<code>", leaving out a part whose code is empty, though
	 * the colon is always there. For example, department "12" and area "000" give "departCode-12:"
	 * before hashing. Major and function type do not affect the key.
	 */
	public String getCurrentCacheKey() {
		String searchstring = "";

		if (mDepartCode.length() > 0) {
			searchstring += "departCode-" + mDepartCode;
		}
		
		searchstring += ":";

		if (!isEmptyCodeValue(mAreaCode)) {
			searchstring += "areaCode-" + mAreaCode;
		}

		return Md5.md5(searchstring.getBytes());
	}
	
	/**
	 * Parts are joined with " + ". The major name goes in curly quotes, or else the department
	 * name. The area name is added only when the area code is non-empty. For example, department
	 * "Arts", area code "01" and area name "Beijing" give “Arts” + Beijing.
	 */
	public String searchTitle() {
		StringBuffer returnTitle = new StringBuffer();

		mMajorName = mMajorName.trim();
		if (mMajorName.length() > 0) {
			if (returnTitle.length() > 0) {
				returnTitle.append(" + ");
			}

			returnTitle.append("“" + mMajorName + "”");
		} else {
			mDepartName = mDepartName.trim();
			if (mDepartName.length() > 0) {
				if (returnTitle.length() > 0) {
					returnTitle.append(" + ");
				}

				returnTitle.append("“" + mDepartName + "”");
			}
		}

		mAreaCode = mAreaCode.trim();
		if (!isEmptyCodeValue(mAreaCode)) {
			if (returnTitle.length() > 0) {
				returnTitle.append(" + ");
			}

			returnTitle.append(mAreaName);
		}
		
		mFunTypeName = mFunTypeName.trim();
		if(mFunTypeName.length() > 0){
			if(returnTitle.length() >0){
				returnTitle.append(" + ");
			}
			
			returnTitle.append(mFunTypeName);
		}
		
		return returnTitle.toString();
	}
	
	
	/**
	 * Major ID wins over department code, and both are sent as "major". For example, major "",
	 * department "12", area "01", no function type and page 2 give
	 * "campus/major_search.php?major=12&jobarea=01&pageno=2&pagesize=20".
	 */
	public String buildDepartSearchURL() {
		StringBuffer URL = new StringBuffer();
		mMajorID = mMajorID.trim();
		if (!isEmptyCodeValue(mMajorID)) {
			if (URL.length() > 0) {
				URL.append("&");
			}

			URL.append("major="	+ mMajorID);
		} else {
			mDepartCode = mDepartCode.trim();
			if (mDepartCode.length() > 0) {
				if (URL.length() > 0) {
					URL.append("&");
				}

				URL.append("major=" + mDepartCode);
			}
		}
		
		mAreaCode = mAreaCode.trim();
		if (!isEmptyCodeValue(mAreaCode)) {
			if (URL.length() > 0) {
				URL.append("&");
			}
			URL.append("jobarea=" + mAreaCode);
		}
		
		mFunTypeCode = mFunTypeCode.trim();
		if(!isEmptyCodeValue(mFunTypeCode))
		{
			if(URL.length() > 0)
			{
				URL.append("&");
			}
			
			URL.append("funtype=" + mFunTypeCode);
		}
		URL.append("&pageno=" + mPageno);
		URL.append("&pagesize=" + mPagesize);
		return "campus/major_search.php?" + URL.toString();
	}
	
}
