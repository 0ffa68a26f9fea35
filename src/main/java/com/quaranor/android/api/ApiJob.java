/*
 * Builds requests for job search, job detail and company endpoints under job/ and returns the
 * DataItemResult that DataLoadAndParser.loadAndParseData yields. The filter part of each search
 * query comes from the build methods of JobSearchAllParam and JobSearchHomeParam. Paging is then
 * added, along with the current accountid and key from UserCoreInfo where a call needs them.
 * get_co_lonlat is the only method that passes a byte array alongside the path.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.jobsearch.JobSearchAllParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpUri;

public class ApiJob {
    
    /**
     * 通过关键字进行联想查询
     */
    public static DataItemResult associate_keyword(JobSearchHomeParam param){
    	// Keyword type 1 maps to keywordtype 0, and every other value keeps the default 2, so a
    	// type of 3 sends keywordtype=2.
    	int type = 2;
    	switch(param.getKeywordType()){
    		case 1:
    			type = 0;break;
    	}
    	return DataLoadAndParser.loadAndParseData("job/associate_keyword.php?keyword="
    			+ UrlEncode.encode(param.getKeywords())
    			+ "&keywordtype=" + type);
    }
    
    public static DataItemResult search_job_list(JobSearchAllParam param, JobSearchHomeParam homeParam, int pageNo , int pageSize){
    	
    	// The output of buildSearchURL is placed right after the ? and is followed by &pageno, so
    	// it must be bare key=value pairs with no leading separator.
    	return DataLoadAndParser.loadAndParseData("job/search_job_list.php?"
    			+ param.buildSearchURL(homeParam)
    			+ "&pageno=" + pageNo
    			+ "&pagesize=" + pageSize
    			+ "&accountid=" + UserCoreInfo.getAccountid() + "&key="
    			+ UserCoreInfo.getKey());
    }
    /**
     * 查看职位详情
     * 
     * @param jobid 职位id
     * @param isAd 作为 isad 参数传递
     * @param isJobRecommen 作为 from 参数传递
     */
    public static DataItemResult get_job_info(String jobid,int isAd,String isJobRecommen){
    	
    	return DataLoadAndParser.loadAndParseData("job/get_job_info.php?jobid="
                +jobid
                +"&accountid="
                +UserCoreInfo.getAccountid()
                +"&key="
                +UserCoreInfo.getKey()
                +"&isad="
                +isAd
                +"&from="
                +isJobRecommen);
    }
    
    
    public static DataItemResult get_samejob_list(String jobid, int pageno, int pagesize){
        // The paging part is built first and appended after the credentials. This call uses
        // APP_PRIVATE_URL, unlike get_job_info.
        String aipUrl = "&pageno=" + pageno
                      + "&pagesize=" + pagesize;
    	return DataLoadAndParser.loadAndParseData("job/get_samejob_list.php?jobid="
                + jobid
                +"&accountid="
                +UserCoreInfo.getAccountid()
                +"&key="
                +UserCoreInfo.getKey()+ aipUrl, DataHttpUri.APP_PRIVATE_URL);
    }
    
    public static DataItemResult get_co_info(String companyID){
    	
    	return DataLoadAndParser.loadAndParseData("job/get_co_info.php?coid=" 
                + companyID);
    }
    
    public static DataItemResult get_co_alljob(String coid, String coArea, int pageNo, int pageSize){
        
        // coArea is sent as jobarea, and this call sends no credentials.
        return DataLoadAndParser.loadAndParseData("job/get_co_alljob.php?coid=" + coid
                + "&jobarea=" +coArea
                + "&pageno=" + pageNo
                + "&pagesize=" + pageSize);
        
        
    }
    
    public static DataItemResult get_co_lonlat(String coid, String maptype, String lonlatData){
        
        byte[] data = null;
        // A body is built only when both maptype and lonlatData are non-null and non-empty. For
        // example, maptype set with an empty lonlatData leaves data null, and null is then passed
        // on.
        if(maptype != null && maptype.length()>0 && lonlatData != null && lonlatData.length()>0){
            String dataStr = "maptype=" + UrlEncode.encode(maptype)+"&lonlatdata=" + UrlEncode.encode(lonlatData) ; 
            // getBytes() encodes with the platform default charset.
            data = dataStr.getBytes();
        }
        
        return DataLoadAndParser.loadAndParseData("job/get_co_lonlat.php?coid=" + UrlEncode.encode(coid), data);
    }

    public static DataItemResult get_co_jobarea(String companyID){

        return DataLoadAndParser.loadAndParseData("job/get_co_jobarea.php?coid=" + companyID);
    }
     
    //filtertype 为 salary 时使用薪资计数参数，其余使用通用计数参数
    public static DataItemResult get_job_search_num(JobSearchAllParam param, JobSearchHomeParam homeParam, String filtertype){
    	// The literal is the receiver of equals, so a null filtertype takes the else branch. In
    	// both branches filtertype is also sent in the query.
    	if("salary".equals(filtertype)){
    		return DataLoadAndParser.loadAndParseData("job/get_job_search_num.php?"
        			+ param.buildSalaryCountSearchURL(homeParam)
        			+ "&filtertype=" + filtertype);
    	}else{
    		return DataLoadAndParser.loadAndParseData("job/get_job_search_num.php?"
        			+ param.buildOtherCountSearchURL(homeParam)
        			+ "&filtertype=" + filtertype);
    	}
    	
    }
    
    /**
     * 获取系统推荐职位列表
     * 
     * @param jobarea
     * @param pageno
     * @param pagesize
     * @param position 推荐位置
     */
    public static DataItemResult get_recommend_job_list(String jobarea, int pageno, int pagesize, String position) {
        // The credentials come first after the ?, and this tail of jobarea, paging and position
        // follows them.
        String aipUrl = "&jobarea=" + jobarea
                + "&pageno=" + pageno
                + "&pagesize=" + pagesize
                + "&position=" + position;
        return DataLoadAndParser.loadAndParseData("job/get_recommend_job_list.php?"
                + "accountid=" + UserCoreInfo.getAccountid()
                + "&key=" + UserCoreInfo.getKey()
                + aipUrl);
    }


}
