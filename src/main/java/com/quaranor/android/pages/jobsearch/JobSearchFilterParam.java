/*
 * Holds the job search page's filter choices as pairs of a code and its display text, plus an
 * excluded-keywords text. Setters trim their input and turn null into an empty string, so no field
 * is ever null. toFilterItemDetail and fromFilterItemDetail map every field to and from a
 * DataItemDetail under fixed keys, and saveFormData and restoreFormData write and read that item
 * as bytes in the cache database. buildMoreFilterURL uses the codes that are set, while
 * filterTitle joins their display texts. The cache key depends on
 * JobSearchAllParam.isCampusParam(), so campus and regular searches keep separate saved filters.
 */
package com.quaranor.android.pages.jobsearch;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;

/**
 * 用户记录职位检索页面过滤字段
 */
public class JobSearchFilterParam {
	
	/**
	 * These are codes, not display text: an empty or blank code means the filter is not set, and
	 * it is left out of both the URL and the title.
	 */
	private String mWorkyear = "";									// 工作年限
	private String mIssuedate = "";									// 发布日期
	private String mDegree = "";									// 学历要求
	private String mCotype = "";									// 公司性质
	private String mCosize = "";									// 公司规模
	private String mJobterm = "";
	
	/**
	 * Display texts paired with the codes above; mText_keywordseliminate has no code and is the
	 * only text checked by hasValidSearchFilters.
	 */
	private String mText_keywordseliminate = "";		                // 排除关键字
	private String mText_workyear = "";								
	private String mText_issuedate = "";							
	private String mText_degree = "";								
	private String mText_cotype = "";								
	private String mText_cosize = "";
	private String mText_jobterm = "";
	
	public JobSearchFilterParam (){
		// The code fields keep their empty initial values; only the texts are reset here, through
		// the setters.
		setText_keywordseliminate("");
		setText_workyear("");
		setText_issuedate("");
		setText_degree("");
		setText_cotype("");
		setText_cosize("");
		setText_jobterm("");
	}
	
	/**
	 * 过滤条件数据转换为字符单元数据
	 * @return
	 */
	public DataItemDetail toFilterItemDetail (){
		// Every field is written, empty ones included, so fromFilterItemDetail reads back the same
		// thirteen keys.
		DataItemDetail filter_item = new DataItemDetail ();
		filter_item.setStringValue("workyear", mWorkyear);
		filter_item.setStringValue("issuedate", mIssuedate);
		filter_item.setStringValue("degree", mDegree);
		filter_item.setStringValue("cotype", mCotype);
		filter_item.setStringValue("cosize", mCosize);
		filter_item.setStringValue("jobterm", mJobterm);
		filter_item.setStringValue("text_keywordseliminate", mText_keywordseliminate);
		filter_item.setStringValue("text_workyear", mText_workyear);
		filter_item.setStringValue("text_issuedate", mText_issuedate);
		filter_item.setStringValue("text_degree", mText_degree);
		filter_item.setStringValue("text_cotype", mText_cotype);
		filter_item.setStringValue("text_cosize", mText_cosize);
		filter_item.setStringValue("text_jobterm", mText_jobterm);
		return filter_item;
	}
	
	/**
	 * 逆向解析数据过滤字段来自字符数据设置的对象
	 * @param filter_item
	 */
	public boolean fromFilterItemDetail (DataItemDetail filter_item){
		// A null item leaves all fields unchanged and reports that no filters are set.
		if (filter_item == null){
			return false;
		}
		else{
			// Values go through the setters, so each one is trimmed and a null becomes an empty
			// string.
			setWorkyear(filter_item.getString("workyear"));
			setIssuedate(filter_item.getString("issuedate"));
			setDegree(filter_item.getString("degree"));
			setCotype(filter_item.getString("cotype"));
			setCosize(filter_item.getString("cosize"));
			setJobTerm(filter_item.getString("jobterm"));
			
			setText_keywordseliminate(filter_item.getString("text_keywordseliminate"));
			setText_workyear(filter_item.getString("text_workyear"));
			setText_issuedate(filter_item.getString("text_issuedate"));
			setText_degree(filter_item.getString("text_degree"));
			setText_cotype(filter_item.getString("text_cotype"));
			setText_cosize(filter_item.getString("text_cosize"));
			setText_jobterm(filter_item.getString("text_jobterm"));
			
			// The result says whether any filter is set after loading, not whether loading worked:
			// an item holding only empty values gives false.
			return hasValidSearchFilters();
			
		}
	}
	
	/**
	 * 检查过滤参数列表是否有设置参数
	 * @return
	 */
	private boolean hasValidSearchFilters(){
		// Only the excluded keywords and the six codes are checked; a code's display text alone
		// does not count. For example, workyear "  " with everything else empty returns false,
		// because a blank value counts as empty.
		if (!JobSearchFilterParam.isEmptyCodeValue(mText_keywordseliminate)
				|| !JobSearchFilterParam.isEmptyCodeValue(mWorkyear)
				|| !JobSearchFilterParam.isEmptyCodeValue(mIssuedate)
				|| !JobSearchFilterParam.isEmptyCodeValue(mDegree)
				|| !JobSearchFilterParam.isEmptyCodeValue(mCosize)
				|| !JobSearchFilterParam.isEmptyCodeValue(mCotype)
				|| !JobSearchFilterParam.isEmptyCodeValue(mJobterm)
				)
		{
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * 保存过滤数据到缓存单元
	 * 
	 * @return
	 */
	public boolean saveFormData (){
		// Stores the data under the current campus or regular cache type with the key
		// "FilterData"; any result above zero from setBinValue counts as success.
		return AppCoreInfo.getCacheDB().setBinValue(getCacheFormType(), "FilterData", 
				this.toFilterItemDetail().toBytes()) > 0? true : false;
	}
	
	/**
	 * 从缓存恢复表格数据
	 * 
	 * @return
	 */
	public boolean restoreFormData (){
		// Reads the same type and key that saveFormData writes, so if the campus setting changed
		// between save and restore, the other slot is read.
		byte[] bytes = AppCoreInfo.getCacheDB().getBinValue(getCacheFormType(), "FilterData");
		DataItemDetail item = DataItemDetail.fromBytes(bytes);
		return fromFilterItemDetail(item);
	}
	
	/**
	 * 获取当前可用的缓存类型
	 * 
	 * @return
	 */
	private String getCacheFormType () {
		// The choice is made on every call, so saving and restoring follow the campus setting at
		// the time of each call.
		return JobSearchAllParam.isCampusParam() ? 
				"CACHE_CAMPUS_JOBSEARCH_FORM" : "CACHE_JOBSEARCH_FORM";
	}
	
	/**
	 * 根据设置的过滤条件生成过滤
	 * 标题 例如：应届毕业生 + 10-50人 + 民营公司
	 * @return
	 */
	public String filterTitle (){
		// Reads the text fields directly, so the getters' default texts are not applied. Every
		// part, the first included, is preceded by " + ": with degree and cosize set, the result
		// is " + <degree text> + <cosize text>".
		StringBuffer title = new StringBuffer();
		if (!JobSearchFilterParam.isEmptyCodeValue(mWorkyear)){
			appendSymbolandValue(title, " + ", mText_workyear);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mIssuedate)){
			appendSymbolandValue(title, " + ", mText_issuedate);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mDegree)){
			appendSymbolandValue(title, " + ", mText_degree);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mCotype)){
			appendSymbolandValue(title, " + ", mText_cotype);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mCosize)){
			appendSymbolandValue(title, " + ", mText_cosize);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mJobterm)){
			appendSymbolandValue(title, " + ", mText_jobterm);
		}

		return title.toString();
	}
	
	/**
	 * 获取高级检索URL
	 * 格式如下
	 * &a=1&b=2&c=3&d=4
	 * @param filterURL
	 * @return
	 */
	public String buildMoreFilterURL (StringBuffer filterURL){
		// Appends to the caller's buffer and returns the whole buffer, not only the new part. Each
		// pair starts with "&": workyear "01" and degree "04" add "&workyear=01&degree=04". Pairs
		// with an empty code are left out.
		if (!JobSearchFilterParam.isEmptyCodeValue(mWorkyear)){
			appendSymbolandValue(filterURL, "&", "workyear=" + mWorkyear);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mIssuedate)){
			appendSymbolandValue(filterURL, "&", "issuedate=" + mIssuedate);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mDegree)){
			appendSymbolandValue(filterURL, "&", "degree=" + mDegree);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mCotype)){
			appendSymbolandValue(filterURL, "&", "cotype=" + mCotype);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mCosize)){
			appendSymbolandValue(filterURL, "&", "cosize=" + mCosize);
		}
		
		if (!JobSearchFilterParam.isEmptyCodeValue(mJobterm)){
			appendSymbolandValue(filterURL, "&", "jobterm=" + mJobterm);
		}

		return filterURL.toString();
	}
	
	/**
	 * 将null转换为空字符串
	 * 
	 * @param value
	 */
	private String avoidNull (String value){
		return value == null ? "" : value;
	}
	
	/**
	 * 将字符串符号和字符串追加到字段字符里面
	 * 
	 * @param srcBuffer
	 * @param symbol	连接符
	 * @param value		要追加的字符串
	 * @return
	 */
	private StringBuffer appendSymbolandValue (StringBuffer srcBuffer, String symbol, String value){
		// The symbol and value are joined before appending; the buffer returned is the one passed
		// in.
		return srcBuffer.append(symbol + value);
	}

	private static boolean isEmptyCodeValue (String value){
		// Null, "" and whitespace-only strings such as "  " all count as empty.
		if (value == null || value.length() < 1 || value.trim().length() < 1){
			return true;
		}
		else{
			return false;
		}
	}
	
	// 工作经验
	public void setWorkyear(String workyear) {
		// Trimmed on set, so a stored code never carries surrounding spaces.
		this.mWorkyear = avoidNull(workyear).trim();
	}
	public String getWorkyear() {
		return mWorkyear;
	}
	
	// 发布日期
	public void setIssuedate(String issuedate) {
		this.mIssuedate = avoidNull(issuedate).trim();
	}
	public String getIssuedate() {
		return mIssuedate;
	}
	
	// 学历要求
	public void setDegree(String degree) {
		this.mDegree = avoidNull(degree).trim();
	}
	public String getDegree() {
		return mDegree;
	}
	
	
	// 公司类型
	public void setCotype(String cotype) {
		this.mCotype = avoidNull(cotype).trim();
	}
	public String getCotype() {
		return mCotype;
	}
	
	// 公司规模
	public void setCosize(String cosize) {
		this.mCosize = avoidNull(cosize).trim();
	}
	public String getCosize() {
		return mCosize;
	}
	
	// 招聘期限
	public void setJobTerm(String jobterm) {
		this.mJobterm = avoidNull(jobterm).trim();
	}
	public String getJobTerm() {
		return mJobterm;
	}
	
	
	
	// 搜索排除关键字
	public void setText_keywordseliminate(String text_keywordseliminate) {
		this.mText_keywordseliminate = avoidNull(text_keywordseliminate).trim();
	}
	public String getText_keywordseliminate() {
		return mText_keywordseliminate;
	}
	
	// 工作经验名称
	public void setText_workyear(String text_workyear) {
		this.mText_workyear = avoidNull(text_workyear).trim();
	}
	public String getText_workyear() {
		// An empty text is replaced by a resource string that stays in the field, so after one
		// call toFilterItemDetail saves that default instead of an empty text.
		if (mText_workyear.length() < 1){
			mText_workyear = AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully);
		}
		return mText_workyear;
	}
	
	// 发布日期名称
	public void setText_issuedate(String text_issuedate) {
		this.mText_issuedate = avoidNull(text_issuedate).trim();
	}
	public String getText_issuedate() {
		if (mText_issuedate.length() < 1){
			// The issue date uses its own default resource, unlike the other texts.
			mText_issuedate = AppCoreInfo.getString(R.string.jobsearch_param_default_issue_date);
		}
		return mText_issuedate;
	}
	
	// 学历要求名称
	public void setText_degree(String text_degree) {
		this.mText_degree = avoidNull(text_degree).trim();
	}
	public String getText_degree() {
		if (mText_degree.length() < 1){
			mText_degree = AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully);
		}
		return mText_degree;
	}
	
	
	// 公司性质名称
	public void setText_cotype(String text_cotype) {
		this.mText_cotype = avoidNull(text_cotype).trim();
	}
	public String getText_cotype() {
		if (mText_cotype.length() < 1){
			mText_cotype = AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully);
		}
		return mText_cotype;
	}
	
	// 公司规模名称
	public void setText_cosize(String text_cosize) {
		this.mText_cosize = avoidNull(text_cosize).trim();
	}
	public String getText_cosize() {
		if (mText_cosize.length() < 1){
			mText_cosize = AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully);
		}
		return mText_cosize;
	}
	
	public void setText_jobterm(String text_jobterm) {
		this.mText_jobterm = avoidNull(text_jobterm).trim();
	}
	/**
	 * Fills mText_jobterm under the same default rule as the other text getters.
	 */
	public String getText_term() {
		if (mText_jobterm.length() < 1){
			mText_jobterm = AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully);
		}
		return mText_jobterm;
	}
}
