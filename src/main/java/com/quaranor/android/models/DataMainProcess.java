/*
 * Builds relative request paths for a remote service's PHP endpoints, grouped by prefix into job,
 * user, resume, news, salary, campus, market, util, datadict and fans calls, and hands each path
 * to DataLoadAndParser, which returns a DataItemResult. A few methods return a Bitmap or a
 * finished URL string instead. Every method is static and the class keeps no fields. Signed-in
 * calls read accountid and key from UserCoreInfo at the moment they run, so each request carries
 * whatever session values UserCoreInfo holds then. Some calls, such as those carrying passwords,
 * free text, photos or most DataItemDetail forms, build a separate form string and pass its bytes
 * to the two-argument loader.
 */
package com.quaranor.android.models;

import android.graphics.Bitmap;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.jobsearch.JobSearchParam;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.util.TRACKING;

import java.net.URLEncoder;

public class DataMainProcess {
    
    /*
     * 职位相关接口部分
     */
    /**
     * 关键词联想
     * @param params   检索参数（关键词联想类型及用户输入的关键词）
     */
    public static DataItemResult job_associate_keyword(JobSearchParam params) {
        // keywordtype is concatenated as it stands, while the user's keyword is URL-encoded so
        // that spaces, "&" or "=" in typed text stay inside one value. URLEncoder.encode throws
        // NullPointerException if getKeywords() returns null.
        String action = "job/associate_keyword.php?keywordtype="
                + params.keywordtype + "&keyword="
                + URLEncoder.encode(params.getKeywords());
        return DataLoadAndParser.loadAndParseData(action);
    }

    public static DataItemResult job_search_job_list(JobSearchParam params) {
        // The whole path, query included, comes from JobSearchParam.buildJobSearchURL(), so any
        // change to job search parameters belongs in JobSearchParam and not here.
        return DataLoadAndParser.loadAndParseData(params.buildJobSearchURL());
    }
    
    /**
     * 通过jobid获取职位详细信息
     * @param jobid
     */
    public static DataItemResult job_get_job_info(String jobid) {
        // jobid is concatenated without encoding, so a null id is sent as the literal text
        // "jobid=null".
        String action = "job/get_job_info.php?jobid=" + jobid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 通过coid获取公司详细信息
     * @param coid
     */
    public static DataItemResult job_get_co_info(String coid) {
        String action = "job/get_co_info.php?coid=" + coid;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取公司网申数据
     * @param coid      公司ID
     * @param coarea    工作地点
     * @param pageIndex 开始页
     * @param pageSize  每页数目
     */
    public static DataItemResult job_get_co_alljob(String coid, String coarea, int pageIndex, int pageSize) {
        // Paging values are plain ints turned into decimal text. For example, coid "123", coarea
        // "020000", pageIndex 2 and pageSize 20 give
        // "job/get_co_alljob.php?coid=123&jobarea=020000&pageno=2&pagesize=20".
        String action = "job/get_co_alljob.php?coid=" + coid + "&jobarea="
                + coarea + "&pageno=" + pageIndex + "&pagesize=" + pageSize;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取公司工作点经纬度信息
     * @param coid  公司ID
     * @param mapType   地图经纬度格式
     * @param lonlatData 经纬度数据；与mapType均不为空时以POST方式提交
     * @return 公司地址地图数据
     */
    public static DataItemResult job_get_co_lonlat(String coid, String mapType, String lonlatData) {
        // retVal is assigned on both branches below, so the null start value is never what the
        // method returns.
        DataItemResult retVal = null;
        // If either mapType or lonlatData is null or empty, only coid is sent and nothing is
        // submitted. Map data is submitted only when both values are non-empty, so a call with
        // mapType "x" and an empty lonlatData goes down this first branch.
        if (mapType == null || mapType.length() < 1
                || lonlatData == null || lonlatData.length() < 1)
            retVal = DataLoadAndParser.loadAndParseData("job/get_co_lonlat.php?coid=" + URLEncoder.encode(coid));
        else {
            // Both values are URL-encoded into a form string. Because URLEncoder output is plain
            // ASCII, getBytes() below gives the same bytes whatever the platform's default charset
            // is.
            String query = "maptype=" + URLEncoder.encode(mapType)
                    + "&lonlatdata=" + URLEncoder.encode(lonlatData);

            // The path, and coid in it, is the same as in the first branch. Only the presence of
            // the byte payload differs between the two calls.
            String action = "job/get_co_lonlat.php?coid=" + URLEncoder.encode(coid);
            retVal = DataLoadAndParser.loadAndParseData(action, query.getBytes());
        }
        return retVal;
    }
    
    /**
     * 获取公司所有网申职位工作地点
     * @param coid  公司ID
     */
    public static DataItemResult job_get_co_jobarea(String coid) {
        String action = "job/get_co_jobarea.php?coid=" + coid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 用户登录
     * @param username  用户名
     * @param pwd       密码
     * @return 登录返回数据
     */
    public static DataItemResult user_login(String username, String pwd) {
        // No accountid or key is attached, unlike the signed-in calls further down.
        String action = "user/login.php";
        // The credentials go into the byte payload rather than the URL, each one URL-encoded. A
        // null username or password makes URLEncoder.encode throw NullPointerException before any
        // request is made.
        String query = "username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(pwd);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 注册用户帐号
     * @param username  用户名
     * @param email     邮箱
     * @param pwd       密码
     * @param mobile    手机
     */
    public static DataItemResult user_register(String username, String email, String pwd, String mobile) {
        String action = "user/register.php";
        // The form fields are written in the order username, pwd, email, mobilephone, while the
        // parameters arrive as username, email, pwd, mobile. Callers therefore have to match
        // parameter positions, because swapped arguments would still build a well-formed request.
        String query = "username=" + URLEncoder.encode(username) + "&pwd=" + URLEncoder.encode(pwd)
                + "&email=" + URLEncoder.encode(email) + "&mobilephone=" + URLEncoder.encode(mobile);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取用户统计数据接口
     */
    public static DataItemResult user_get_stat_count() {
        // This is the pattern that every signed-in call below follows: accountid and key are
        // fetched fresh from UserCoreInfo on each call and are concatenated without encoding.
        String action = "user/get_stat_count.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 批量投递职位
     * @param userid    指定用户简历ID（为空时不传）
     * @param jobids    职位ID
     */
    public static DataItemResult user_apply_job(String userid, String jobids) {
        String action = null;
        // userid is added only when it is non-null and non-empty. For example, userid "77" gives
        // "...&userid=77&jobids=...", while null or "" leaves the userid field out entirely.
        // jobids is concatenated raw in both forms.
        if (userid != null && userid.length() > 0)
            action = "user/apply_job.php?accountid=" + UserCoreInfo.getAccountid()
                    + "&key=" + UserCoreInfo.getKey() + "&userid=" + userid + "&jobids=" + jobids;
        else
            action = "user/apply_job.php?accountid=" + UserCoreInfo.getAccountid()
                    + "&key=" + UserCoreInfo.getKey() + "&jobids=" + jobids;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 添加职位收藏
     * @param jobids    职位ID
     */
    public static DataItemResult user_add_favorite(String jobids) {
        // jobids is passed through unchanged, so any list format for several ids is whatever the
        // caller builds.
        String action = "user/add_favorite.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&jobids=" + jobids;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取简历与职位的匹配度
     * jobid   职位ID
     * userid  指定用户简历ID（为空时不传）
     */
    public static DataItemResult user_get_resume_match(String userid, String jobid) {
        String action = null;
        // Same optional-userid rule as user_apply_job. Here jobid is URL-encoded, and a null jobid
        // throws NullPointerException on either branch.
        if (userid != null && userid.length() > 0)
            action = "user/get_resume_match.php?jobid=" + URLEncoder.encode(jobid)
                    + "&userid=" + userid + "&accountid=" + UserCoreInfo.getAccountid()
                    + "&key=" + UserCoreInfo.getKey();
        else
            action = "user/get_resume_match.php?jobid=" + URLEncoder.encode(jobid)
                    + "&accountid=" + UserCoreInfo.getAccountid()
                    + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取用户的投递记录
     * pageno     开始页
     */
    public static DataItemResult user_get_cvlog(int pageno) {
        // pageno becomes decimal text, so 0 and negative values are sent exactly as given. This
        // method does no range check.
        String action = "user/get_cvlog.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取用户收藏的职位
     * pageno     开始页
     */
    public static DataItemResult user_get_favorite(int pageno) {
        String action = "user/get_favorite.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 删除用户收藏职位
     * @param jobids    职位ID
     */
    public static DataItemResult user_del_favorite(String jobids) {
        String action = "user/del_favorite.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&jobids=" + jobids;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取最近查看过该用户简历的HR用户
     */
    public static DataItemResult user_get_resumeview_new() {
        // Takes no parameters beyond the session pair from UserCoreInfo.
        String action = "user/get_resumeview_new.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取所有查看过用户简历列表
     * @param pageno
     */
    public static DataItemResult user_get_resumeview_all(int pageno) {
        // Paged companion to user_get_resumeview_new. The page number is the only extra field.
        String action = "user/get_resumeview_all.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取用户的简历列表
     */
    public static DataItemResult user_get_resume_list() {
        String action = "user/get_resume_list.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取简历信息
     * @param resume_id   指定用户简历ID（userid）
     */
    public static DataItemResult user_get_resume_info(String resume_id) {
        // resume_id is URL-encoded, so a null id throws NullPointerException rather than sending
        // "userid=null".
        String action = "user/get_resume_info.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&userid=" + URLEncoder.encode(resume_id);
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 设置简历自动投递状态
     * @param userid    指定的用户简历ID
     * @param enableQpost    是否自动投递,以0代表关闭,1代表开启提交
     */
    public static DataItemResult user_set_qpost_setting(String userid, boolean enableQpost) {
        // The boolean becomes a digit: true sends "&status=1" and false sends "&status=0", which
        // matches the doc comment's 1-on and 0-off meaning.
        String action = "user/set_qpost_setting.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&userid=" + userid + "&status=" + ((enableQpost) ? 1 : 0);
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 刷新最新简历
     */
    public static DataItemResult user_refresh_resume() {
        String action = "user/refresh_resume.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 修改用户密码
     * @param oldpwd    当前密码
     * @param newpwd    新密码
     */
    public static DataItemResult user_modify_password(String oldpwd, String newpwd) {
        // The account fields go in the URL, while both passwords go in the byte payload built on
        // the next line.
        String action = "user/modify_password.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        // Both passwords are URL-encoded, so characters such as "&" or "+" in a password arrive
        // unchanged.
        String query = "oldpwd=" + URLEncoder.encode(oldpwd) + "&newpwd=" + URLEncoder.encode(newpwd);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取屏蔽公司信息
     */
    public static DataItemResult user_get_shieldco_info() {
        String action = "user/get_shieldco_info.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取屏蔽公司列表
     * @param cokey     公司关键字
     */
    public static DataItemResult user_get_shieldco_list(String cokey) {
        // cokey is concatenated as given, with no encoding.
        String action = "user/get_shieldco_list.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&cokey=" + cokey;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 屏蔽公司
     * @param cokey     公司关键字
     */
    public static DataItemResult user_set_shieldco(String cokey) {
        // cokey is URL-encoded here, so a company keyword containing spaces or "&" reaches the
        // server as one value.
        String action = "user/set_shieldco.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&cokey=" + URLEncoder.encode(cokey);
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 取消屏蔽公司
     * @param shieldid  屏蔽公司ID
     */
    public static DataItemResult user_del_shieldco(String shieldid) {
        // shieldid is an id taken from earlier shield data and is passed through as given.
        String action = "user/del_shieldco.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&shieldid=" + shieldid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取HR返回来的消息
     * @param pageno    要取数据的开始页
     */
    public static DataItemResult user_get_hrmessage(int pageno) {
        // Paged list, with the same session fields as the other user calls.
        String action = "user/get_hrmessage.php?accountid="
                + UserCoreInfo.getAccountid()
                + "&key="
                + UserCoreInfo.getKey()
                + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 找回密码
     */
    public static DataItemResult user_find_password(String username, String userEmail, String userMobile) {
        // All three values are encoded, and a null one becomes the text "null".
        String action = "user/find_password.php?username=" + URLEncoder.encode(String.valueOf(username))
                + "&email=" + URLEncoder.encode(String.valueOf(userEmail))
                + "&mobilephone=" + URLEncoder.encode(String.valueOf(userMobile));
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 重设密码
     * @param accountid 账号id
     * @param verifycode 验证码
     * @param newPassword 新密码
     */
    public static DataItemResult user_reset_password(String accountid, String verifycode, String newPassword) {
        // Only the new password is URL-encoded and sent in the payload. accountid and verifycode
        // are concatenated into the URL unencoded, and no UserCoreInfo key is used, so this call
        // does not need a current session.
        String query = "newpwd=" + URLEncoder.encode(newPassword);
        String action = "user/reset_password.php?accountid=" + accountid
                + "&verifycode=" + verifycode;
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /*
     * 简历相关接口部分
     */
    
    /**
     * 获取用户简历模块的照片
     * @param resume_id     用户简历ID（必须）
     */
    public static Bitmap resume_get_photo(String resume_id) {
        // This is the only call in the class that returns a Bitmap. It goes through
        // loadAndParseByteForBitmap, so the response is read as image bytes instead of being
        // parsed into a DataItemResult.
        String action = "resume/get_photo.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid=" + resume_id;
        return DataLoadAndParser.loadAndParseByteForBitmap(action);
    }
    
    /**
     * 用户简历模块上传照片
     * @param resume_id     用户简历ID（必须）
     * @param imagebuf 照片数据，以base64编码后提交
     */
    public static DataItemResult resume_set_photo(String resume_id, byte[] imagebuf) {
        // The whole imagebuf array is Base64-encoded and then URL-encoded, because Base64 output
        // can contain "+", "/" and "=", which would otherwise be misread in form data. A null
        // imagebuf throws NullPointerException at imagebuf.length.
        String query = "photo=" + URLEncoder.encode(StringCoreUtil.base64Encode(imagebuf, 0, imagebuf.length));
        String action = "resume/set_photo.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&userid=" + resume_id + "&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取用户简历基本信息
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_base_info(String resume_id) {
        String action = "resume/get_base_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()
                +"&userid=" + resume_id + "&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 设置用户简历基本信息
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_set_base_info(String resume_id, DataItemDetail data) {
        // The DataItemDetail's own query string is sent as the payload unchanged, with no extra
        // encoding here. A null data throws NullPointerException.
        String query = data.toQueryParamString();
        String action = "resume/set_base_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()
                +"&userid=" + URLEncoder.encode(resume_id) + "&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes()); 
    }
    
    /**
     * 获取工作经验列表
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_workexp_list(String resume_id) {
        // List calls for work, education, training and language records send only the resume id
        // and language, with no record index.
        String action = "resume/get_workexp_list.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取指定工作经验信息
     * @param resume_id     用户简历ID（必须）
     * @param work_expid     工作经验Index编号
     */
    public static DataItemResult resume_get_workexp_info(String resume_id, String work_expid) {
        // work_expid selects one entry of the list returned by resume_get_workexp_list and is sent
        // as workid.
        String action = "resume/get_workexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&workid="+work_expid;
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 新增、设置指定工作经验信息
     * @param resume_id     用户简历ID（必须）
     * @param work_expid     工作经验Index编号
     */
    public static DataItemResult resume_set_workexp_info(String resume_id, String work_expid, DataItemDetail data) {
        String query = data.toQueryParamString();
        // The entry index rides in the URL as workid, while the record fields go in the payload
        // from toQueryParamString.
        String action = "resume/set_workexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()
                +"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&workid="+work_expid;
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 删除指定工作经验信息
     * @param resume_id     用户简历ID（必须）
     * @param work_expid    工作经验Index编号
     */
    public static DataItemResult resume_del_workexp_info(String resume_id, String work_expid) {
        // Removes the entry named by workid. No payload is sent.
        String action = "resume/del_workexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&workid="+work_expid;
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 获取教育经历列表
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_eduexp_list(String resume_id) {
        String action = "resume/get_eduexp_list.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取指定教育经历信息
     * @param resume_id     用户简历ID（必须）
     * @param edu_id    教育经历Index编号
     */
    public static DataItemResult resume_get_eduexp_info(String resume_id, String edu_id) {
        // edu_id is sent under the field name eduid.
        String action = "resume/get_eduexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&eduid="+edu_id;
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 新增、设置指定教育经历信息
     * @param resume_id     用户简历ID（必须）
     * @param edu_id     教育经历Index编号
     */
    public static DataItemResult resume_set_eduexp_info(String resume_id, String edu_id, DataItemDetail data) {
        String query = data.toQueryParamString();
        // Same URL-plus-payload split as resume_set_workexp_info, with the index under eduid.
        String action = "resume/set_eduexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()
                +"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&eduid="+edu_id;
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 删除指定教育经历信息
     * @param resume_id     用户简历ID（必须）
     * @param edu_expdid     教育经历Index编号
     */
    public static DataItemResult resume_del_eduexp_info(String resume_id, String edu_expdid) {
        // The parameter named edu_expdid is still sent under the field name eduid, the same field
        // the get and set calls use.
        String action = "resume/del_eduexp_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&language="+AppLanguageUtil.getLanguageStatus()+"&userid="+resume_id+"&eduid="+edu_expdid;
        return DataLoadAndParser.loadAndParseData(action); 
    }

    /**
     * 预览求职简历
     * @param resume_id     用户简历ID（必须）
     * !!接口是浏览器url访问
     */
    public static String resume_preview_resume(String resume_id) {
        // No request is made. The signed-in path, including accountid and key, is only turned into
        // a full URL string for a browser to open.
        String action = "resume/preview_resume.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()
                +"&userid=" + resume_id + "&language=" + AppLanguageUtil.getLanguageStatus();
        // buildFullURI resolves the relative path against the connection's base address, and
        // toString gives the text form.
        return DataHttpConnection.buildFullURI(action).toString(); 
    }
    
    /**
     * 获取求职意向
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_expect_info(String resume_id) {
        String action = "resume/get_expect_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 编辑求职意向
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_set_expect_info(String resume_id, DataItemDetail data) {
        String query = data.toQueryParamString();
        
        // Field values travel in the payload built from data, and the resume id and language
        // travel in the URL.
        String action = "resume/set_expect_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 复制简历
     * @param resumeInfo     简历状态参数，拼接到请求URL中
     */
    public static DataItemResult resume_copy_resume(DataItemDetail resumeInfo) {
        // Here the DataItemDetail's query string is not sent as a payload. It is appended to the
        // URL after the session fields.
        String query = resumeInfo.toQueryParamString();
        // If toQueryParamString returns an empty string, the path simply ends with a trailing "&".
        String action = "resume/copy_resume.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&" + query;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 删除简历
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_del_resume(String resume_id) {
        // Deletes by resume id only. No language field is sent.
        String action = "resume/del_resume.php?accountid="+UserCoreInfo.getAccountid()
                +"&key="+UserCoreInfo.getKey()+"&userid="+resume_id;
        return DataLoadAndParser.loadAndParseData(action); 
    } 
    
    /**
     * 设置简历公开状态
     * @param resume_id             用户简历ID（必须）
     * @param openstatus 简历状态
     */
    public static DataItemResult resume_set_resume_openstatus(String resume_id, int openstatus) {
        // openstatus is sent as decimal text under the field name resumestatus.
        String action = "resume/set_resume_openstatus.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&resumestatus="+openstatus;
        return DataLoadAndParser.loadAndParseData(action); 
    } 
    
    /**
     * 设置简历名称
     * @param resume_id              用户简历ID（必须）
     * @param resumename     简历名称
     */
    public static DataItemResult resume_set_resume_name(String resume_id, String resumename) {
        // resumename is concatenated without encoding, so the name ends up as part of the URL text
        // as given.
        String action = "resume/set_resume_name.php?accountid="
                + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                + "&userid=" + resume_id + "&resumename=" + resumename
                + "&language=" + AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取培训经历列表
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_trainexp_list(String resume_id) {
        String action = "resume/get_trainexp_list.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取培训经历详细资料
     * @param resume_id     用户简历ID（必须）
     * @param train_id     培训Index编号
     */
    public static DataItemResult resume_get_trainexp_info(String resume_id, String train_id) {
        // train_id is sent under the field name trainid, and the same field is used by the set and
        // delete calls below.
        String action = "resume/get_trainexp_info.php?accountid="
                + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                + "&userid=" + resume_id + "&trainid=" + train_id
                + "&language=" + AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 新增、设置指定培训经历信息
     * @param resume_id     用户简历ID（必须）
     * @param train_id     培训Index编号
     */
    public static DataItemResult resume_set_trainexp_info(String resume_id, String train_id, DataItemDetail data) {
        String query = data.toQueryParamString();
        // The training entry's fields go in the payload, and the entry index goes in the URL as
        // trainid.
        String action = "resume/set_trainexp_info.php?accountid="
                + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                + "&userid=" + resume_id + "&trainid=" + train_id
                + "&language=" + AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 删除指定培训经历信息
     * @param resume_id     用户简历ID（必须）
     * @param train_id     培训Index编号
     */
    public static DataItemResult resume_del_trainexp_info(String resume_id, String train_id) {
        // Deletes the entry named by trainid. No payload is sent.
        String action = "resume/del_trainexp_info.php?accountid="
                + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                + "&userid=" + resume_id + "&trainid=" + train_id
                + "&language=" + AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取语言能力列表
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_language_list(String resume_id) {
        String action = "resume/get_language_list.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 获取指定语言能力的信息
     * @param resume_id     用户简历ID（必须）
     * @param input_index     语言能力Index编号（必须）
     */
    public static DataItemResult resume_get_language_info(String resume_id, String input_index) {
        // input_index is sent under the field name index, together with the usual resume id and
        // language.
        String action = "resume/get_language_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&index="+input_index+"&language="+AppLanguageUtil.getLanguageStatus(); 
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 删除或设置指定语言能力信息
     * @param resume_id     用户简历ID（必须）
     * @param input_index     语言能力Index编号（必须）
     * @param data     语言能力数据，为空或无内容时只提交index
     */
    public static DataItemResult resume_set_language_info(String resume_id, String input_index, DataItemDetail data) {
        // The payload always ends up holding index. With a null or empty data it holds only
        // "index=3" for input_index "3". With one or more entries it becomes the detail's own
        // query string followed by "&index=3".
        String query = null;
        if (data == null)
            query = "index=" + input_index;
        else {
            // getCount() is checked so that an empty detail does not yield a payload beginning
            // with "&index=".
            if (data.getCount() > 0)
                query = data.toQueryParamString() + "&index=" + input_index;
            else
                query = "index=" + input_index;
        }
        String action = "resume/set_language_info.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        // Unlike resume_get_language_info, index travels in the payload, not the URL. Every branch
        // above assigns query, so getBytes() never sees null.
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取语言能力级别列表
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_get_language_level(String resume_id) {
        String action = "resume/get_language_level.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus(); 
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /**
     * 设置语言能力级别信息
     * @param resume_id     用户简历ID（必须）
     * @param data     语言能力级别数据
     */
    public static DataItemResult resume_set_language_level(String resume_id, DataItemDetail data) {
        // Language levels are submitted as a whole form from data, with no index.
        String query = data.toQueryParamString();
        String action = "resume/set_language_level.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 删除个人头像
     * @param resume_id     用户简历ID（必须）
     */
    public static DataItemResult resume_del_photo(String resume_id) {
        // Removes the photo that resume_set_photo uploads. It sends only the resume id and
        // language.
        String action = "resume/del_photo.php?accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey()+"&userid="+resume_id+"&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 判断是否存在简历
     */
    public static DataItemResult resume_is_createresume() {
        // Asks whether the signed-in account has a resume. No resume id is needed.
        String action = "resume/is_createresume.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 创建简历
     */
    public static DataItemResult resume_create_resume() {
        // Creates a resume for the signed-in account, using only the session fields.
        String action = "resume/create_resume.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /*
     * 资讯相关接口
     */
    
    /**
     * 根据关键字搜索资讯内容
     * @param keyword 用户输入关键词
     * @param pageno 开始页
     * @param pagesize 每页显示条数
     */
    public static DataItemResult news_search_keyword(String keyword, int pageno, int pagesize) {
        // keyword is URL-encoded, so a null keyword throws NullPointerException. The paging ints
        // go in as decimal text.
        String action = "news/search_keyword.php?keyword="+URLEncoder.encode(keyword)
                + "&pageno=" + pageno + "&pagesize=" + pagesize;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取推荐资讯列表
     */
    public static DataItemResult news_get_top_list() {
        // This call takes no parameters and no session fields.
        String action = "news/get_top_list.php";
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取指定类型的资讯列表
     * @param newstype 资讯类型
     * @param pageno 开始页
     * @param pagesize 每页显示的条数
     */
    public static DataItemResult news_get_news_list(String newstype, int pageno, int pagesize) {
        // newstype is concatenated as given.
        String action = "news/get_news_list.php?newstype="+newstype+"&pageno="+pageno+"&pagesize="+pagesize;
        return DataLoadAndParser.loadAndParseData(action);
    } 
    
    /**
     * 根据资讯id查看资讯详情
     */
    public static DataItemResult news_get_news_info(String newsid){
        String action = "news/get_news_info.php?newsid=" + newsid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /*
     * 待遇相关接口
     */
    
    /**
     * 获取免费报告
     * @param jobarea 工作地区编码
     * @param funtype 职能分类编码
     * @param industry 行业类别编码
     */
    public static DataItemResult salary_get_free_report(String jobarea, String funtype, String industry) {
        // The industry argument is sent under the field name indtype. The session fields come last
        // in this path.
        String action = "salary/get_free_report.php?jobarea="+jobarea+"&funtype="+funtype+"&indtype="+industry
                +"&accountid="+UserCoreInfo.getAccountid()+"&key="+UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);	
    }
    
    /*
     * 校园相关接口
     */
    
    /**
     * 获取项目开放的城市列表
     */
    public static DataItemResult campus_get_city_list() {
        // This call takes no parameters and no session fields.
        String action = "campus/get_city_list.php";
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取最新项目列表
     * @param areacode 地区代码
     */
    public static DataItemResult campus_get_recent_project(String areacode) {
        // areacode is URL-encoded, so null throws NullPointerException.
        String action = "campus/get_recent_project.php?area=" +URLEncoder.encode(areacode);
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取全部项目列表
     * @param areacode 地区
     * @param industry 行业
     * @param school 学校
     * @param daterange 时间段
     * @param keyword 公司/项目名称
     * @param pageno 开始页
     * @param pagesize 每页记录数
     */
    public static DataItemResult campus_get_project_list(String areacode, String industry, String school,
            String daterange, String keyword, int pageno, int pagesize) {
        // All five string filters are URL-encoded, so each has to be non-null. An empty string is
        // allowed and is sent as an empty value, for example "&school=".
        String action = "campus/get_project_list.php?area="+URLEncoder.encode(areacode)+"&industry="+URLEncoder.encode(industry)+"&school="+URLEncoder.encode(school)
                +"&daterange="+URLEncoder.encode(daterange)+"&keyword="+URLEncoder.encode(keyword)+"&pageno="+pageno+"&pagesize="+pagesize;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取校园招聘项目详细信息
     * @param expkid 项目ID（必填）
     */
    public static DataItemResult campus_get_project_info(String expkid) {
        // expkid is concatenated as given.
        String action = "campus/get_project_info.php?expkid=" +expkid;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取宣讲会列表
     * @param areacode 地区代码
     * @param industry 行业
     * @param status 当前状态
     * @param pageno 开始页
     * @param pagesize 每页记录数
     */
    public static DataItemResult campus_get_workflow_list(String areacode, String industry, String status, int pageno, int pagesize) {
        // area, industry and status are URL-encoded, so none may be null. The paging values follow
        // as decimal text.
        String action = "campus/get_workflow_list.php?area=" +URLEncoder.encode(areacode)+"&industry="+URLEncoder.encode(industry)+"&status="+URLEncoder.encode(status)
                +"&pagesize="+pagesize+"&pageno="+pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 查看我关注的招聘项目列表信息
     */
    public static DataItemResult campus_get_my_project() {
        // Unlike the attention calls below, these three "my" campus queries add no accountid or
        // key.
        String action = "campus/get_my_project.php";
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 查看关注招聘项目的更新数
     */
    public static DataItemResult campus_get_update_count() {
        String action = "campus/get_update_count.php";
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 查看我关注的宣讲会信息
     */
    public static DataItemResult campus_get_my_workflow() {
        String action = "campus/get_my_workflow.php";
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 关注招聘项目
     * @param expkids 项目ID
     * @param status  添加关注或取消关注，true - 关注，false - 取消关注
     */
    public static DataItemResult campus_attention_project(String expkids, boolean status) {
        // accountid is attached but key is not. status becomes "1" for true (follow) and "0" for
        // false (unfollow), so campus_attention_project("9", false) sends "...&status=0".
        String action = "campus/attention_project.php?expkids="+ expkids + "&accountid="+UserCoreInfo.getAccountid()
                + "&status="+ (status ? "1" : "0");
        return DataLoadAndParser.loadAndParseData(action);
    }
	
    /**
     * 关注宣讲会
     * @param expkids 项目ID
     * @param status 添加关注或取消关注，true - 关注，false - 取消关注
     */
    public static DataItemResult campus_attention_workflow(String expkids, boolean status){
    	// Same layout and 1/0 mapping as campus_attention_project, but sent to the workflow
    	// endpoint.
    	String action = "campus/attention_workflow.php?expkids="+ expkids + "&accountid="+UserCoreInfo.getAccountid()
    			+ "&status="+ (status ? "1" : "0");
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /*
     * 市场反馈相关接口
     */
    
    /**
     * 获取广告内容查询接口
     * @param position 位置编号
     */
    public static DataItemResult market_get_ads(int position) {
        // position is sent as decimal text.
        String action = "market/get_ads.php?position=" + position;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 新增意见反馈接口
     * @param feedback 用户反馈
     * @param contact 联系方式
     */
    public static DataItemResult market_add_feedback(String feedback, String contact) {
        String action = "market/add_feedback.php";
        // Feedback and contact text go in the payload, URL-encoded, and no session fields are
        // sent. A null contact throws NullPointerException.
        String query = "feedback=" + URLEncoder.encode(feedback) + "&contact=" + URLEncoder.encode(contact);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取分享内容接口
     */
    public static DataItemResult market_get_app_sharetxt() {
        String action = "market/get_app_sharetxt.php";
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /*
     * 投诉举报接口
     */
    
    /**
     * 用户投诉举报接口
     * @param jobid 职位ID
     * @param description   投诉举报描述信息
     * @param telephone     联系电话
     * @param email         联系邮箱
     */
    public static DataItemResult market_report(String jobid, String description, String telephone, String email) {
        // All four fields are URL-encoded into the payload. The telephone argument is sent under
        // the key telphone, and that key is what the server receives.
        String query = "jobid=" + URLEncoder.encode(jobid) + "&description=" + URLEncoder.encode(description)
                + "&telphone=" + URLEncoder.encode(telephone) + "&email=" + URLEncoder.encode(email);
        // Only the session pair is put in the URL for this report.
        String action = "market/report.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /*
     * 工具相关接口
     */
    /**
     * 获取在线客户端最新版本信息，同时提交统计数据，请求成功后清除已提交的统计数据
     */
    public static DataItemResult util_get_version() {
        String action = "util/get_version.php";
        
        // The payload is whatever TRACKING.getTracePostData() returns, so each version check also
        // submits the collected tracking data.
        DataItemResult retVal = DataLoadAndParser.loadAndParseData(action, TRACKING.getTracePostData());
        // The tracking data is cleared with true only when the result has no error, which keeps
        // the data for a later attempt after a failed request. This line reads retVal.hasError, so
        // it depends on the loader returning an object.
        TRACKING.cleanTrace(!retVal.hasError);
        return retVal;
    }
    
    
    /**
     * 获取地理位置，经纬度都为0时不提交经纬度
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static DataItemResult util_get_location(double longitude, double latitude) {
        DataItemResult locationItem = null; {
            // Coordinates are left out only when both are exactly zero. (0, 31.2) still sends both
            // values, and because -0.0 == 0 is true in Java, (-0.0, 0) sends none.
            if (0 == longitude && 0 == latitude)
                locationItem = DataLoadAndParser.loadAndParseData("util/get_location.php");
            else {
                // The doubles are turned into text by Java's default formatting, so 121.47 becomes
                // "121.47", but a magnitude below 0.001 such as 0.0001 becomes "1.0E-4".
                String co = "util/get_location.php?longitude=" + longitude + "&latitude=" + latitude; 
                locationItem = DataLoadAndParser.loadAndParseData(co);
            }
        }
        
        return locationItem;
    }
    
    /**
     * 请求新浪微博用户授权
     * @param url   授权完毕之后要转去的地址
     * @return  授权请求的完整URL
     */
    public static String util_weibo_request(String url) {
        // No request is made. The return address is URL-encoded into the target field and the full
        // authorization URL is returned for a browser.
        String action = "util/weibo_request.php?target=" + URLEncoder.encode(url);
        return DataHttpConnection.buildFullURI(action).toString();
    }
    
    /**
     * 新浪微博验证回调URL
     */
    public static String util_weibo_callback() {
        // This builds the URL by hand rather than with buildFullURI, so the result depends
        // directly on the domain and urlAddPrefix fields of DataHttpConnection and always uses
        // http.
        String tail = DataHttpConnection.urlAddPrefix + "util/weibo_callback.php";
        return "http://" + DataHttpConnection.domain + tail;
    }
    
    /**
     * 新浪微博发送一条微博消息
     * @param message   微博消息
     * @param callbackUrl   处理完成后转去的地址
     * @param oauth_token   新浪微博返回的oauth_token数据
     * @param oauth_token_secret    新浪微博返回的oauth_token_secret数据
     */
    public static DataItemResult util_weibo_sendmsg(String message, String callbackUrl, String oauth_token, String oauth_token_secret) {
        // The message and both OAuth token values are URL-encoded into the payload, and the
        // callback address goes in the URL as target. A null in any of the four throws
        // NullPointerException.
        String query = "content=" + URLEncoder.encode(message)
                + "&oauth_token=" + URLEncoder.encode(oauth_token)
                + "&oauth_token_secret=" + URLEncoder.encode(oauth_token_secret);
        String action = "util/weibo_sendmsg.php?target=" + URLEncoder.encode(callbackUrl);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 添加微博关注
     * @param callbackUrl 处理完成后转去的地址
     * @param oauth_token 认证用户的token标识
     * @param oauth_token_secret 认证唯一标识
     */
    public static DataItemResult util_add_friendships(String callbackUrl, String oauth_token, String oauth_token_secret) {
        // Same split as util_weibo_sendmsg, but without a content field.
        String query = "oauth_token=" + URLEncoder.encode(oauth_token)
                + "&oauth_token_secret=" + URLEncoder.encode(oauth_token_secret);
        String action = "util/add_friendships.php?target=" + URLEncoder.encode(callbackUrl);
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /*
     * 共用数据字典接口部分
     */
    
    /**
     * 获取工作地区数据字典
     * @param ddType 子类型
     * @param parentCode 父代码（可以为空）
     */
    public static DataItemResult datadict_get_jobarea(String ddType, String parentCode) {
        String action = null;
        String dict = null;
        
        // A null or empty parentCode becomes "", so the path ends in "&code=&language=...". A
        // non-empty value such as "010000" is passed through unencoded.
        if (parentCode == null || parentCode.length() < 1)
            dict = "";
        else
            dict = parentCode;
        
        // ddType.trim() strips surrounding whitespace, so " 1 " is sent as "1". A null ddType
        // throws NullPointerException here.
        action = "datadict/get_jobarea.php?ddtype=" + ddType.trim() + "&code=" + dict + "&language=" + AppLanguageUtil.getLanguageStatus();
        
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取数据字典
     * @param ddType 子类型
     * @param code 代码
     */
    public static DataItemResult datadict_get_datadict(String ddType, String code) {
        // Both ddType and code are concatenated raw, without the trim or empty-code handling of
        // datadict_get_jobarea.
        String action = "datadict/get_datadict.php?ddtype=" + ddType + "&code=" + code + "&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 获取校园数据字典
     * @param ddType 子类型
     * @param area 地区
     */
    public static DataItemResult datadict_get_campus_datadict(String ddType, String area) {
        // Unlike the other data-dictionary calls, this one sends no language field.
        String action = "datadict/get_campus_datadict.php?ddtype=" + ddType + "&area=" + area;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 特殊数据字典
     * @param ddType    子类型
     * @param code 代码
     */
    public static DataItemResult datadict_get_special_datadict(String ddType, String code) {
        String action = "datadict/get_special_datadict.php?ddtype=" + ddType + "&code=" + code + "&language="+AppLanguageUtil.getLanguageStatus();
        return DataLoadAndParser.loadAndParseData(action); 
    }
    
    /*
     * 粉丝中心相关接口
     */
    
    /**
     * 关注/取消关注公司
     * @param coid 公司id
     * @param type 操作类型
     */
    public static DataItemResult fans_attention_operation(String coid, int type) {
        // The int type is sent under the field name status as decimal text, to the same endpoint
        // for both following and unfollowing.
        String action = "fans/attention_operation.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&coid=" + coid + "&status=" + type;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取该用户已关注的公司信息
     * @param his_accountid 账号id
     * @param show_all   返回信息的详细程度
     */
    public static DataItemResult fans_get_attention_company(String his_accountid, int show_all) {
        // his_accountid names the account whose companies are listed, while the session accountid
        // identifies the caller. show_all is sent as decimal text.
        String action = "fans/get_attention_company.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&his_accountid=" + his_accountid + "&show_all=" + show_all;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 粉丝信息
     * @param his_accountid 账号id
     */
    public static DataItemResult fans_get_fans_info(String his_accountid) {
        // The same caller-versus-subject split as fans_get_attention_company.
        String action = "fans/get_fans_info.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&his_accountid=" + his_accountid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 用户发表公司微博
     * @param coid 公司id
     * @param content 微博内容
     * @param imgtype 图片类型，无图片时提交空值
     * @param data 图片数据，以base64编码后提交
     */
    public static DataItemResult fans_add_weibo(String coid, String content, String imgtype, byte[] data) {
        DataItemResult result = null;
        String action = null;
        String query = null;
        
        // The branch depends only on data's length, so a null array throws NullPointerException,
        // and an empty array takes the no-image path even when imgtype is set.
        if (data.length > 0) {
            // With an image, imgtype goes in the URL as given and the picture goes in the payload.
            action = "fans/add_weibo.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                    + "&coid=" + coid + "&imgtype=" + imgtype;
            // As with photos, the bytes are Base64-encoded and then URL-encoded so that "+", "/"
            // and "=" survive form parsing.
            query = "content=" + URLEncoder.encode(content)
                    + "&imgdata=" + URLEncoder.encode(StringCoreUtil.base64Encode(data, 0, data.length));
        } else {
            // Without an image, imgtype is sent as an empty value instead of the argument, and
            // only the content goes in the payload.
            action = "fans/add_weibo.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()
                    + "&coid=" + coid + "&imgtype=";
            query = "content=" + URLEncoder.encode(content);
        }
        
        result = DataLoadAndParser.loadAndParseData(action, query.getBytes());
        
        return result;
    }
    
    /**
     * 转发微博
     * @param coid 公司id
     * @param content 转发的内容
     * @param noticeid 被转发的微博id
     * @param reply_author 转发时是否评论给作者
     * @param reply_org_author 转发时是否评论给原微博作者
     */
    public static DataItemResult fans_add_transmit(String coid, String content, String noticeid, boolean reply_author, boolean reply_org_author) {
        // Only the text travels in the payload. The ids and both flags are in the URL, with true
        // sent as "1" and false as "0".
        String query = "content=" + URLEncoder.encode(content);
        String action = "fans/add_transmit.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey()
                + "&coid=" + coid + "&noticeid=" + noticeid + "&reply_author="
                + (reply_author ? "1" : "0") + "&reply_org_author="
                + (reply_org_author ? "1" : "0");
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 评论回复接口
     * @param content 回复内容
     * @param noticeid 被评论的微博id
     * @param replyid 被回复的评论的id
     * @param reply_author 是否评论给作者
     * @param reply_me 是否转发到我的微博
     */
    public static DataItemResult fans_add_reply(String content, String noticeid, String replyid, boolean reply_author, boolean reply_me) {
        String query = "content=" + URLEncoder.encode(content);
        // The reply_me flag is sent under the field name transmit_me, which the doc comment
        // describes as forwarding to the user's own weibo.
        String action = "fans/add_reply.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&noticeid=" + noticeid + "&replyid="
                + replyid + "&reply_author=" + (reply_author ? "1" : "0")
                + "&transmit_me=" + (reply_me ? "1" : "0");
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 用户删除某条公司微博
     * @param noticeid 微博id
     */
    public static DataItemResult fans_del_weibo(String noticeid) {
        // noticeid is concatenated as given.
        String action = "fans/del_weibo.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&noticeid=" + noticeid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 赞功能接口
     * @param noticeid 被赞的微博或微博评论id
     */
    public static DataItemResult fans_add_nice(String noticeid) {
        // The same noticeid field serves both a post and a comment, as the doc comment states.
        String action = "fans/add_nice.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&noticeid=" + noticeid;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 修改粉丝属性
     * @param openstatus 公开状态
     * @param username 用户名
     * @param showco showco参数
     * @param data 头像数据，以base64编码后提交
     */
    public static DataItemResult fans_set_fans_info(int openstatus, String username, int showco, byte[] data) {
        // The photo field is always sent, so data must be non-null. Its whole length is
        // Base64-encoded and then URL-encoded.
        String query = "photo=" + URLEncoder.encode(StringCoreUtil.base64Encode(data, 0, data.length));
        // username is URL-encoded in the URL, so null throws NullPointerException, while
        // openstatus and showco go in as decimal text.
        String action = "fans/set_fans_info.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey()
                + "&openstatus=" + openstatus
                + "&username=" + URLEncoder.encode(username)
                + "&showco=" + showco;
        return DataLoadAndParser.loadAndParseData(action, query.getBytes());
    }
    
    /**
     * 获取微博数据
     * @param his_accountid 账号id
     * @param status 状态
     * @param coid 公司id
     * @param noticeid 微博ID
     * @param pagesize 每页数目
     * @param pageno 请求页
     */
    public static DataItemResult fans_get_weibo_data(String his_accountid, int status, String coid, String noticeid, int pagesize, int pageno) {
        // The three string filters are URL-encoded, so none may be null, though empty strings are
        // accepted and sent as empty values.
        String action = "fans/get_weibo_data.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey()
                + "&his_accountid=" + URLEncoder.encode(his_accountid)
                + "&status=" + status
                + "&coid=" + URLEncoder.encode(coid)
                + "&noticeid=" + URLEncoder.encode(noticeid)
                + "&pagesize=" + pagesize
                + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }

    /**
     * 简历状态动态（通知数据）
     * @param pageno 请求页
     * @param pagesize 每页数目
     */
    public static DataItemResult fans_get_resume_trend(int pageno, int pagesize) {
        // pagesize is written before pageno, the reverse of the parameter order, which makes no
        // difference to the field names sent.
        String action = "fans/get_resume_trend.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&pagesize=" + pagesize + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取话题广场规则
     */
    public static DataItemResult fans_get_hottopics_info() {
        // This call takes no parameters and no session fields.
        String action = "fans/get_hottopics_info.php";
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取该公司的fans列表
     * @param coid 公司id
     * @param pagesize 每页数目
     * @param pageno 请求页
     */
    public static DataItemResult fans_get_comp_fans(String coid, int pagesize, int pageno) {
        // coid is sent as given, with the two paging ints in decimal.
        String action = "fans/get_comp_fans.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey()
                + "&coid=" + coid
                + "&pagesize=" + pagesize
                + "&pageno=" + pageno;
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取推荐公司数据接口
     */
    public static DataItemResult fans_get_recommend_comp() {
        // Uses only the session fields.
        String action = "fans/get_recommend_comp.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取微博详情页的URL
     * @param noticeid noticeid值
     * !!接口是浏览器url访问
     */
    public static String fans_get_detail_html(String noticeid) {
        // No request is made. The signed-in URL, including accountid and key, is returned for a
        // browser to load, in the same way as resume_preview_resume.
        String action = "fans/get_detail_html.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&noticeid=" + noticeid;
        return DataHttpConnection.buildFullURI(action).toString();
    }
    
    /**
     * 获取最新动态简历状态（通知消息数据）
     */
    public static DataItemResult fans_get_new_trend() {
        // This is the latest-only counterpart to the paged fans_get_resume_trend, so it has no
        // paging fields.
        String action = "fans/get_new_trend.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey();
        return DataLoadAndParser.loadAndParseData(action);
    }
    
    /**
     * 获取某个公司的所有信息
     * @param coid 公司id
     */
    public static DataItemResult fans_get_company_info(String coid) {
        // coid is concatenated as given after the session fields.
        String action = "fans/get_company_info.php?accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey() + "&coid=" + coid;
        return DataLoadAndParser.loadAndParseData(action);
    }
}
