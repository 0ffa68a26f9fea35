/*
 * Requests a salary report by filling the seven slots in order (job area, function, industry,
 * company type, yearly salary, then account id and key from UserCoreInfo) and loading the reply
 * from APP_PRIVATE_URL into a DataItemResult through DataLoadAndParser.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpUri;

/**
 * 薪资相关的数据接口
 */
public class ApiSalary {
	private static final String PAGE_SALARY_GET_SALARY_REPORT = "salary/get_salary_report.php?jobarea=%s&funtype=%s&indtype=%s&cotype=%s&yearsalary=%s&accountid=%s&key=%s";

	public static DataItemResult get_salary_report(String jobArea, String jobFun, String jobInd, String coType, String yearSalary){
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_SALARY_GET_SALARY_REPORT, jobArea,jobFun, jobInd, coType, yearSalary, UserCoreInfo.getAccountid(),UserCoreInfo.getKey()), DataHttpUri.APP_PRIVATE_URL);
	}
}
