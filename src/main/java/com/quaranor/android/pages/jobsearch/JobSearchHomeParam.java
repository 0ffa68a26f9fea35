/*
 * Holds the job-search form's criteria (keyword, area, industry, function codes with display
 * texts, radius options) and turns them into cached records, history entries, display titles and
 * URL query parameters. Criteria go in through the setters or fromDataItemDetail and come out
 * through toDataItemDetail; saveFormData and restoreFormData round-trip that record through the
 * app cache DB. The campus/normal flag in JobSearchAllParam selects the cache types, so it must
 * not change between saving and restoring. When filters are enabled, the title and URL builders
 * first reload JobSearchFilterParam from its own cache to pick up the excluded keywords.
 */
package com.quaranor.android.pages.jobsearch;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.db.DataAppCacheDB;

import java.util.regex.Pattern;

public class JobSearchHomeParam {
	/**
	 * Static, so the value is shared by every instance rather than held per form.
	 */
	public static String mHomeAreaCode = "";
	public static String mHomeAreaValue = "";

	private String mKeyword = "";

	/**
	 * Defaults to 2; buildJobSearchURL sends 1 only when this is exactly 1 and sends 2 for any
	 * other value.
	 */
	private int mKeywordtype = 2;

	// 工作地点
	private String mJobarea = "";
	/**
	 * Display text for the area code; getText_jobarea replaces an empty value with the "all areas"
	 * string and stores it.
	 */
	protected String mText_jobarea = "";

	// 按半径搜索
	public boolean mEnableRadiusSearch = false;
	public String mRadius = "";
	private String mLonlat = "";

	// 职能
	private String mFuntype = "";
	private String mText_funtype = "";

	// 行业
	private String mIndtype = "";
	private String mText_indtype = "";

	// 上次查询到的数据总数
	private int mLastQueryDataMaxCount = 0;
	// 筛选参数
	private JobSearchFilterParam mFilterParam = new JobSearchFilterParam();

	public JobSearchHomeParam() {
		// 初始化值，当前设置为全部，即空值
		setText_jobarea("");
		setText_funtype("");
		setText_indtype("");
	}

	// 将域参数转换到 DataItemDetail
	public DataItemDetail toDataItemDetail() {
		// Keys written here are the keys fromDataItemDetail reads back, so renaming one breaks
		// restoring forms saved earlier.
		DataItemDetail _detail = new DataItemDetail();

		// 写入数据
		_detail.setStringValue("keyword", mKeyword);
		_detail.setIntValue("keywordtype", mKeywordtype);
		_detail.setStringValue("funtype", mFuntype);
		_detail.setStringValue("jobarea", mJobarea);
		_detail.setStringValue("indtype", mIndtype);

		// 其他文本数据
		_detail.setStringValue("lonlat", mLonlat);
		_detail.setStringValue("text_funtype", mText_funtype);
		_detail.setStringValue("text_jobarea", mText_jobarea);
		_detail.setStringValue("text_indtype", mText_indtype);

		_detail.setBooleanValue("enableRadiusSearch", mEnableRadiusSearch);
		_detail.setIntValue("lastQueryDataMaxCount", mLastQueryDataMaxCount);
		_detail.setStringValue("radius_param", mRadius); // 搜索半径
		// 返回
		return _detail;
	}

	// 从已有对象恢复
	// 解析并转到从已有对象的数据
	public boolean fromDataItemDetail(DataItemDetail itemDetail) {
		boolean _ret = false;
		if (itemDetail == null)
			_ret = false;
		else {
			// 写入数据
			setKeywords(itemDetail.getString("keyword"));
			setIndtype(itemDetail.getString("indtype"));
			setFunctype(itemDetail.getString("funtype"));
			setJobarea(itemDetail.getString("jobarea"));
			setLonlat(itemDetail.getString("lonlat"));
			setText_funtype(itemDetail.getString("text_funtype"));
			setText_jobarea(itemDetail.getString("text_jobarea"));
			setText_indtype(itemDetail.getString("text_indtype"));
			// An empty stored keyword type falls back to 2; otherwise the stored integer is used.
			if (itemDetail.getString("keywordtype").length() < 1
					|| itemDetail.getString("keywordtype") == null)
				setKeywordType(2);
			else
				setKeywordType(itemDetail.getInt("keywordtype"));
			// Radius fields are assigned directly, skipping the null-to-empty and trim handling
			// that the setters apply.
			mEnableRadiusSearch = itemDetail.getBoolean("enableRadiusSearch");
			mRadius = itemDetail.getString("radius_param");
			// 其他
			mLastQueryDataMaxCount = itemDetail.getInt("lastQueryDataMaxCount");
			// 返回
			_ret = this.hasCountMajorTerms();
		}
		return _ret;
	}

	// 判别是否至少有一个主要搜索条件
	public boolean hasCountMajorTerms() {
		// 过滤检查参数，过滤掉空的参数项目
		int _coutMajorTerms = 0;
		if (!isEmptyCodeValue(mKeyword))
			_coutMajorTerms++;
		// An area made only of zeros, e.g. "000000", does not count as a criterion.
		if (!isEmptyCodeValue(mJobarea)
				&& !Pattern.matches("^0+$", mJobarea))
			_coutMajorTerms++;
		if (!isEmptyCodeValue(mFuntype))
			_coutMajorTerms++;
		if (!isEmptyCodeValue(mIndtype))
			_coutMajorTerms++;
		// 注意，必须有一个是非空的
		return (_coutMajorTerms > 0);
	}

	// 保存表单当前内容
	public boolean saveFormData() {
		// 保存到二进制
		DataItemDetail _itemDetail = toDataItemDetail();
		// 转换成Bin
		byte[] _bin = _itemDetail.toBytes();
		// Success means the cache DB returned a positive result for the write; one FormData record
		// is kept per cache type.
		return AppCoreInfo.getCacheDB().setBinValue(getCacheFormType(),
				"FormData", _bin) > 0;
	}

	// 从已有数据恢复表单数据
	public boolean restoreFormData() {
		byte[] _dbData = AppCoreInfo.getCacheDB().getBinValue(
				getCacheFormType(), "FormData");
		// A missing or unreadable record leads to a null detail, which fromDataItemDetail turns
		// into false.
		DataItemDetail _itemDetail = DataItemDetail.fromBytes(_dbData);
		return fromDataItemDetail(_itemDetail);
	}

	// 获得当前域内容对应的搜索主键
	public String getCurrentCacheKey() {
		// 构造搜索Key
		String _key = JobSearchAllParam.isCampusParam() ? "campus" : "normal";
		_key += ":";
		if (!isEmptyCodeValue(mKeyword))
			_key += "keyword-" + Md5.md5(mKeyword.getBytes());
		_key += ":";
		if (!isEmptyCodeValue(mJobarea))
			_key += "jobarea-" + mJobarea;
		_key += ":";
		if (!isEmptyCodeValue(mFuntype))
			_key += "funtype-" + mFuntype;
		_key += ":";
		if (!isEmptyCodeValue(mIndtype))
			_key += "indtype-" + mIndtype;
		return Md5.md5(_key.getBytes());
	}

	// 获得当前搜索历史的缓存类型
	public String getCurrentCacheType() {
		return JobSearchAllParam.isCampusParam() ? "CACHE_CAMPUS_JOBSEARCH_HISTORY"
				: "CACHE_JOBSEARCH_HISTORY";
	}

	// 获得当前表单数据的缓存类型
	private String getCacheFormType() {
		return JobSearchAllParam.isCampusParam() ? "CACHE_CAMPUS_JOBSEARCH_FORM"
				: "CACHE_JOBSEARCH_FORM";
	}

	/**
	 * 获得当前当前职位搜索区域是否被用户设置过
	 * **/
	public boolean getFlagJobAreaSetByUser() {
		final String _typeJobArea = getCurrentCacheType();
		final String _keyJobArea = "FlagJobAreaSetByUser";
		// Reads 1 only after setFlagJobAreaSetByUser has run for the same campus or normal cache
		// type.
		return AppCoreInfo.getCacheDB().getIntValue(_typeJobArea, _keyJobArea) == 1;
	}

	/**
	 * 标记当前职位搜索区域是由用户设定
	 * **/
	public void setFlagJobAreaSetByUser() {
		final String _typeJobArea = getCurrentCacheType();
		final String _keyJobArea = "FlagJobAreaSetByUser";
		AppCoreInfo.getCacheDB().setIntValue(_typeJobArea, _keyJobArea, 1);
	}

	/**
	 * 保存当前搜索内容到搜索历史
	 * 
	 * @param queryDataMaxCount
	 *            查询到的数据总数
	 * **/
	public boolean saveToSearchHistory(int queryDataMaxCount) {
		boolean _ret = false;
		// Searches with no major criterion are never recorded, and false is returned.
		if (hasCountMajorTerms()) {

			final DataAppCacheDB _cacheDb = AppCoreInfo.getCacheDB();
			// 清除过时的缓存
			_cacheDb.removeInvalidItems("DATA_BIN_VALUE", getCurrentCacheType());
			// 优化处理一些旧有的数据
			_cacheDb.keepItemsWithOnlyNewest("DATA_BIN_VALUE",
					getCurrentCacheType(), 200);
			// 保存最大的数据条数
			mLastQueryDataMaxCount = queryDataMaxCount;
			// 获得内容
			final DataItemDetail _itemDetail = toDataItemDetail();
			// 保存 搜索标题
			_itemDetail.setStringValue("searchTitle", jobHomeTitle());
			// 保存 搜索数量
			_itemDetail.setStringValue("searchCount", String.format(
					AppCoreInfo.getString(R.string.jobsearch_home_info_number_formatter),
					queryDataMaxCount));
			// 保存
			_ret = _cacheDb.saveItemCache(getCurrentCacheType(),
					getCurrentCacheKey(), _itemDetail);
		}
		return _ret;
	}

	// 保存当前查询关键字
	public boolean saveQueryKeywords() {
		// 设置记录
		UserCoreInfo.setAppForegroundOpen(true);
		// 保存
		boolean _ret = false;
		// 关键词为空的直接不提交
		if (mKeyword.trim().length() < 1)
			_ret = false;
		else {
			// 获得缓存
			final DataAppCacheDB _cacheDb = AppCoreInfo.getCacheDB();
			final String _storeDataType = JobSearchAllParam.isCampusParam() ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
					: "CACHE_JOBSEARCH_ASSOCIATE";
			// 清除过时的
			_cacheDb.removeInvalidItems("DATA_BIN_VALUE", _storeDataType);
			// 优化处理一些旧有的搜索关键字数据
			_cacheDb.keepItemsWithOnlyNewest("DATA_BIN_VALUE", _storeDataType,
					200);

			// 获得内容
			final DataItemDetail _itemDetail = toDataItemDetail();
			// 保存
			_ret = _cacheDb.saveItemCache(_storeDataType, mKeyword, _itemDetail);
		}
		return _ret;
	}

	public DataItemResult getQueryKeywordsHistory() {
		// 提取历史记录
		final DataAppCacheDB _cacheDb = AppCoreInfo.getCacheDB();
		final String _storeDataType = JobSearchAllParam.isCampusParam() ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
				: "CACHE_JOBSEARCH_ASSOCIATE";
		// Returns at most the 10 newest keyword entries.
		DataItemResult _itemResult = _cacheDb.getNewestItemCacheList(
				"DATA_BIN_VALUE", _storeDataType, 10);
		// 检查缓存
		if (_itemResult == null)
			_itemResult = new DataItemResult();
		// 判定有效性
		if (!_itemResult.isValidListData()) {
			// 加入提示信息
			final DataItemDetail _itemDetail = new DataItemDetail();
			_itemDetail.setStringValue("keyword",
					AppCoreInfo.getString(R.string.jobsearch_home_info_no_history));
			_itemDetail.setBooleanValue("noAssociateSearchRecords", true);
			_itemResult.detailInfo.setBooleanValue(
					"hasAssociateSearchRecords", false);
			_itemResult.addItem(_itemDetail);
			_itemResult.hasError = false;
		} else {
			// 设置有 历史记录的标记
			_itemResult.detailInfo.setBooleanValue("hasAssociateSearchRecords",
					true);
			_itemResult.hasError = false;
		}
		// 判别返回
		return _itemResult;
	}

	public boolean cleanSearchHistory() {
		// 清空某个类型
		final DataAppCacheDB _cacheDb = AppCoreInfo.getCacheDB();
		// 清空最大数据数
		mLastQueryDataMaxCount = 0;
		// 清空
		return (_cacheDb.clearBinData(getCurrentCacheType()) > 0);
	}

	public boolean cleanQueryKeywords() {
		// 清空某个类型
		final DataAppCacheDB _cacheDb = AppCoreInfo.getCacheDB();
		final String _storeDataType = JobSearchAllParam.isCampusParam() ? "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE"
				: "CACHE_JOBSEARCH_ASSOCIATE";
		// 清空
		return (_cacheDb.clearBinData(_storeDataType) > 0);
	}

	/**
	 * Puts the separator only between items: appending "a" to an empty buffer gives "a", then "b"
	 * gives "a + b".
	 */
	private StringBuffer appendSymbolandValue(StringBuffer back, String symbole,
			String stringValue) {
		// 不为空时先加入分隔符
		if (back.length() > 0)
			back.append(symbole + stringValue);
		else
			back.append(stringValue);
		return back;
	}

	/**
	 * 返回搜索显示的标题
	 **/
	public String jobHomeTitle() {

		StringBuffer _jobHomeTitleText = new StringBuffer();
		// 当加载筛选栏时 获取剔除关键字数组
		String[] _keywordsEliminate = null;
		// Excluded keywords are re-read from the filter cache each call, so the title follows the
		// latest saved filter state.
		if (JobSearchAllParam.mEnableFilters) {
			mFilterParam.restoreFormData();
			if (!isEmptyCodeValue(mFilterParam
					.getText_keywordseliminate()))
				_keywordsEliminate = mFilterParam
						.getText_keywordseliminate().split(",");
		}

		// 关键字
		if (!isEmptyCodeValue(mKeyword)) {
			appendSymbolandValue(_jobHomeTitleText, " + ", "");
			// Example: keyword "java" with excluded "intern,sales" gives “java -intern -sales”.
			_jobHomeTitleText.append("“");
			_jobHomeTitleText.append(mKeyword);
			if (_keywordsEliminate != null) {
				for (int i = 0; i < _keywordsEliminate.length; i++) {
					_jobHomeTitleText.append(" -" + _keywordsEliminate[i]);
				}
			}
			_jobHomeTitleText.append("”");
		} else {
			// With no keyword but excluded words, the first entry has no leading space, e.g.
			// “-intern -sales”.
			if (_keywordsEliminate != null) {
				_jobHomeTitleText.append("“");
				// 循环添加剔除关键字
				for (int i = 0; i < _keywordsEliminate.length; i++) {
					if (i == 0)
						_jobHomeTitleText.append("-" + _keywordsEliminate[i]);
					else
						_jobHomeTitleText.append(" -" + _keywordsEliminate[i]);
				}
				_jobHomeTitleText.append("”");
			}
		}

		// 工作地点
		if (!isEmptyCodeValue(mJobarea) && !Pattern.matches("^0+$", mJobarea)) {
			// Uses the raw field, so an empty text yields an empty segment unless a getter has
			// already filled in the default.
			appendSymbolandValue(_jobHomeTitleText, " + ", mText_jobarea);
		}

		// 行业
		if (!isEmptyCodeValue(mIndtype)) {
			appendSymbolandValue(_jobHomeTitleText, " + ", mText_indtype);
		}

		// 职能
		if (!isEmptyCodeValue(mFuntype)) {
			appendSymbolandValue(_jobHomeTitleText, " + ", mText_funtype);
		}
		return _jobHomeTitleText.toString();
	}

	/**
	 * 职位搜索结果页面顶部悬浮栏的显示文字 text_indtype、text_funtype ，text_jobarea
	 * **/
	public String jobSearchResultFloatingText() {
		// Separates parts with three spaces; unlike jobHomeTitle, it includes an all-zero area and
		// omits the keyword.
		StringBuffer mFloatingText = new StringBuffer();
		// 工作地点
		if (!isEmptyCodeValue(mJobarea)) {
			appendSymbolandValue(mFloatingText, "   ", mText_jobarea);
		}
		// 行业
		if (!isEmptyCodeValue(mIndtype)) {
			appendSymbolandValue(mFloatingText, "   ", mText_indtype);
		}

		// 职能
		if (!isEmptyCodeValue(mFuntype)) {
			appendSymbolandValue(mFloatingText, "   ", mText_funtype);
		}
		return mFloatingText.toString();
	}

	// 判断三个条件是否都为空
	public Boolean hasEmptyCondition() {
		// 当行业、职能和工作地点都为空时
		if (isEmptyCodeValue(mJobarea) && isEmptyCodeValue(mIndtype)
				&& isEmptyCodeValue(mFuntype)) {
			return true;
		}
		return false;
	}

	// 拼接职位搜索的URL参数
	public String buildJobSearchURL(StringBuffer URL) {
		// 当加载筛选栏时 获取剔除关键字数组
		String[] _keywordsEliminate = null;
		if (JobSearchAllParam.mEnableFilters) {
			mFilterParam.restoreFormData();
			if (!isEmptyCodeValue(mFilterParam
					.getText_keywordseliminate()))
				_keywordsEliminate = mFilterParam
						.getText_keywordseliminate().split(",");
		}

		// 关键字
		if (!isEmptyCodeValue(mKeyword) || (_keywordsEliminate != null)) {
			appendSymbolandValue(URL, "&", "");
			String _newKeyWord = mKeyword;
			if (_keywordsEliminate != null) {
				for (int i = 0; i < _keywordsEliminate.length; i++) {
					// Example: keyword "java" with excluded "intern" sends the encoded form of
					// "java -intern".
					_newKeyWord += " -" + _keywordsEliminate[i];
				}
			}
			// 放置经URL编码后的关键字
			URL.append("keyword=" + UrlEncode.encode(_newKeyWord));
			switch (mKeywordtype) {
			case 1: {
				URL.append("&keywordtype=1");
				break;
			}
			// 默认情况下
			default: {
				URL.append("&keywordtype=2");
				break;
			}
			}
		}

		// 工作地点
		if (!isEmptyCodeValue(mJobarea)) {
			// Example: starting from an empty buffer, keyword "java", type 1 and area "010000"
			// give "keyword=java&keywordtype=1&jobarea=010000".
			appendSymbolandValue(URL, "&", ("jobarea=" + mJobarea));
		}

		// 行业
		if (!isEmptyCodeValue(mIndtype)) {
			appendSymbolandValue(URL, "&", ("indtype=" + mIndtype));
		}

		// 职能
		if (!isEmptyCodeValue(mFuntype)) {
			appendSymbolandValue(URL, "&", ("funtype=" + mFuntype));
		}

		// 用户当前位置
		if (mEnableRadiusSearch) {
			if (!isEmptyCodeValue(mLonlat))
				appendSymbolandValue(URL, "&", ("lonlat=" + mLonlat));
			if (!isEmptyCodeValue(mRadius))
				appendSymbolandValue(URL, "&", ("radius=" + mRadius));
		}

		// 返回最终结果
		return URL.toString();
	}

	public static boolean isEmptyCodeValue(String _code) {
		// True for null, for "" and for whitespace-only strings such as "  ".
		return (_code == null || _code.length() < 1 || _code.trim().length() < 1);
	}

	public boolean isEmptyJobArea() {
		return isEmptyCodeValue(mJobarea);
	}


	// 避免空值
	private String avoidNull(String _value) {
		// Lets every setter call trim() without a null check, so the string fields do not become
		// null through the setters.
		if (_value == null)
			_value = "";
		return _value;
	}

	public void setText_indtype(String text_indtype) {
		mText_indtype = (avoidNull(text_indtype)).trim();
	}

	public String getText_indtype() {
		if (mText_indtype.length() < 1)
			mText_indtype = AppCoreInfo.getString(R.string.jobsearch_param_all_ind);
		return mText_indtype;
	}

	public void setText_jobarea(String text_jobarea) {
		mText_jobarea = (avoidNull(text_jobarea)).trim();
	}

	public String getText_jobarea() {
		if (mText_jobarea.length() < 1)
			mText_jobarea = AppCoreInfo.getString(R.string.jobsearch_param_all_area);
		return mText_jobarea;
	}

	public void setText_funtype(String text_funtype) {
		mText_funtype = (avoidNull(text_funtype)).trim();
	}

	public String getText_functype() {
		// Same write-back default as the other text getters.
		if (mText_funtype.length() < 1)
			mText_funtype = AppCoreInfo.getString(R.string.jobsearch_param_all_fun);
		return mText_funtype;
	}

	public void setJobarea(String jobarea) {
		// Codes are trimmed on the way in, so "  010000 " is stored as "010000".
		mJobarea = (avoidNull(jobarea)).trim();
	}

	public String getJobarea() {
		return mJobarea;
	}

	public void setIndtype(String industry) {
		mIndtype = (avoidNull(industry)).trim();
	}

	public String getIndtype() {
		return mIndtype;
	}

	public void setFunctype(String functype) {
		mFuntype = (avoidNull(functype)).trim();
	}

	public String getFunctype() {
		return mFuntype;
	}

	public void setKeywords(String keywords) {
		// Keywords are trimmed too, so surrounding spaces do not change the cache key or the URL.
		mKeyword = (avoidNull(keywords)).trim();
	}

	public String getKeywords() {
		return mKeyword;
	}

	public void setKeywordType(int keywordType) {
		// Stored without checks; any value other than 1 is treated as 2 when the URL is built.
		mKeywordtype = keywordType;
	}

	public int getKeywordType() {
		return mKeywordtype;
	}

	public void setLonlat(String mLonlat) {
		// The parameter shadows the field, which is why the assignment goes through this.
		this.mLonlat = (avoidNull(mLonlat)).trim();
	}

	public String getLonlat() {
		return mLonlat;
	}

}
