/*
 * Wraps the resume-editing endpoints as static calls. Most fill one path template with the
 * signed-in account id and key from UserCoreInfo, a resume id, an optional sub-record id and the
 * current language from AppLanguageUtil, then send it through DataLoadAndParser and return the
 * parsed result. Most save methods post the record's fields as a form body built by
 * DataItemDetail.toQueryParamString(), while reads and deletes send only the query. The class has
 * no mutable state, so account, key and language are read afresh on each call. Work, education,
 * training, award, office, practice and project records each follow a list, info, set and delete
 * pattern keyed by a per-record id.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.util.AppLanguageUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpUri;

/**
 * 读取简历的一些信息
 */
public class ApiResume {

	/**
	 * Reading the photo sends no language, while the update and delete templates add language as
	 * the fourth slot.
	 */
	private static final String PAGE_RESUME_PHOTO_GET = "resume/get_photo.php?accountid=%s&key=%s&userid=%s";
	private static final String PAGE_RESUME_PHOTO_UPDATE = "resume/set_photo.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * Base info, the sub-record lists and expect info share the slot order account id, key, user
	 * id, language, so their callers pass userId third.
	 */
	private static final String PAGE_BASE_GET = "resume/get_base_info.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_BASE_SET = "resume/set_base_info.php?accountid=%s&key=%s&userid=%s&language=%s";

	private static final String PAGE_WORKEXP_LIST_GET = "resume/get_workexp_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * Unlike the list template, the work-experience info, set and delete templates put language
	 * third and user id fourth, so those methods pass language before userId; argument order must
	 * track each template or values land under the wrong parameter name.
	 */
	private static final String PAGE_WORKEXP_INFO_GET = "resume/get_workexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&workid=%s";
	private static final String PAGE_WORKEXP_INFO_SET = "resume/set_workexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&workid=%s";
	private static final String PAGE_WORKEXP_INFO_DEL = "resume/del_workexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&workid=%s";

	private static final String PAGE_EDUEXP_LIST_GET = "resume/get_eduexp_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_EDUEXP_INFO_GET = "resume/get_eduexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&eduid=%s";
	private static final String PAGE_EDUEXP_INFO_SET = "resume/set_eduexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&eduid=%s";
	private static final String PAGE_EDUEXP_INFO_DEL = "resume/del_eduexp_info.php?accountid=%s&key=%s&language=%s&userid=%s&eduid=%s";

	/**
	 * Used by get_resume_outgoing only to build a full URL string, not to perform the request.
	 */
	private static final String PAGE_RESAVE_RESUME_OUTCOMING_URI = "resume/get_resume_outgoing.php?accountid=%s&key=%s&userid=%s&language=%s";

	private static final String PAGE_EXPECT_INFO_GET = "resume/get_expect_info.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_EXPECT_INFO_SET = "resume/set_expect_info.php?accountid=%s&key=%s&userid=%s&language=%s";

	/**
	 * Has no account or key slots, so keyword suggestions are requested without the signed-in
	 * account.
	 */
	private static final String PAGE_ASSOCIATE_KEYWORD = "resume/get_associate_keyword.php?keyword=%s&type=%s";

	/**
	 * The last %s takes a prebuilt query fragment rather than one value, so copy_resume can append
	 * several parameters at once.
	 */
	private static final String PAGE_RESUME_RECOVER_FROM_SERVER = "resume/copy_resume.php?accountid=%s&key=%s&%s";

	private static final String PAGE_DEL_RESUME = "resume/del_resume.php?accountid=%s&key=%s&userid=%s";
	/**
	 * resumestatus receives the int passed to set_resume_openstatus.
	 */
	private static final String PAGE_SET_RESUME_OPENSTATUS = "resume/set_resume_openstatus.php?accountid=%s&key=%s&userid=%s&resumestatus=%s";
	/**
	 * The resume name fills the fourth slot and language the fifth.
	 */
	private static final String PAGE_SET_RESUME_NAME = "resume/set_resume_name.php?accountid=%s&key=%s&userid=%s&resumename=%s&language=%s";

	private static final String PAGE_TRAINEXP_LIST_GET = "resume/get_trainexp_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * Training, award, office and practice info templates order their slots account id, key, user
	 * id, record id, language, unlike the work and education info templates.
	 */
	private static final String PAGE_TRAINEXP_INFO_GET = "resume/get_trainexp_info.php?accountid=%s&key=%s&userid=%s&trainid=%s&language=%s";
	private static final String PAGE_TRAINEXP_INFO_SET = "resume/set_trainexp_info.php?accountid=%s&key=%s&userid=%s&trainid=%s&language=%s";
	private static final String PAGE_TRAINEXP_INFO_DEL = "resume/del_trainexp_info.php?accountid=%s&key=%s&userid=%s&trainid=%s&language=%s";

	private static final String PAGE_LANGUAGE_LIST_GET = "resume/get_language_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * The info read takes index as the record key, while the set template has no index slot
	 * because set_language_info sends the index in the body.
	 */
	private static final String PAGE_LANGUAGE_INFO_GET = "resume/get_language_info.php?accountid=%s&key=%s&userid=%s&index=%s&language=%s";
	private static final String PAGE_LANGUAGE_INFO_SET = "resume/set_language_info.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_LANGUAGE_LEVEL_GET = "resume/get_language_level.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_LANGUAGE_LEVEL_SET = "resume/set_language_level.php?accountid=%s&key=%s&userid=%s&language=%s";

	private static final String PAGE_RESUME_PHOTO_DEL = "resume/del_photo.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * Carries only account id and key: no resume id and no language.
	 */
	private static final String PAGE_CREATE_RESUME = "resume/create_resume.php?accountid=%s&key=%s";

	private static final String PAGE_STUAWARD_LIST_GET = "resume/get_stuaward_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_STUAWARD_INFO_GET = "resume/get_stuaward_info.php?accountid=%s&key=%s&userid=%s&awardid=%s&language=%s";
	private static final String PAGE_STUAWARD_INFO_SET = "resume/set_stuaward_info.php?accountid=%s&key=%s&userid=%s&awardid=%s&language=%s";
	private static final String PAGE_STUAWARD_INFO_DEL = "resume/del_stuaward_info.php?accountid=%s&key=%s&userid=%s&awardid=%s&language=%s";

	private static final String PAGE_STUOFFICE_LIST_GET = "resume/get_stuoffice_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_STUOFFICE_INFO_GET = "resume/get_stuoffice_info.php?accountid=%s&key=%s&userid=%s&officeid=%s&language=%s";
	private static final String PAGE_STUOFFICE_INFO_SET = "resume/set_stuoffice_info.php?accountid=%s&key=%s&userid=%s&officeid=%s&language=%s";
	private static final String PAGE_STUOFFICE_INFO_DEL = "resume/del_stuoffice_info.php?accountid=%s&key=%s&userid=%s&officeid=%s&language=%s";

	private static final String PAGE_STUPRACTICE_LIST_GET = "resume/get_stupractice_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	private static final String PAGE_STUPRACTICE_INFO_GET = "resume/get_stupractice_info.php?accountid=%s&key=%s&userid=%s&practiceid=%s&language=%s";
	private static final String PAGE_STUPRACTICE_INFO_SET = "resume/set_stupractice_info.php?accountid=%s&key=%s&userid=%s&practiceid=%s&language=%s";
	private static final String PAGE_STUPRACTICE_INFO_DEL = "resume/del_stupractice_info.php?accountid=%s&key=%s&userid=%s&practiceid=%s&language=%s";

	private static final String PAGE_PROJECT_LIST_GET = "resume/get_project_list.php?accountid=%s&key=%s&userid=%s&language=%s";
	/**
	 * Project get and set order the slots language, user id, project id.
	 */
	private static final String PAGE_PROJECT_INFO_GET = "resume/get_project_info.php?accountid=%s&key=%s&language=%s&userid=%s&projectid=%s";
	private static final String PAGE_PROJECT_INFO_SET = "resume/set_project_info.php?accountid=%s&key=%s&language=%s&userid=%s&projectid=%s";
	/**
	 * The project delete template orders user id, language, project id, which differs from get and
	 * set above; del_project_list passes its arguments in this matching order.
	 */
	private static final String PAGE_PROJECT_INFO_DEL = "resume/del_project_info.php?accountid=%s&key=%s&userid=%s&language=%s&projectid=%s";

	// 获取简历详情，一次性获取更多的数据内容
	private static final String PAGE_GET_RESUEM_DETAIL = "resume/get_resume_detail.php?accountid=%s&key=%s&modular=stuoffice_list,stuaward_list,eduexp_list,project_list,baseinfo,expect_info,workexp_list&userid=%s&language=%s";
	/**
	 * Has no user id slot, only account id, key and language.
	 */
	private static final String PAGE_GET_RESUEM_EXAMPLE = "resume/get_resume_example.php?accountid=%s&key=%s&language=%s";

	/**
	 * @Id 获取简历照片二进制数据
	 * @param userId
	 * @return
	 */
	public static byte[] get_photo(String userId) {
		// Unlike the other methods, the reply comes back as raw bytes from
		// JobDataLoadAndParser.loadAndBitmapForByte rather than as a parsed result, and no
		// language is sent.
		return JobDataLoadAndParser.loadAndBitmapForByte(
				String.format(PAGE_RESUME_PHOTO_GET, UserCoreInfo.getAccountid(), UserCoreInfo.getKey(), userId),
				0);
	}

	/**
	 * @Id 更新照片 简历更新照片，将照片数据转换成base64上传。
	 * @param userId
	 * @param photo
	 * @return
	 */
	public static DataItemResult set_photo(String userId, byte[] photo) {
		// The photo bytes are Base64-encoded with encodeUrl and posted as the single form field
		// "photo".
		String postData = "photo=" + Base64.encodeUrl(photo);
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_RESUME_PHOTO_UPDATE, UserCoreInfo.getAccountid(), UserCoreInfo.getKey(), userId,
						AppLanguageUtil.getLanguageStatus()), postData.getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id读取基本信息
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_base_info(String userId) {
		// Reads base info from the APP_PRIVATE_URL base using the shared account, key, user id,
		// language order.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_BASE_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id更新基本信息
	 * @param userId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_base_info(String userId, DataItemDetail item) {
		// This is the only method that URL-encodes userId before inserting it; the edited fields
		// travel in the body as the item's query string.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_BASE_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), UrlEncode.encode(userId), AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历工作经验列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_workexp_list(String userId) {
		// Returns the list of work-experience records for the resume; the ids in it are what the
		// info, set and delete calls below take as workId.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_WORKEXP_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历工作经验数据
	 * @param userId
	 * @param workId
	 * @return
	 */
	public static DataItemResult get_workexp_info(String userId, String workId) {
		// Language is the third argument here because this template places it before the user id.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_WORKEXP_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, workId), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 保存简历工作经验数据
	 * @param resumeId
	 * @param work_expid
	 * @param item
	 * @return
	 */
	public static DataItemResult set_workexp_info(String resumeId, String work_expid, DataItemDetail item) {
		// The parameter named resumeId fills the userid slot and work_expid fills workid; the
		// item's fields are posted as the form body.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_WORKEXP_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), resumeId, work_expid),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除简历工作经验数据
	 * @param userId
	 * @param workId
	 * @return
	 */
	public static DataItemResult del_workexp_info(String userId, String workId) {
		// The delete posts no body, so the record is named only by user id and work id in the
		// query.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_WORKEXP_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, workId), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历教育经验列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_eduexp_list(String userId) {
		// Same slot order as the work-experience list: account id, key, user id, language.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EDUEXP_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历教育经验数据
	 * @param userId
	 * @param eduId
	 * @return
	 */
	public static DataItemResult get_eduexp_info(String userId, String eduId) {
		// Like the work-experience info read, language comes before userId to match the template.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EDUEXP_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, eduId), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 保存简历教育经验数据
	 * @param userId
	 * @param eduId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_eduexp_info(String userId, String eduId, DataItemDetail item) {
		// Same shape as set_workexp_info: ids go in the query and the item's fields are posted as
		// the body.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EDUEXP_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, eduId),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除简历教育经验数据
	 * @param userId
	 * @param eduId
	 * @return
	 */
	public static DataItemResult del_eduexp_info(String userId, String eduId) {
		// Posts no body; the education record is identified by userId and eduId in the query.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EDUEXP_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, eduId), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历外发页面的完整地址
	 * @param userId
	 * @return
	 */
	public static String get_resume_outgoing(String userId) {
		// Returns the full URL string built by DataHttpUri.buildFullURL against APP_PRIVATE_URL
		// instead of sending a request, so the caller receives an address that already carries
		// account id and key.
		return DataHttpUri.buildFullURL(String.format(PAGE_RESAVE_RESUME_OUTCOMING_URI, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), false, DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 读取期望数据
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_expect_info(String userId) {
		// Reads the expect info for the given resume with the shared account, key, user id,
		// language order.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EXPECT_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 更新期望数据
	 * @param userId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_expect_info(String userId, DataItemDetail item) {
		// Posts the item's fields as the form body; the template has no record id because the
		// expect info is addressed by the user id alone.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_EXPECT_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取关键字联想备选关键字列表
	 * @param keyword
	 * @param keywordType
	 * @return
	 */
	public static DataItemResult get_associate_keyword(String keyword, String keywordType) {
		// keyword is URL-encoded and keywordType is inserted as given, and no account or language
		// values are sent.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_ASSOCIATE_KEYWORD, UrlEncode.encode(keyword), keywordType),
				DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 复制简历
	 * @param status
	 *            转换成请求参数的简历状态数据
	 */
	public static DataItemResult copy_resume(DataItemDetail status) {
		// status.toQueryParamString() fills the tail of the query, so a status whose query string
		// is "userid=5&language=c" yields a path ending in "&key=<key>&userid=5&language=c";
		// nothing is posted as a body.
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_RESUME_RECOVER_FROM_SERVER, UserCoreInfo.getAccountid(), UserCoreInfo.getKey(),
						status.toQueryParamString()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除简历
	 * @param userId
	 * @return
	 */
	public static DataItemResult del_resume(String userId) {
		// Sends account id, key and user id only, with no language.
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_DEL_RESUME, UserCoreInfo.getAccountid(), UserCoreInfo.getKey(), userId),
				DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 设置简历开放状态
	 * @param userId
	 * @param visible
	 * @return
	 */
	public static DataItemResult set_resume_openstatus(String userId, int visible) {
		// String.format renders the int in decimal, so a visible value of 1 becomes
		// "resumestatus=1".
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_SET_RESUME_OPENSTATUS,
				UserCoreInfo.getAccountid(), UserCoreInfo.getKey(), userId, visible), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 设置简历的标题
	 * @param userId
	 * @param name
	 * @return
	 */
	public static DataItemResult set_resume_name(String userId, String name) {
		// The name is placed in the query as passed in, followed by the language.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_SET_RESUME_NAME, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, name, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取简历培训经验列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_trainexp_list(String userId) {
		// The training, language, practice and create_resume methods use the loader overloads
		// without the APP_PRIVATE_URL argument, so their base URL is whatever those overloads
		// choose.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_TRAINEXP_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 获取简历培训经验数据
	 * @param userId
	 * @param trainId
	 * @return
	 */
	public static DataItemResult get_trainexp_info(String userId, String trainId) {
		// Training info puts trainId after userId and language last, matching the training
		// template order.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_TRAINEXP_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, trainId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 保存简历培训经验数据
	 * @param userId
	 * @param trainId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_trainexp_info(String userId, String trainId, DataItemDetail item) {
		// Posts the item's fields as the body through the overload that takes bytes but no base
		// URL.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_TRAINEXP_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, trainId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes());
	}

	/**
	 * @Id 删除简历培训经验数据
	 * @param userId
	 * @param trainId
	 * @return
	 */
	public static DataItemResult del_trainexp_info(String userId, String trainId) {
		// Posts no body; the training record is named by userId and trainId.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_TRAINEXP_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, trainId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 获取语言能力列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_language_list(String userId) {
		// Returns the language-ability records whose index values feed get_language_info and
		// set_language_info.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_LANGUAGE_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 获取语言能力数据
	 * @param userId
	 * @param index
	 * @return
	 */
	public static DataItemResult get_language_info(String userId, String index) {
		// index is inserted as given, between the user id and the language.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_LANGUAGE_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, index, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 保存语言能力数据
	 * @param userId
	 * @param index
	 * @param item
	 * @return
	 */
	public static DataItemResult set_language_info(String userId, String index, DataItemDetail item) {
		// The index always ends up in the body because the template has no slot for it. A null
		// item or one with zero entries sends only "index=3" for index 3, while an item with
		// entries "a=1&b=2" sends "a=1&b=2&index=3".
		String data;// 没有数据时只提交index
		if (item == null)
			data = "index=" + index;
		else if (item.getCount() > 0)
			data = item.toQueryParamString() + "&index=" + index;
		else
			data = "index=" + index;
		// Posts the body through the overload without a base URL; only account id, key, user id
		// and language go in the query.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_LANGUAGE_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), data.getBytes());
	}

	/**
	 * @Id 获取语言能力等级
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_language_level(String userId) {
		// Reads the language level separately from the per-language records above.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_LANGUAGE_LEVEL_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 保存语言能力等级
	 * @param userId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_language_level(String userId, DataItemDetail item) {
		// Posts the item's fields as the body; the template has no record id.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_LANGUAGE_LEVEL_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes());
	}

	/**
	 * @Id 删除简历照片
	 * @param userId
	 * @return
	 */
	public static DataItemResult del_photo(String userId) {
		// Deletes the photo with language in the fourth slot, unlike get_photo.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_RESUME_PHOTO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 创建简历
	 * @return
	 */
	public static DataItemResult create_resume() {
		// Sends only account id and key through the default-base overload.
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_CREATE_RESUME, UserCoreInfo.getAccountid(), UserCoreInfo.getKey()));
	}

	/**
	 * @Id 获取在校奖励列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_stuaward_list(String userId) {
		// Award, office, project and most other resume reads go to APP_PRIVATE_URL.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUAWARD_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取在校奖励数据
	 * @param userId
	 * @param awardId
	 * @return
	 */
	public static DataItemResult get_stuaward_info(String userId, String awardId) {
		// awardId follows userId and language comes last, matching the award template.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUAWARD_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, awardId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 保存在校奖励数据
	 * @param userId
	 * @param awardId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_stuaward_info(String userId, String awardId, DataItemDetail item) {
		// Posts the item's fields as the body to APP_PRIVATE_URL.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUAWARD_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, awardId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除在校奖励数据
	 * @param userId
	 * @param awardId
	 * @return
	 */
	public static DataItemResult del_stuaward_info(String userId, String awardId) {
		// Posts no body; the award record is named by userId and awardId.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUAWARD_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, awardId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取在校职务列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_stuoffice_list(String userId) {
		// Office list read with the shared account, key, user id, language order.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUOFFICE_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取在校职务数据
	 * @param userId
	 * @param officeId
	 * @return
	 */
	public static DataItemResult get_stuoffice_info(String userId, String officeId) {
		// officeId follows userId, and language is the last argument.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUOFFICE_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, officeId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 保存在校职务数据
	 * @param userId
	 * @param officeId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_stuoffice_info(String userId, String officeId, DataItemDetail item) {
		// Same shape as set_stuaward_info, with officeId as the record key.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUOFFICE_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, officeId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除在校职务数据
	 * @param userId
	 * @param officeId
	 * @return
	 */
	public static DataItemResult del_stuoffice_info(String userId, String officeId) {
		// Posts no body; the office record is identified by userId and officeId.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUOFFICE_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, officeId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取社会实践列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_stupractice_list(String userId) {
		// The practice methods use the overloads without APP_PRIVATE_URL, like the training and
		// language methods.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUPRACTICE_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 获取社会实践数据
	 * @param userId
	 * @param practiceId
	 * @return
	 */
	public static DataItemResult get_stupractice_info(String userId, String practiceId) {
		// practiceId follows userId, and language comes last.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUPRACTICE_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, practiceId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 保存社会实践数据
	 * @param userId
	 * @param practiceId
	 * @param item
	 * @return
	 */
	public static DataItemResult set_stupractice_info(String userId, String practiceId, DataItemDetail item) {
		// Posts the item's fields through the overload that takes bytes but no base URL.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUPRACTICE_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, practiceId, AppLanguageUtil.getLanguageStatus()),
				item.toQueryParamString().getBytes());
	}

	/**
	 * @Id 删除社会实践数据
	 * @param userId
	 * @param practiceId
	 * @return
	 */
	public static DataItemResult del_stupractice_info(String userId, String practiceId) {
		// Posts no body; the practice record is named by userId and practiceId.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_STUPRACTICE_INFO_DEL, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, practiceId, AppLanguageUtil.getLanguageStatus()));
	}

	/**
	 * @Id 获取项目经验列表
	 * @param userId
	 * @return
	 */
	public static DataItemResult get_project_list(String userId) {
		// Project list read at APP_PRIVATE_URL in the shared list order.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_PROJECT_LIST_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), userId, AppLanguageUtil.getLanguageStatus()), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 获取项目经验数据
	 * @param userId
	 * @param projectid
	 * @return
	 */
	public static DataItemResult get_project_info(String userId, String projectid) {
		// Language is passed before userId because the project info template places it third.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_PROJECT_INFO_GET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, projectid), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 保存项目经验数据
	 * @param userId
	 * @param projectid
	 * @param item
	 * @return
	 */
	public static DataItemResult set_project_info(String userId, String projectid, DataItemDetail item) {
		// Same argument order as get_project_info, with the item's fields posted as the body.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_PROJECT_INFO_SET, UserCoreInfo.getAccountid(),
				UserCoreInfo.getKey(), AppLanguageUtil.getLanguageStatus(), userId, projectid),
				item.toQueryParamString().getBytes(), DataHttpUri.APP_PRIVATE_URL);
	}

	/**
	 * @Id 删除项目经验数据
	 * @param userId
	 * @param projectid
	 * @return
	 */
	public static DataItemResult del_project_list(String userId, String projectid) {
		// Arguments go user id, language, project id here, matching PAGE_PROJECT_INFO_DEL rather
		// than the get and set project order.
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_PROJECT_INFO_DEL, UserCoreInfo.getAccountid(), UserCoreInfo.getKey(), userId,
						AppLanguageUtil.getLanguageStatus(), projectid),
				DataHttpUri.APP_PRIVATE_URL);
	}
	
	/**
	 * 获取简历详情，一次获取简历的多个模块内容。
	 */
	public static DataJsonResult get_resume_detail(String resumeId){
		// The module list is fixed in the template to office, award, education, project, base
		// info, expect info and work experience, so training, language and practice data still
		// need their own calls.
		return DataLoadAndParser.loadAndParseJSON(String.format(PAGE_GET_RESUEM_DETAIL, UserCoreInfo.getAccountid(),UserCoreInfo.getKey(),resumeId,AppLanguageUtil.getLanguageStatus()),DataHttpUri.APP_PRIVATE_URL);
	}
	/**
	 * 获取简例数据
	 */
	public static DataJsonResult get_resume_example(){
		// Fetches example resume data as JSON; no resume id is sent, only account id, key and
		// language.
		return DataLoadAndParser.loadAndParseJSON(String.format(PAGE_GET_RESUEM_EXAMPLE,UserCoreInfo.getAccountid(),UserCoreInfo.getKey(),AppLanguageUtil.getLanguageStatus()),DataHttpUri.APP_PRIVATE_URL);
	}
}
