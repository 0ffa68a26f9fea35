/*
 * Builds relative request paths for campus endpoints and passes each one to
 * DataLoadAndParser.loadAndParseData, returning its DataItemResult as is. The methods are static
 * and keep no state. Methods that identify the user append accountid and key, read from
 * UserCoreInfo at the moment of the call, so the request depends on whoever is signed in then.
 * Some arguments go through UrlEncode.encode and others are concatenated unchanged.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchParam;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;

public class ApiCampus {

    public static DataItemResult get_city_list(){
        
    	return DataLoadAndParser.loadAndParseData("campus/get_city_list.php");
    }
    
    public static DataItemResult get_group_info(String groupid, String grouptype){
        
    	return DataLoadAndParser.loadAndParseData("campus/get_group_info.php?groupid=" 
                + UrlEncode.encode(groupid)
                + "&grouptype="
                +UrlEncode.encode(grouptype));
    }
    
    
    public static DataItemResult get_funtype_top10(String code) {

        return DataLoadAndParser.loadAndParseData("campus/get_funtype_top10.php?major=" + code);
    }
    
    public static DataItemResult major_search(CampusDepartSearchParam param) {

        // The string from buildDepartSearchURL must already contain a query part, because the
        // credentials are appended with & rather than ?.
        return DataLoadAndParser.loadAndParseData(
                param.buildDepartSearchURL() + "&accountid=" + UserCoreInfo.getAccountid() + "&key="
                        + UserCoreInfo.getKey());
    }
    
    public static DataItemResult famousco_search(String indtype,String jobarea, int pagesize, int pageno){
    	
    	// Both filters are URL-encoded and the ints are appended in decimal, so pagesize 20 and
    	// pageno 1 give &pagesize=20&pageno=1.
    	return DataLoadAndParser.loadAndParseData("campus/famousco_search.php?famousco_indtype="
                + UrlEncode.encode(indtype) 
                + "&jobarea="
                + UrlEncode.encode(jobarea)
                + "&pagesize="
                + pagesize
                + "&pageno="
                + pageno
                + "&accountid=" + UserCoreInfo.getAccountid() + "&key="
                + UserCoreInfo.getKey());
    }
    
    /**
     * 获取城市下的推荐公司列表
     * @param jobarea 城市code
     */
    public static DataItemResult get_recommend_colist(String jobarea){
    	
    	// The jobarea code is concatenated as given, so it must already be valid inside a query
    	// string.
    	return DataLoadAndParser.loadAndParseData("campus/get_recommend_colist.php?jobarea=" 
                + jobarea);
    }
}
