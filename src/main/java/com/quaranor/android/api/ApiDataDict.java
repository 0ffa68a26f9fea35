/*
 * Wraps data-dictionary endpoints: each static method builds a relative path under datadict/ and
 * returns the DataItemResult from DataLoadAndParser.loadAndParseData. Most calls add a language
 * parameter, read from AppLanguageUtil.getLanguageStatus() at call time. Several calls pass
 * DataHttpUri.APP_PRIVATE_URL as a second argument instead of using the one-argument overload. The
 * funtype and indtype salary lookups also send the current accountid and key from UserCoreInfo.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.util.AppLanguageUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpUri;

public class ApiDataDict {

    public static DataItemResult get_dd_jobarea(String jobareaCode, String code) {

        // A null or empty code becomes an empty string, so the query carries code= rather than the
        // text null.
        if (code == null || code.length() < 1){
            code = "";
        }
        // jobareaCode must be non-null because trim() is called on it, and the trimmed value is
        // sent as ddtype.
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_jobarea.php?ddtype=" + jobareaCode.trim() + "&code="
                + code +"&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_location(String positionCode, String code) {

        // Same normalization as in get_dd_jobarea; positionCode is trimmed and must also be
        // non-null.
        if (code == null || code.length() < 1){
            code = "";
        }
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_location.php?ddtype=" + positionCode.trim() + "&code="
                + code +"&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_expectarea(String expectareaCode, String code) {

        // Same pattern again, with expectareaCode trimmed into ddtype.
        if (code == null || code.length() < 1){
            code = "";
        }
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_expectarea.php?ddtype=" + expectareaCode.trim() + "&code="
                + code +"&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    } 
    
    
    public static DataItemResult get_campus_datadict(String ddtype, String area) {
    	
    	// This call sends no language parameter and uses the one-argument overload, unlike the
    	// area lookups above.
    	return DataLoadAndParser.loadAndParseData("datadict/get_campus_datadict.php?ddtype="
                + ddtype +"&area=" + area );
    }
    
    public static DataItemResult get_dd_mobile_search_radius(String code) {
    	// code is not normalized here, so a null argument is concatenated as the text null.
    	String apiString = "datadict/get_dd_mobile_search_radius.php?"
                            + "code=" + code
                            + "&language=" + AppLanguageUtil.getLanguageStatus();
    	return DataLoadAndParser.loadAndParseData(apiString);
    }
    
    /**
     * 获取数据字典中的项，接口名由 ddtype 决定
     * @param ddtype 数据字典类型
     * @param code 数据字典code
     */
    public static DataItemResult get_datadict(String ddtype, String code){
    	// The endpoint name comes from ddtype, so ddtype dd_hukou yields
    	// datadict/get_dd_hukou.php?code=... followed by the language.
    	String apiString = "datadict/get_" + ddtype + ".php?"
                			+ "code=" + code
                			+ "&language=" + AppLanguageUtil.getLanguageStatus();
    	return DataLoadAndParser.loadAndParseData(apiString);
    }
    
    /*
     * 查询线路沿途上的地址
     * code 城市code
     * line 线路id
     */
    public static DataItemResult get_dd_line_landmark(String code, String line) {
        // Unlike get_dd_landmark, this call sends no language parameter.
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_line_landmark.php?code="
                + code + "&line=" + line);
    }
    
    /**
     * 查询城市热门地标
     * @param code 城市code
     */
    public static DataItemResult get_dd_hot_landmark(String code) {
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_hot_landmark.php?code="
                + code);
    }
    
    public static DataItemResult get_dd_landmark(String code){
    	return DataLoadAndParser.loadAndParseData("datadict/get_dd_landmark.php?code="
                + code 
                + "&language=" + AppLanguageUtil.getLanguageStatus());
    }
    
    public static DataItemResult get_dd_district(String code) {
    	
    	// A null or empty code becomes empty. This call uses the one-argument overload, without
    	// APP_PRIVATE_URL.
    	if (code == null || code.length() < 1){
            code = "";
        }
        
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_district.php?code="
                + code +"&language=" + AppLanguageUtil.getLanguageStatus());
    }
    
    public static DataItemResult get_dd_feedbacktype() {

        return DataLoadAndParser.loadAndParseData("datadict/get_dd_feedbacktype.php");
    }
    
    
    public static DataItemResult get_dd_hukou(String code) {

        return DataLoadAndParser.loadAndParseData("datadict/get_dd_hukou.php?code=" + code +"&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_jobstatus() {

        // code= is followed directly by &language=, so the code value sent is always empty.
        // get_dd_entrytime builds its query the same way.
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_jobstatus.php?code=" + "&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_entrytime() {

        return DataLoadAndParser.loadAndParseData("datadict/get_dd_entrytime.php?code=" + "&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_mobile_salary_area(String code) {

        return DataLoadAndParser.loadAndParseData("datadict/get_dd_mobile_salary_area.php?code=" + code, DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_mobile_salary_funtype(String code) {

        // Of the salary lookups, only funtype and indtype send the signed-in user's accountid and
        // key.
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_mobile_salary_funtype.php?accountid=" + UserCoreInfo.getAccountid()+ "&key=" + UserCoreInfo.getKey()
                + "&code=" + code + "&language=" + AppLanguageUtil.getLanguageStatus(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_mobile_salary_indtype() {

        return DataLoadAndParser.loadAndParseData("datadict/get_dd_mobile_salary_indtype.php?accountid=" + UserCoreInfo.getAccountid()+ "&key=" + UserCoreInfo.getKey(), DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_dd_mobile_salary_cotype() {

        // The path ends with a bare ? and carries no parameters, not even language.
        return DataLoadAndParser.loadAndParseData("datadict/get_dd_mobile_salary_cotype.php?", DataHttpUri.APP_PRIVATE_URL);
    }
}
