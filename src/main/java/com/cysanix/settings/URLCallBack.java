/*
 * Turns a bundle of named parameters into an app action: each public static method reads string or
 * boolean fields from a DataItemDetail, then opens a screen on the activity that AppActivities
 * reports as current, changes the stored user session, or starts a job or service task. Many
 * methods share one pattern: if UserCoreInfo says nobody is logged in, they show a login dialog
 * from the application object and repeat the same action in its onLoginSuccess callback. Otherwise
 * they act at once. The boolean result is false only when a required field is empty, or in the few
 * cases noted below; a true result does not mean the screen actually opened.
 * webview_exit_and_runcmd feeds a command string back through AppUrlScheme together with this
 * class, so one command can chain into another. Objects handed over from web pages, such as a
 * JavaScript bridge or the web page itself, are fetched from ObjectSessionStore by the key passed
 * in the parameters.
 */
package com.cysanix.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaranor.android.R;
import com.quaranor.android.business.URLSchemeLoginDialogActivity;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.business.usermanager.ModifyUserEMailActivity;
import com.quaranor.android.business.usermanager.ModifyUserPasswordActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserLoginUtil;
import com.quaranor.android.business.usermanager.UserMobileRegisterFragment;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.addedservices.ServiceBannerActivity;
import com.quaranor.android.pages.addedservices.ServicePayActivity;
import com.quaranor.android.pages.addedservices.ServiceWebDetailActivity;
import com.quaranor.android.pages.addedservices.servicesutil.GetCheckBuyService;
import com.quaranor.android.pages.addedservices.servicesutil.ServiceCallBack;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchParam;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchResultActivity;
import com.quaranor.android.pages.campussearch.CampusRecruitmentActivity;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.companyblacklist.CompanyBlackListActivity;
import com.quaranor.android.pages.famouscompany.FamousCompanySearchResultActivity;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.jobapply.JobApplyListActivity;
import com.quaranor.android.pages.jobdetail.CompanyAllJobActivity;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.pages.jobfavorite.JobFavoritesActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.jobsearch.JobSearchFilterParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.jobsearch.JobSearchResultActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.pages.salaryquery.SalaryQueryActivity;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.AppSettingsActivity;
import com.quaranor.android.pages.themore.AppSuggestActivity;
import com.quaranor.android.pages.themore.DiagnosisActivity;
import com.quaranor.android.pages.themore.FeedBackActivity;
import com.quaranor.android.pages.themore.FeedBackAndHelpActivity;
import com.quaranor.android.pages.themore.MyAppShareUtil;
import com.quaranor.android.pages.worknews.NewsDetailActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.util.NativeToJSBridge;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.http.DataHttpUri;

import org.json.JSONException;
import org.json.JSONObject;

public class URLCallBack {

    /**
     * Requires a non-empty url; an empty title is passed through unchanged. Returns false only for
     * an empty url. Otherwise it returns true as soon as the page is requested, whatever the page
     * later does.
     */
    public static boolean show_webpage(DataItemDetail paramInfo) {
        boolean res = true;
        String url = paramInfo.getString("url");
        String title = paramInfo.getString("title");

        if(url.length()<1){
            res = false;
        }else {
            // Placeholders are substituted only when enablevar is set. Without it, a url
            // containing %key% is opened with the literal text left in.
            boolean enableVar = paramInfo.getBoolean("enablevar");
            String newUrl = url;

            if(enableVar){
                newUrl = newUrl.replace("%partner%", AppCoreInfo.getPartner());
                newUrl = newUrl.replace("%uuid%", DeviceUtil.getUUID());
                newUrl = newUrl.replace("%guid%", DeviceUtil.getAppGuid());
                // The isTrustedUrl check runs after partner, uuid and guid have been filled in, so
                // it judges the URL in that partly substituted form. Moving these lines would
                // change which string is checked.
                boolean trusted = DataHttpUri.isTrustedUrl(newUrl);
                newUrl = newUrl.replace("%accountid%", trusted ? UserCoreInfo.getAccountid() : "");
                newUrl = newUrl.replace("%key%", trusted ? UserCoreInfo.getKey() : "");
            }

            ShowWebPageActivity.showWebPage(AppActivities.getCurrentActivity(), title, newUrl);
        }

        return res;
    }

    /**
     * Applies the same substitution as show_webpage, but hands the result to the system's URL
     * handler through systemShowWebPage instead of the in-app page. The two substitution blocks
     * are separate copies, so adding a placeholder means editing both.
     */
    public static boolean open_url_by_system(DataItemDetail paramInfo) {
        boolean res = true;
        String url = paramInfo.getString("url");

        if(url.length()<1){
            res = false;
        }else {
            boolean enableVar = paramInfo.getBoolean("enablevar");
            String newUrl = url;

            if(enableVar){
                newUrl = newUrl.replace("%partner%", AppCoreInfo.getPartner());
                newUrl = newUrl.replace("%uuid%", DeviceUtil.getUUID());
                newUrl = newUrl.replace("%guid%", DeviceUtil.getAppGuid());
                boolean trusted = DataHttpUri.isTrustedUrl(newUrl);
                newUrl = newUrl.replace("%accountid%", trusted ? UserCoreInfo.getAccountid() : "");
                newUrl = newUrl.replace("%key%", trusted ? UserCoreInfo.getKey() : "");
            }

            ShowWebPageActivity.systemShowWebPage(AppActivities.getCurrentActivity(), newUrl);
        }

        return res;
    }
    /**
     * Ignores its parameters and always reports success.
     */
    public static boolean show_job_search_home_page(DataItemDetail paramInfo) {
        JobSearchActivity.showJobSearchActivity(AppActivities.getCurrentActivity());

        return true;
    }

    /**
     * The jobid is required; an empty value returns false without opening the detail screen.
     */
    public static boolean show_job_info(DataItemDetail paramInfo) {
        boolean res = true;
        String id = paramInfo.getString("jobid");

        if(id.length()<1){
            res = false;
        }else {
            JobDetailActivity.showJobInfo(AppActivities.getCurrentActivity(), id);
        }

        return res;
    }
    
    /**
     * Here res starts false and becomes true only after the launch call. The third argument to
     * showCompanyDetail is passed as the fixed value 0.
     */
    public static boolean show_co_info(DataItemDetail paramInfo) {
        boolean res = false;
        String id = paramInfo.getString("coid");

        if(id.length()<1){
            res = false;
        }else {
            CompanyDetailActivity.showCompanyDetail(AppActivities.getCurrentActivity(), id, 0);
            res = true;
        }

        return res;
    }

    /**
     * The coid is required, as in show_co_info, but this method opens the list of all of that
     * company's jobs.
     */
    public static boolean show_co_all_jobs(DataItemDetail paramInfo) {
        boolean res = true;
        String id = paramInfo.getString("coid");

        if(id.length()<1){
            res = false;
        }else {
            CompanyAllJobActivity.showCompanyAllJob(AppActivities.getCurrentActivity(), id);
        }

        return res;
    }

    public static boolean show_news_home(DataItemDetail paramInfo){
        NewsHomeActivity.showNewsHome(AppActivities.getCurrentActivity());

        return true;
    }

    /**
     * The newsid is required; an empty one returns false.
     */
    public static boolean show_news_detail(DataItemDetail paramInfo){
        boolean res = true;
        String id = paramInfo.getString("newsid");

        if(id.length()<1){
            res = false;
        }else {
            NewsDetailActivity.showNewsDetail(AppActivities.getCurrentActivity(), id);
        }

        return res;
    }

    /**
     * This is the login-gated pattern. When logged out, the dialog is attached to the application
     * object, and the callback looks up the current activity again after login, so the list opens
     * on whatever activity is on top at that moment. The method returns true right away, before
     * any login finishes.
     */
    public static boolean show_job_apply(DataItemDetail paramInfo){

        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobApplyListActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            JobApplyListActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate as show_job_apply, opening the favorites list.
     */
    public static boolean show_job_favorites(DataItemDetail paramInfo){

        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobFavoritesActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            JobFavoritesActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate, opening the list of viewers of the user's resume.
     */
    public static boolean show_resumeviewed(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    ResumeViewedActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            ResumeViewedActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate, opening the HR messages screen.
     */
    public static boolean show_hr_reply(DataItemDetail paramInfo){

        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    HRMessagesActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            HRMessagesActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate, opening the company block list.
     */
    public static boolean show_company_shielded(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    CompanyBlackListActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            CompanyBlackListActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate; the resume home is opened through a static helper on the fragment class
     * with the current activity.
     */
    public static boolean show_resume_center_home_page(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    ResumeHomeFragment.showResumeHome(AppActivities.getCurrentActivity());
                }
            });
        }else {
            ResumeHomeFragment.showResumeHome(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate, opening the salary query screen.
     */
    public static boolean show_salary_query_home_page(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    SalaryQueryActivity.showActivity(AppActivities.getCurrentActivity());
                }
            });
        }else {
            SalaryQueryActivity.showActivity(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Opens the settings screen with no login check and always returns true.
     */
    public static boolean show_system_settings(DataItemDetail paramInfo){
        AppSettingsActivity.showAccountSetting(AppActivities.getCurrentActivity());

        return true;
    }

    public static boolean show_app_recommended(DataItemDetail paramInfo){
        AppSuggestActivity.showSuggestAppList(AppActivities.getCurrentActivity());

        return true;
    }

    public static boolean show_user_help(DataItemDetail paramInfo){
        UserHelpActivity.showActivity(AppActivities.getCurrentActivity());

        return true;
    }

    /**
     * The feedback list is shown through FeedBackAndHelpActivity, not through FeedBackActivity,
     * which show_feedback_form uses.
     */
    public static boolean show_feedback_list(DataItemDetail paramInfo){
        FeedBackAndHelpActivity.showWebPage(AppActivities.getCurrentActivity());

        return true;
    }

    public static boolean show_feedback_form(DataItemDetail paramInfo){
        Activity activity = AppActivities.getCurrentActivity();
        FeedBackActivity.showActivity(activity);

        return true;
    }

    /**
     * The weibosharetxt field is required. Empty sms and email texts are filled from it by writing
     * into paramInfo itself, so the caller's bundle is changed and ShareActivity receives the
     * filled values. For example, weibo "Hi" with sms "" leaves smssharetxt set to "Hi".
     */
    public static boolean show_content_share(DataItemDetail paramInfo){
        boolean res = true;
        String sharetext_weibo = paramInfo.getString("weibosharetxt");
        String sharetext_sms = paramInfo.getString("smssharetxt");
        String sharetext_email = paramInfo.getString("emailsharetxt");

        if(sharetext_weibo.length() < 1){
            res = false;
        }else {
            if(sharetext_sms.length() < 1){
                paramInfo.setStringValue("smssharetxt", sharetext_weibo);
            }

            if(sharetext_email.length() < 1){
                paramInfo.setStringValue("emailsharetxt", sharetext_weibo);
            }

            ShareActivity.showShareActivity(AppActivities.getCurrentActivity(), paramInfo);
        }

        return res;
    }

    /**
     * Finishes whichever activity is current and returns false only when AppActivities reports
     * none.
     */
    public static boolean exit_current_page(DataItemDetail paramInfo){
        boolean res = false;
        JobBasicActivity activity = (JobBasicActivity)AppActivities.getCurrentActivity();

        if(activity != null){
            activity.finish();
            res = true;
        }

        return res;
    }

    /**
     * Opens the login screen with a null callback, so nothing runs after login succeeds.
     */
    public static boolean show_user_login(DataItemDetail paramInfo){

        Activity activity = AppActivities.getCurrentActivity();

        UserLoginActivity.showLoginActivity(activity, null);

        return true;
    }

    /**
     * Starts the stored-credential login check and reports true whatever that check decides.
     */
    public static boolean func_user_auto_login(DataItemDetail paramInfo){
        UserLoginUtil.checkUserAutoLogin();

        return true;
    }

    public static boolean show_user_register(DataItemDetail paramInfo){

        Activity activity = AppActivities.getCurrentActivity();
        // The registration screen is opened with a null second argument and the fixed value 110.
        UserMobileRegisterFragment.showMobileRegister(activity, null, 110);

        return true;
    }

    /**
     * Same login gate, opening the password change screen.
     */
    public static boolean show_user_change_password(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    ModifyUserPasswordActivity.ShowModifyUserPassword(AppActivities.getCurrentActivity());
                }
            });
        }else {
            ModifyUserPasswordActivity.ShowModifyUserPassword(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * Same login gate, opening the email change screen.
     */
    public static boolean show_user_change_email(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    ModifyUserEMailActivity.showModifyUserEMail(AppActivities.getCurrentActivity());
                }
            });
        }else{
            ModifyUserEMailActivity.showModifyUserEMail(AppActivities.getCurrentActivity());
        }

        return true;
    }

    /**
     * The activity is captured before the login dialog, so the favorites task in the callback is
     * tied to the activity that was current when the command arrived. The logged-in branch looks
     * the activity up again instead.
     */
    public static boolean func_job_collection(final DataItemDetail paramInfo){

        final JobBasicActivity activity = (JobBasicActivity)AppActivities.getCurrentActivity();

        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobOperationTask addTask = new JobOperationTask(activity, null);
                    // The jobid is read from paramInfo only when the task is built after login, so
                    // any change made to the bundle in between is what gets sent.
                    addTask.addToFavorites(paramInfo.getString("jobid"));
                }
            });
        }else {
            JobOperationTask addTask = new JobOperationTask((JobBasicActivity) AppActivities.getCurrentActivity(), null);
            addTask.addToFavorites(paramInfo.getString("jobid"));
        }
        return true;
    }

    /**
     * The jobid is required. A non-empty jobtype is appended after a colon, so jobid "123" with
     * jobtype "2" is submitted as "123:2". The resumeid is passed exactly as given.
     */
    public static boolean func_job_apply(final DataItemDetail paramInfo){
        String temp = paramInfo.getString("jobid");

        if(temp.length()<1){
            return false;
        }

        final JobBasicActivity activity = (JobBasicActivity)AppActivities.getCurrentActivity();

        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    // The id is rebuilt inside the callback from paramInfo rather than taken from
                    // the earlier check, so it reflects the bundle at login time.
                    String jobid = paramInfo.getString("jobid");
                    String jobtype = paramInfo.getString("jobtype");
                    if(! TextUtils.isEmpty(jobtype) ){
                        jobid = jobid + ":" + jobtype;
                    }
                    JobOperationTask applyTask = new JobOperationTask(activity, null);
                    applyTask.applyJobs(paramInfo.getString("resumeid"), jobid);
                }
            });
        }else {
            String jobid = paramInfo.getString("jobid");
            String jobtype = paramInfo.getString("jobtype");
            if(! TextUtils.isEmpty(jobtype) ){
                jobid = jobid + ":" + jobtype;
            }
            JobOperationTask applyTask = new JobOperationTask((JobBasicActivity) AppActivities.getCurrentActivity(), null);
            applyTask.applyJobs(paramInfo.getString("resumeid"), jobid);
        }
        return true;
    }

    /**
     * CallBackParamCheck supplies a code and name pair for the campus area, and both are passed
     * straight to the famous company job list.
     */
    public static boolean show_campus_famous_co_job_search(DataItemDetail paramInfo){

        DataItemDetail areaCodeAndName = CallBackParamCheck.getCampusAreaCodeAndName(paramInfo);
        Activity context = AppActivities.getCurrentActivity();

        FamousCompanySearchResultActivity.showBrandCompanyPositionList(context, areaCodeAndName.getString("code"), areaCodeAndName.getString("name"));
        return true;
    }

    /**
     * Uses the same area pair as show_campus_famous_co_job_search, but opens the campus
     * recruitment home.
     */
    public static boolean show_campus_major_home(DataItemDetail paramInfo){

        DataItemDetail areaCodeAndName = CallBackParamCheck.getCampusAreaCodeAndName(paramInfo);
        Activity context = AppActivities.getCurrentActivity();

        CampusRecruitmentActivity.showActivity(context, areaCodeAndName.getString("code"), areaCodeAndName.getString("name"));
        return true;
    }

    /**
     * Both majorcode and majorname must be non-empty. The area code and name are then taken from
     * CallBackParamCheck and combined with the major in one search parameter object.
     */
    public static boolean show_campus_major_job_search(DataItemDetail paramInfo){
        boolean res = true;
        String code = paramInfo.getString("majorcode");
        String name = paramInfo.getString("majorname");

        if(code.length()<1 || name.length()<1){
            res = false;
        }else{
            CampusDepartSearchParam searchParam = new CampusDepartSearchParam();
            DataItemDetail areaCodeAndName = CallBackParamCheck.getCampusAreaCodeAndName(paramInfo);
            Activity context = null;

            searchParam.setDepartCode(paramInfo.getString("majorcode"));
            searchParam.setDepartName(paramInfo.getString("majorname"));

            searchParam.setAreaCode(areaCodeAndName.getString("code"));
            searchParam.setAreaName(areaCodeAndName.getString("name"));

            context = AppActivities.getCurrentActivity();
            CampusDepartSearchResultActivity.startSearch(context, searchParam);
        }

        return res;
    }

    /**
     * Builds the app share task on the current activity and starts it with an empty string
     * argument. The result is true whatever the share does.
     */
    public static boolean show_util_share_app(DataItemDetail paramInfo){
        MyAppShareUtil shareOperation = new MyAppShareUtil((JobBasicActivity) AppActivities.getCurrentActivity());
        shareOperation.execute("");

        return true;
    }

    public static boolean show_util_about_us(DataItemDetail paramInfo){
        AboutUsActivity.showAboutUs(AppActivities.getCurrentActivity());

        return true;
    }

    public static boolean show_util_diagnosis(DataItemDetail paramInfo){
        DiagnosisActivity.showDiagnosisActivity(AppActivities.getCurrentActivity());
        return true;
    }

    /**
     * CallBackParamCheck turns the parameters into a login result. When it returns null, nothing
     * changes, but the method still returns true.
     */
    public static boolean set_user_info(DataItemDetail paramInfo) {
        DataItemResult loginRes;

        loginRes = CallBackParamCheck.getUserInfoFromExtern(paramInfo);

        if(loginRes != null){
            // An existing session is logged out first, so the new login data replaces the old
            // session instead of mixing with it.
            if(UserCoreInfo.hasLogined()){
                UserCoreInfo.userLogout();
            }
            UserCoreInfo.setUserLoginInfo(loginRes, false);
            // The username is taken directly from the parameters after the login info is stored.
            UserCoreInfo.setUserName(paramInfo.getString("username"));
        }

        return true;
    }

    /**
     * Makes sure a user is logged in, then answers the web page through webview_fetch_user_info.
     * Returns true even if that answer fails or the login is abandoned.
     */
    public static boolean webview_login_and_callback(final DataItemDetail paramInfo) {
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    webview_fetch_user_info(paramInfo);
                }
            });
        }else {
            webview_fetch_user_info(paramInfo);
        }
        return true;
    }
    /**
     * Sends the current account id, key, mobile phone, email and login flag to a JavaScript
     * function on the bridge stored under the externCallObj key. Returns true only when the bridge
     * is found, the callback name is non-empty and the JSON is built. A missing bridge, an empty
     * callback or a JSON error gives false with no call made.
     */
    public static boolean webview_fetch_user_info(DataItemDetail paramInfo){
        boolean res = false;
        NativeToJSBridge externCallObj = (NativeToJSBridge)ObjectSessionStore.popObject(paramInfo.getString("externCallObj"));

        if((externCallObj != null) && (externCallObj instanceof  NativeToJSBridge)){
            String cbFunc = paramInfo.getString("callback");
            if(!TextUtils.isEmpty(cbFunc)) {
                JSONObject userInfo = new JSONObject();
                try {

                    userInfo.put("accountid", UserCoreInfo.getAccountid());
                    userInfo.put("key", UserCoreInfo.getKey());
                    userInfo.put("mobilephone", UserCoreInfo.getMobilePhone());
                    userInfo.put("email", UserCoreInfo.getEmail());
                    // hasLogined is read at the moment of the call, so the page sees the login
                    // state at that time along with the other fields.
                    userInfo.put("hasLogined", UserCoreInfo.hasLogined());

                    externCallObj.callJavaScriptFunc(cbFunc, userInfo);
                    res = true;
                } catch (JSONException e) {
                    res = false;
                }
            }
        }

        return res;
    }

    /**
     * An empty cmd returns false before anything is closed. Otherwise the web page stored under
     * webPageContext is finished first, and only then is the command run.
     */
    public static boolean webview_exit_and_runcmd(DataItemDetail paramInfo) {
        boolean res = false;
        String cmd = paramInfo.getString("cmd");
        ShowWebPageActivity closeWebPage;

        if(TextUtils.isEmpty(cmd)) {
            return res;
        }

        closeWebPage = (ShowWebPageActivity) ObjectSessionStore.popObject(paramInfo.getString("webPageContext"));
        if (closeWebPage != null) {
            closeWebPage.finish();
        }

        // Only commands that AppUrlScheme recognises as native URIs are dispatched, with this
        // class passed as the handler. Any other cmd is dropped, yet the method still returns true
        // after closing the page.
        if (AppUrlScheme.isAppNativeURI(cmd)) {
            AppUrlScheme.parserAppNativeURI(URLCallBack.class, cmd);
        }

        return true;
    }

    /**
     * Same login gate; the service purchase check in bannerPayTask runs either after login or at
     * once.
     */
    public static boolean show_pay_service(final DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){

            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                   bannerPayTask(paramInfo);
                }
            });
        }else{
            bannerPayTask(paramInfo);
        }
        return true;
    }

    /**
     * Asks GetCheckBuyService about the given serviceid, then reacts in the callback. Only status
     * 5 gets a response: a confirm dialog whose positive button opens ServicePayActivity with the
     * original parameter bundle. Every other status does nothing.
     */
    private static void bannerPayTask(final DataItemDetail paramInfo) {
        final JobBasicActivity currentActivity = (JobBasicActivity) AppActivities.getCurrentActivity();
        // Dialog strings are read from the application context obtained here, at the moment the
        // task is built.
        final Context mContent = currentActivity.getApplicationContext();
        final DataItemDetail mItem = paramInfo;
        GetCheckBuyService getCheckBuyService = new GetCheckBuyService(currentActivity, paramInfo.getString("serviceid"),
                new ServiceCallBack() {
                    @Override
                    public void show(DataItemResult mData) {
                        int mStatus = mData.detailInfo.getInt("status");
                        switch (mStatus) {
                            case 5:
                                TipDialog.showConfirm(mContent.getString(R.string.common_text_message_tips), mContent.getString(R.string.service_banner_tips), mContent.getString(R.string.service_details_bt_continue_buy), mContent.getString(R.string.service_details_bt_confirmed_no), new TipDialogActivity.DialogActivityOnClickLisenter() {
                                    @Override
                                    public void onClick(int which) {
                                        // Only the positive button leads to payment; the negative
                                        // button and dismissal only close the dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ServicePayActivity.show(currentActivity, 0, 0, mItem);
                                        }
                                    }
                                }, false, null);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // This starts the check. The callback and any dialog come later, after bannerPayTask has
        // already returned.
        getCheckBuyService.execute("");
    }

    public static boolean show_service_terms(DataItemDetail paramInfo){
        ServiceWebDetailActivity.showWebPage(AppActivities.getCurrentActivity());
        return true;
    }

    /**
     * Normalises the search bundle in place before building the search. If either area field is
     * empty, both are reset together to the default area code and name, so the code and its label
     * stay matched.
     */
    public static boolean show_job_search_result(DataItemDetail paramInfo) {
        if("".equals(paramInfo.getString("jobarea")) || "".equals(paramInfo.getString("text_jobarea"))){
            paramInfo.setStringValue("jobarea",   AppCoreInfo.getString(R.string.util_location_default_area_code));
            paramInfo.setStringValue("text_jobarea",    AppCoreInfo.getString(R.string.util_location_default_area_name));
        }

        // A jobterm code of 4 or 5, or a text_jobterm equal to either intern label, is cleared to
        // "" with the "all" label. Both fields are checked because a caller may send only one of
        // them.
        if("4".equals(paramInfo.getString("jobterm")) || AppCoreInfo.getString(R.string.resume_common_jobterm_intern_parttime).equals(paramInfo.getString("text_jobterm"))
                || "5".equals(paramInfo.getString("jobterm")) || AppCoreInfo.getString(R.string.resume_common_jobterm_intern_fulltime).equals(paramInfo.getString("text_jobterm"))){
            paramInfo.setStringValue("jobterm",   "");
            paramInfo.setStringValue("text_jobterm",    AppCoreInfo.getString(R.string.jobsearch_param_all_wilfully));
        }

        boolean moreConditionChanged;
        // The flag is true when any of issuedate, degree or jobterm is non-empty. It is computed
        // after the jobterm reset, so issuedate "", degree "" and jobterm "4" end up as not
        // changed.
        if("".equals(paramInfo.getString("issuedate")) && "".equals(paramInfo.getString("degree")) && "".equals(paramInfo.getString("jobterm"))){
            moreConditionChanged = false;
        }else{
            moreConditionChanged = true;
        }

        JobSearchHomeParam homeParam = new JobSearchHomeParam();
        homeParam.fromDataItemDetail(paramInfo);
        // The keyword is set explicitly after fromDataItemDetail, and both parameter objects save
        // their data before the search starts, so the results screen reads the saved values.
        homeParam.setKeywords(paramInfo.getString("keyword"));
        homeParam.saveQueryKeywords();

        JobSearchFilterParam filterParam = new JobSearchFilterParam();
        filterParam.fromFilterItemDetail(paramInfo);
        filterParam.saveFormData();

        // The search starts with a false third argument and the computed flag.
        JobSearchResultActivity.startSearch((JobBasicActivity) AppActivities.getCurrentActivity(), homeParam, false, moreConditionChanged);

        return true;
    }
    /**
     * The url and servicename are copied into final locals before the gate so the login callback
     * can use them. Neither is checked for emptiness.
     */
    public static boolean show_package_detail(DataItemDetail paramInfo){
        final String url= paramInfo.getString("url");
        final String servicename = paramInfo.getString("servicename");
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    ServiceBannerActivity.show(AppActivities.getCurrentActivity(),url,servicename);
                }
            });
        }else{
            ServiceBannerActivity.show(AppActivities.getCurrentActivity(),url,servicename);
        }
        return true;
    }
    /**
     * Same login gate. This method and show_my_services_page differ only in the second argument, 0
     * here and 1 there.
     */
    public static boolean show_added_services_page(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    AddedServiceActivity.showActivity(AppActivities.getCurrentActivity(), 0);
                }
            });
        }else{
            AddedServiceActivity.showActivity(AppActivities.getCurrentActivity(), 0);
        }
        return true;
    }

    /**
     * Same gate as show_added_services_page, passing 1 as the second argument.
     */
    public static boolean show_my_services_page(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    AddedServiceActivity.showActivity(AppActivities.getCurrentActivity(), 1);
                }
            });
        }else {
            AddedServiceActivity.showActivity(AppActivities.getCurrentActivity(), 1);
        }
        return true;
    }

    /**
     * Same login gate, opening the recommended job list.
     */
    public static boolean show_recommend_job_page(DataItemDetail paramInfo){
        if(!UserCoreInfo.hasLogined()){
            URLSchemeLoginDialogActivity.showURLSchemeLoginDialog(AppMainFor51Job.getApp(), new UserLoginActivity.UserLoginCallBack() {
                @Override
                public void onLoginSuccess() {
                    JobRecommendListActivity.startJobRecommend(AppActivities.getCurrentActivity());
                }
            });
        }else{
            JobRecommendListActivity.startJobRecommend(AppActivities.getCurrentActivity());
        }
        return true;
    }

}
