/*
 * Holds a job search form's state: code values with display labels, filter switches and paging. It
 * turns that state into a request path, a display title, a cache key, or a DataItemDetail with a
 * matching read-back. saveFormData and restoreFormData, the history methods and the keyword
 * methods persist through the AppCoreInfo cache database. The store they use depends on whether
 * postchannel is "0100" (campus mode). Most query methods also trim the code fields in place as a
 * side effect, and a code counts as unset whenever isEmptyCodeValue says so.
 */
package com.quaranor.android.pages.jobsearch;

import com.quaranor.android.R;
import com.quaranor.android.models.DataAppCacheDB;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.StringCoreUtil;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class JobSearchParam {

	/**
	 * Empty means no channel; getPostchannel and buildJobSearchURL send "0000" in that case, while
	 * "0100" switches every cache store to its campus variant.
	 */
	private String postchannel = "";
	private String keyword = "";
	private String funtype = "";
	private String jobarea = "";
	private String issuedate = "";
	private String indtype = "";

	/**
	 * Filter codes; except for issuedate, these reach the URL and title only while enableFilters
	 * is true, and landmark also needs enableLandMark.
	 */
	private String workyear = "";
	private String degree = "";
	private String cotype = "";
	private String saltype = "";
	private String jobterm = "";
	private String landmark = "";

	/**
	 * Display labels paired with the codes above; their getters replace an empty label with a
	 * localized default and store it back into the field.
	 */
	private String text_workyear = "";
	private String text_degree = "";
	private String text_cotype = "";
	private String text_saltype = "";
	private String text_jobterm = "";
	private String text_landmark = "";

	public boolean enableFilters = false;
	public boolean enableLandMark = false;

	private int lastQueryDataMaxCount = 0;
	/**
	 * These four have no initializer, so the constructor must run their setters to make them ""
	 * before any getter calls length() on them.
	 */
	private String text_funtype;
	private String text_indtype;
	private String text_issuedate;
	private String text_jobarea;

	// Null, blank or all-zero codes count as "not set"
	public static boolean isEmptyCodeValue(String value) {
		if (value == null || value.length() < 1)
			return true;
		value = value.trim();
		if (value.length() < 1)
			return true;
		// The whole trimmed string must be zeros, so "0000" or "  00 " counts as empty but "0100"
		// and "010000" do not.
		return Pattern.matches("^0+$", value);
	}

	public boolean isEmptyJobArea() {
		return isEmptyCodeValue(jobarea);
	}

	/**
	 * Only 0 and 2 are sent as themselves; buildJobSearchURL sends any other value as 1.
	 */
	public int keywordtype = 1;

	/**
	 * Not validated; fromDataItemDetail copies the stored value as is.
	 */
	public int pageno = 1;
	private int pagesize = 10;

	public int getPageSize() {
		return pagesize;
	}

	/**
	 * Values below 1 fall back to 10, so a missing "pagesize" read back as 0 yields 10.
	 */
	public void setPageSize(int pageSize) {
		if (pageSize < 1)
			pagesize = 10;
		else
			pagesize = pageSize;
	}

	/**
	 * Every code and label setter follows this pattern: null becomes "" and the value is trimmed,
	 * so fields are never null afterwards.
	 */
	public void setTerm(String value) {
		if (value == null)
			value = "";
		jobterm = value.trim();
	}

	public String getTerm() {
		return jobterm;
	}

	public void setSalary(String value) {
		if (value == null)
			value = "";
		saltype = value.trim();
	}

	public String getSalary() {
		return saltype;
	}

	public void setCotype(String value) {
		if (value == null)
			value = "";
		cotype = value.trim();
	}

	public String getCotype() {
		return cotype;
	}

	public void setDegree(String value) {
		if (value == null)
			value = "";
		degree = value.trim();
	}

	public String getDegree() {
		return degree;
	}

	public void setWorkyear(String value) {
		if (value == null)
			value = "";
		workyear = value.trim();
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setIndtype(String value) {
		if (value == null)
			value = "";
		indtype = value.trim();
	}

	public String getIndtype() {
		return indtype;
	}

	public void setIssuedate(String value) {
		if (value == null)
			value = "";
		issuedate = value.trim();
	}

	public String getIssuedate() {
		return issuedate;
	}

	public void setLandmark(String value) {
		if (value == null)
			value = "";
		landmark = value.trim();
	}

	public String getLandmark() {
		return landmark;
	}

	public void setText_jobterm(String value) {
		if (value == null)
			value = "";
		text_jobterm = value.trim();
	}

	/**
	 * The default is written into the field, so after this call toDataItemDetail serializes the
	 * localized text rather than an empty label.
	 */
	public String getText_term() {
		if (text_jobterm.length() < 1)
			text_jobterm = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_jobterm;
	}

	public void setText_saltype(String value) {
		if (value == null)
			value = "";
		text_saltype = value.trim();
	}

	public String getText_salary() {
		if (text_saltype.length() < 1)
			text_saltype = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_saltype;
	}

	public void setText_cotype(String value) {
		if (value == null)
			value = "";
		text_cotype = value.trim();
	}

	public String getText_cotype() {
		if (text_cotype.length() < 1)
			text_cotype = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_cotype;
	}

	public void setText_degree(String value) {
		if (value == null)
			value = "";
		text_degree = value.trim();
	}

	public String getText_degree() {
		if (text_degree.length() < 1)
			text_degree = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_degree;
	}

	public void setText_workyear(String value) {
		if (value == null)
			value = "";
		text_workyear = value.trim();
	}

	public String getText_workyear() {
		if (text_workyear.length() < 1)
			text_workyear = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_workyear;
	}

	public void setText_issuedate(String value) {
		if (value == null)
			value = "";
		text_issuedate = value.trim();
	}

	/**
	 * Unlike the other labels, the issue date falls back to its own default-date resource rather
	 * than the generic "all" text.
	 */
	public String getText_issuedate() {
		if (text_issuedate.length() < 1)
			text_issuedate = AppCoreInfo
					.getString(R.string.jobsearch_param_default_issue_date);
		return text_issuedate;
	}

	public void setText_landmark(String value) {
		if (value == null)
			value = "";
		text_landmark = value.trim();
	}

	public String getText_landmark() {
		if (text_landmark.length() < 1)
			text_landmark = AppCoreInfo
					.getString(R.string.jobsearch_param_all_wilfully);
		return text_landmark;
	}

	/**
	 * Set by saveToSearchHistory, reset to 0 by cleanSearchHistory and loaded back by
	 * fromDataItemDetail.
	 */
	public int getLastQueryDataMaxCount() {
		return lastQueryDataMaxCount;
	}

	public void setText_indtype(String value) {
		if (value == null)
			value = "";
		text_indtype = value.trim();
	}

	public String getText_indtype() {
		if (text_indtype.length() < 1)
			text_indtype = AppCoreInfo
					.getString(R.string.jobsearch_param_all_ind);
		return text_indtype;
	}

	public void setText_jobarea(String value) {
		if (value == null)
			value = "";
		text_jobarea = value.trim();
	}

	public String getText_jobarea() {
		if (text_jobarea.length() < 1)
			text_jobarea = AppCoreInfo
					.getString(R.string.jobsearch_param_all_area);
		return text_jobarea;
	}

	public void setText_funtype(String value) {
		if (value == null)
			value = "";
		text_funtype = value.trim();
	}

	public String getText_functype() {
		if (text_funtype.length() < 1)
			text_funtype = AppCoreInfo
					.getString(R.string.jobsearch_param_all_fun);
		return text_funtype;
	}

	public void setJobarea(String value) {
		if (value == null)
			value = "";
		jobarea = value.trim();
	}

	public String getJobarea() {
		return jobarea;
	}

	public void setFunctype(String value) {
		if (value == null)
			value = "";
		funtype = value.trim();
	}

	public String getFunctype() {
		return funtype;
	}

	public void setKeywords(String value) {
		if (value == null)
			value = "";
		keyword = value.trim();
	}

	public String getKeywords() {
		return keyword;
	}

	public void setPostchannel(String value) {
		if (value == null)
			value = "";
		postchannel = value.trim();
	}

	/**
	 * Only this getter substitutes "0000"; isCampusParam and toDataItemDetail read the raw field,
	 * which may be empty.
	 */
	public String getPostchannel() {
		if (postchannel.length() > 0)
			return postchannel;
		return "0000";
	}

	/**
	 * Compares the raw field; setPostchannel has already trimmed it, so " 0100" set through the
	 * setter still matches.
	 */
	public boolean isCampusParam() {
		return this.postchannel.equals("0100");
	}

	/**
	 * Runs the label setters with "" so the four uninitialized labels become empty strings; the
	 * rest already start as "".
	 */
	public JobSearchParam() {

		setText_funtype("");
		setText_jobarea("");
		setText_issuedate("");
		setText_indtype("");

		setText_workyear("");
		setText_degree("");
		setText_cotype("");
		setText_saltype("");
		setText_jobterm("");
		setText_landmark("");
	}

	/**
	 * The key names here must stay identical to those read in fromDataItemDetail, or a save and
	 * restore round trip loses fields.
	 */
	public DataItemDetail toDataItemDetail() {
		DataItemDetail result = new DataItemDetail();

		result.setStringValue("postchannel", postchannel);
		result.setStringValue("keyword", keyword);
		result.setStringValue("funtype", funtype);
		result.setStringValue("jobarea", jobarea);
		result.setStringValue("issuedate", issuedate);
		result.setStringValue("indtype", indtype);

		result.setStringValue("workyear", workyear);
		result.setStringValue("degree", degree);
		result.setStringValue("cotype", cotype);
		result.setStringValue("saltype", saltype);
		result.setStringValue("jobterm", jobterm);
		result.setStringValue("landmark", landmark);

		result.setStringValue("text_funtype", text_funtype);
		result.setStringValue("text_jobarea", text_jobarea);
		result.setStringValue("text_issuedate", text_issuedate);
		result.setStringValue("text_indtype", text_indtype);

		result.setStringValue("text_workyear", text_workyear);
		result.setStringValue("text_degree", text_degree);
		result.setStringValue("text_cotype", text_cotype);
		result.setStringValue("text_saltype", text_saltype);
		result.setStringValue("text_jobterm", text_jobterm);
		result.setStringValue("text_landmark", text_landmark);

		result.setBooleanValue("enableFilters", enableFilters);
		result.setBooleanValue("enableLandMark", enableLandMark);

		result.setIntValue("keywordtype", keywordtype);
		result.setIntValue("pageno", pageno);
		result.setIntValue("pagesize", pagesize);

		result.setIntValue("lastQueryDataMaxCount", lastQueryDataMaxCount);

		return result;
	}

	/**
	 * The return value reports hasValidSearchTerms on the loaded state, not whether loading
	 * worked; only null input returns false without changing anything.
	 */
	public boolean fromDataItemDetail(DataItemDetail data) {

		if (data == null)
			return false;

		setPostchannel(data.getString("postchannel"));
		setKeywords(data.getString("keyword"));
		setFunctype(data.getString("funtype"));
		setJobarea(data.getString("jobarea"));
		setIssuedate(data.getString("issuedate"));
		setIndtype(data.getString("indtype"));
		setWorkyear(data.getString("workyear"));
		setDegree(data.getString("degree"));
		setCotype(data.getString("cotype"));
		setSalary(data.getString("saltype"));
		setTerm(data.getString("jobterm"));
		setLandmark(data.getString("landmark"));

		setText_funtype(data.getString("text_funtype"));
		setText_jobarea(data.getString("text_jobarea"));
		setText_issuedate(data.getString("text_issuedate"));
		setText_indtype(data.getString("text_indtype"));

		setText_workyear(data.getString("text_workyear"));
		setText_degree(data.getString("text_degree"));
		setText_cotype(data.getString("text_cotype"));
		setText_saltype(data.getString("text_saltype"));
		setText_jobterm(data.getString("text_jobterm"));
		setText_landmark(data.getString("text_landmark"));

		enableFilters = data.getBoolean("enableFilters");
		enableLandMark = data.getBoolean("enableLandMark");

		// keywordtype is read as a string so that a missing or empty value gives 1, matching the
		// URL default, instead of 0.
		String keywordtype = data.getString("keywordtype");
		if (keywordtype.length() < 1)
			this.keywordtype = 1;
		else
			this.keywordtype = StringCoreUtil.strToInt(keywordtype);
		this.pageno = data.getInt("pageno");
		// pagesize goes through setPageSize, so a stored 0 or negative becomes 10; pageno is taken
		// directly.
		setPageSize(data.getInt("pagesize"));

		lastQueryDataMaxCount = data.getInt("lastQueryDataMaxCount");

		return hasValidSearchTerms();
	}

	/**
	 * Counts keyword plus four codes, giving 0 to 5; e.g. keyword "java" with jobarea "0000"
	 * counts 1, since the all-zero area is unset.
	 */
	public int countMajorTerms() {
		int result = 0;

		keyword = keyword.trim();
		if (keyword.length() > 0)
			result++;

		jobarea = jobarea.trim();
		if (!isEmptyCodeValue(jobarea))
			result++;

		funtype = funtype.trim();
		if (!isEmptyCodeValue(funtype))
			result++;

		indtype = indtype.trim();
		if (!isEmptyCodeValue(indtype))
			result++;

		issuedate = issuedate.trim();
		if (!isEmptyCodeValue(issuedate))
			result++;

		return result;
	}

	/**
	 * True when any of funtype, indtype or issuedate is set; keyword and jobarea are ignored, so a
	 * keyword-only form returns false.
	 */
	public boolean hasValidSearchTerms() {
		funtype = funtype.trim();
		if (isEmptyCodeValue(funtype)) {
			indtype = indtype.trim();
			if (isEmptyCodeValue(indtype)) {
				issuedate = issuedate.trim();
				if (isEmptyCodeValue(issuedate))
					return false;
			}
		}
		return true;
	}

	/**
	 * Always false while enableFilters is off.
	 */
	public boolean hasValidSearchFilters() {

		if (enableFilters == false)
			return false;

		// Landmark counts only when enableLandMark is on.
		if (enableLandMark) {
			landmark = landmark.trim();
			if (landmark.length() > 0)
				return true;
		}
		issuedate = issuedate.trim();
		if (!isEmptyCodeValue(issuedate))
			return true;
		workyear = workyear.trim();
		if (!isEmptyCodeValue(workyear))
			return true;
		degree = degree.trim();
		if (!isEmptyCodeValue(degree))
			return true;
		cotype = cotype.trim();
		if (!isEmptyCodeValue(cotype))
			return true;
		saltype = saltype.trim();
		if (!isEmptyCodeValue(saltype))
			return true;
		// jobterm is checked by length only, so "0" counts here, whereas "0" in a code field above
		// would be treated as unset.
		jobterm = jobterm.trim();
		if (jobterm.length() > 0)
			return true;

		return false;
	}

	/**
	 * Stores the whole serialized form under key "FormData" in the store for the current mode, and
	 * reports success when setBinValue returns more than 0.
	 */
	public boolean saveFormData() {

		String dataType = "CACHE_JOBSEARCH_FORM";
		if (this.isCampusParam())
			dataType = "CACHE_CAMPUS_JOBSEARCH_FORM";

		return AppCoreInfo
				.getCacheDB()
				.setBinValue(dataType, "FormData", toDataItemDetail().toBytes()) > 0;
	}

	/**
	 * The store is chosen by the current postchannel before loading.
	 */
	public boolean restoreFormData() {

		String dataType = "CACHE_JOBSEARCH_FORM";
		if (this.isCampusParam())
			dataType = "CACHE_CAMPUS_JOBSEARCH_FORM";

		byte[] data = AppCoreInfo.getCacheDB().getBinValue(dataType, "FormData");
		// postchannel and keywordtype are saved here and put back after loading, so a restore
		// never switches mode or keyword type.
		String sPostChannel = this.postchannel;
		int keywordtype = this.keywordtype;
		// Returns whatever fromDataItemDetail returns, that is hasValidSearchTerms on the restored
		// state.
		boolean result = fromDataItemDetail(DataItemDetail.fromBytes(data));
		this.postchannel = sPostChannel;
		this.keywordtype = keywordtype;
		return result;
	}

	/**
	 * Builds a colon-separated string from the mode, an md5 of the keyword and the four major
	 * codes, then hashes it. With normal mode, no keyword and jobarea "020000", the string is
	 * "normal::jobarea-020000:::". Filter codes are not part of the key, so searches that differ
	 * only in filters get the same key.
	 */
	public String getCurrentCacheKey() {
		String result = isCampusParam() ? "campus:" : "normal:";

		if (keyword.length() > 0)
			result += "keyword-" + StringCoreUtil.md5(keyword.getBytes());
		result += ":";

		if (!isEmptyCodeValue(jobarea))
			result += "jobarea-" + jobarea;
		result += ":";

		if (!isEmptyCodeValue(funtype))
			result += "funtype-" + funtype;
		result += ":";

		if (!isEmptyCodeValue(indtype))
			result += "indtype-" + indtype;
		result += ":";

		if (!isEmptyCodeValue(issuedate))
			result += "issuedate-" + issuedate;

		return StringCoreUtil.md5(result.getBytes());
	}

	public String getCurrentCacheType() {
		if (this.isCampusParam())
			return "CACHE_CAMPUS_JOBSEARCH_HISTORY";
		return "CACHE_JOBSEARCH_HISTORY";
	}

	/**
	 * Reads the flag from the core database, not the cache database, under the current mode's
	 * history type, so each mode keeps its own flag.
	 */
	public boolean getFlagJobAreaSetByUser() {

		String dataType = getCurrentCacheType();
		String dataKey = "FlagJobAreaSetByUser";

		return AppCoreInfo.getCoreDB().getIntValue(dataType, dataKey) == 1;
	}

	public void setFlagJobAreaSetByUser() {
		String dataType = getCurrentCacheType();
		String dataKey = "FlagJobAreaSetByUser";
		AppCoreInfo.getCoreDB().setIntValue(dataType, dataKey, 1);
	}

	/**
	 * Loads up to the 5 newest history entries for the current mode. It then always appends one
	 * extra item, either a "no history" placeholder marked noSearchHistoryRecords or a "clear
	 * history" entry marked isCleanItem. The list therefore never comes back empty, and hasError
	 * is cleared.
	 */
	public DataItemResult getSearchHistory() {

		DataItemResult result = AppCoreInfo.getCacheDB()
				.getNewestItemCacheList("DATA_BIN_VALUE",
						getCurrentCacheType(), 5);
		if (result == null)
			result = new DataItemResult();

		if (result.isValidListData() == false) {
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("searchTitle",
					AppCoreInfo
							.getString(R.string.jobsearch_home_info_no_history));
			detail.setBooleanValue("noSearchHistoryRecords", true);
			result.addItem(detail);
			result.hasError = false;
		} else {
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("searchTitle",
					AppCoreInfo
							.getString(R.string.jobsearch_home_button_clear_history));
			detail.setBooleanValue("isCleanItem", true);
			result.addItem(detail);
			result.hasError = false;
		}

		return result;
	}

	/**
	 * Saves only when countMajorTerms is at least 1, so a form with only filters set is never
	 * recorded.
	 */
	public boolean saveToSearchHistory(int maxCount) {
		final int maxRecords = 200;
		boolean result = false;

		if (this.countMajorTerms() >= 1) {
			DataAppCacheDB db = AppCoreInfo.getCacheDB();
			// Invalid entries are removed and the store is cut to the newest 200 before the new
			// entry is added.
			db.removeInvalidItems("DATA_BIN_VALUE",
					getCurrentCacheType());
			db.keepItemsWithOnlyNewest("DATA_BIN_VALUE",
					getCurrentCacheType(), maxRecords);

			// Must precede toDataItemDetail so the count is serialized into the saved entry and
			// comes back through fromDataItemDetail.
			this.lastQueryDataMaxCount = maxCount;
			DataItemDetail dataItemDetail = toDataItemDetail();
			dataItemDetail.setStringValue("searchTitle", searchTitle());
			dataItemDetail
					.setStringValue(
							"searchCount",
							String.format(
									AppCoreInfo
											.getString(R.string.my51job_home_info_number_formatter),
									maxCount));

			// Saved under getCurrentCacheKey, so the stored entry is keyed by mode, keyword and
			// major codes only.
			result = db.saveItemCache(getCurrentCacheType(),
					getCurrentCacheKey(), dataItemDetail);
		}

		return result;
	}

	/**
	 * Records the keyword for suggestions, keyed by the keyword text itself and stored in the
	 * current mode's associate store; blank keywords return false without saving.
	 */
	public boolean saveQueryKeywords() {

		if (keyword.trim().length() < 1)
			return false;

		final int maxRecords = 200;

		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		String dataType = (this.isCampusParam()) ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
				: "CACHE_JOBSEARCH_ASSOCIATE";
		db.removeInvalidItems("DATA_BIN_VALUE", dataType);
		db.keepItemsWithOnlyNewest("DATA_BIN_VALUE",
				dataType, maxRecords);

		DataItemDetail dataItemDetail = toDataItemDetail();
		dataItemDetail.setStringValue("keyword", keyword.trim());
		return db.saveItemCache(dataType, keyword, dataItemDetail);
	}

	/**
	 * Loads up to the 10 newest saved keywords for the current mode. detailInfo's
	 * hasAssociateSearchRecords tells callers whether real entries exist. When none exist, a
	 * single placeholder marked noAssociateSearchRecords is added, so the list is never empty.
	 */
	public DataItemResult getQueryKeywordsHistory() {

		DataItemResult result = AppCoreInfo.getCacheDB()
				.getNewestItemCacheList(
						"DATA_BIN_VALUE",
						(isCampusParam()) ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
								: "CACHE_JOBSEARCH_ASSOCIATE", 10);
		if (result == null)
			result = new DataItemResult();

		if (result.isValidListData() == false) {
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("keyword",
					AppCoreInfo
							.getString(R.string.jobsearch_home_info_no_history));
			detail.setBooleanValue("noAssociateSearchRecords", true);
			result.detailInfo.setBooleanValue("hasAssociateSearchRecords",
					false);
			result.addItem(detail);
			result.hasError = false;
		} else {
			result.detailInfo.setBooleanValue("hasAssociateSearchRecords", true);
			result.hasError = false;
		}

		return result;
	}

	/**
	 * Resets the remembered result count and clears only the current mode's history store; keyword
	 * suggestions are left untouched.
	 */
	public boolean cleanSearchHistory() {

		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		lastQueryDataMaxCount = 0;

		return db.clearBinData(getCurrentCacheType()) > 0;
	}

	public boolean cleanQueryKeywords() {

		DataAppCacheDB db = AppCoreInfo.getCacheDB();

		String storeDataType = ((this.isCampusParam()) ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
				: "CACHE_JOBSEARCH_ASSOCIATE");

		return db.clearBinData(storeDataType) > 0;
	}

	/**
	 * Joins labels with " + " in the order keyword, area, industry, function and issue date,
	 * followed by the filters when enableFilters is on. The keyword goes in curly quotes, e.g.
	 * keyword "java" with an area set gives “java” + <area label>. Label fields are read directly,
	 * not through their getters, so no default text is filled in.
	 */
	public String searchTitle() {

		StringBuffer sb = new StringBuffer();

		keyword = keyword.trim();
		if (keyword.length() > 0) {
			if (sb.length() > 0)
				sb.append(" + ");
			sb.append("“" + keyword + "”");
		}

		jobarea = jobarea.trim();
		if (!isEmptyCodeValue(jobarea)) {
			if (sb.length() > 0)
				sb.append(" + ");
			sb.append(text_jobarea);
		}

		indtype = indtype.trim();
		if (!isEmptyCodeValue(indtype)) {
			if (sb.length() > 0)
				sb.append(" + ");
			sb.append(text_indtype);
		}

		funtype = funtype.trim();
		if (!isEmptyCodeValue(funtype)) {
			if (sb.length() > 0)
				sb.append(" + ");
			sb.append(text_funtype);
		}

		issuedate = issuedate.trim();
		if (!isEmptyCodeValue(issuedate)) {
			if (sb.length() > 0)
				sb.append(" + ");
			sb.append(text_issuedate);
		}

		if (enableFilters) {
			if (enableLandMark) {
				landmark = landmark.trim();
				if (landmark.length() > 0) {
					if (sb.length() > 0)
						sb.append(" + ");
					sb.append(text_landmark);
				}
			}
			workyear = workyear.trim();
			if (!isEmptyCodeValue(workyear)) {
				if (sb.length() > 0)
					sb.append(" + ");
				sb.append(text_workyear);
			}

			degree = degree.trim();
			if (!isEmptyCodeValue(degree)) {
				if (sb.length() > 0)
					sb.append(" + ");
				sb.append(text_degree);
			}

			cotype = cotype.trim();
			if (!isEmptyCodeValue(cotype)) {
				if (sb.length() > 0)
					sb.append(" + ");
				sb.append(text_cotype);
			}

			saltype = saltype.trim();
			if (!isEmptyCodeValue(saltype)) {
				if (sb.length() > 0)
					sb.append(" + ");
				sb.append(text_saltype);
			}

			jobterm = jobterm.trim();
			if (jobterm.length() > 0) {
				if (sb.length() > 0)
					sb.append(" + ");
				sb.append(text_jobterm);
			}

		}

		return sb.toString();
	}

	/**
	 * Builds a relative request path in which only keyword and landmark are URL-encoded and the
	 * other codes go in raw. For keyword "java", keywordtype 1, jobarea "020000", filters off and
	 * empty postchannel, the result is
	 * "job/search_job_list.php?keyword=java&keywordtype=1&jobarea=020000&postchannel=0000&pageno=1&pagesize=10".
	 */
	public String buildJobSearchURL() {
		StringBuffer sb = new StringBuffer();

		keyword = keyword.trim();
		if (keyword.length() > 0) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append("keyword=" + URLEncoder.encode(keyword));
			// keywordtype is sent only together with a keyword.
			switch (this.keywordtype) {
			case 0:
				sb.append("&keywordtype=0");
				break;
			case 2:
				sb.append("&keywordtype=2");
				break;
			default:
				sb.append("&keywordtype=1");
				break;
			}
		}

		jobarea = jobarea.trim();
		if (!isEmptyCodeValue(jobarea)) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append("jobarea=" + jobarea);
		}

		if (enableFilters) {
			if (enableLandMark) {
				landmark = landmark.trim();
				if (landmark.length() > 0) {
					if (sb.length() > 0)
						sb.append("&");
					sb.append("landmark=" + URLEncoder.encode(landmark));
				}
			}

			workyear = workyear.trim();
			if (!isEmptyCodeValue(workyear)) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append("workyear=" + workyear);
			}

			degree = degree.trim();
			if (!isEmptyCodeValue(degree)) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append("degree=" + degree);
			}

			cotype = cotype.trim();
			if (!isEmptyCodeValue(cotype)) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append("cotype=" + cotype);
			}

			saltype = saltype.trim();
			if (!isEmptyCodeValue(saltype)) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append("saltype=" + saltype);
			}

			jobterm = jobterm.trim();
			if (jobterm.length() > 0) {
				if (sb.length() > 0)
					sb.append("&");
				sb.append("jobterm=" + jobterm);
			}

		}

		// issuedate is sent whether or not filters are enabled.
		issuedate = issuedate.trim();
		if (!isEmptyCodeValue(issuedate)) {
			if (sb.length() > 0)
				sb.append("&");
			sb.append("issuedate=" + issuedate);
		}

		// postchannel is always appended, so the buffer is non-empty from here on, which is why
		// the later parameters start with "&" unconditionally.
		if (sb.length() > 0)
			sb.append("&");
		postchannel = postchannel.trim();
		if (postchannel.length() > 0)
			sb.append("postchannel=" + postchannel);
		else
			sb.append("postchannel=0000");

		indtype = indtype.trim();
		if (!isEmptyCodeValue(indtype))
			sb.append("&indtype=" + indtype);

		funtype = funtype.trim();
		if (!isEmptyCodeValue(funtype))
			sb.append("&funtype=" + funtype);

		// Paging is always sent, even when no search term was set.
		sb.append("&pageno=" + pageno);
		sb.append("&pagesize=" + pagesize);

		return "job/search_job_list.php?" + sb.toString();
	}

}
