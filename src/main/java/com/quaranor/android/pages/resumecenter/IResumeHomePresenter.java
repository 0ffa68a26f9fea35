/*
 * Contract for the resume home presenter: it fetches the resume list, supplies the adapter the
 * page-flip view draws from, and answers lookups by page position or resume id.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v2.IBasicPresenter;

public interface IResumeHomePresenter extends IBasicPresenter {
    void fetchResumeList();

    DataListAdapter getFlipAdapter();

    void refreshAdapter();

    DataItemDetail getResumeData(int position);

    int getOpenStatus(String resumeId);

    DataItemResult getResumeListData();//获取3中基本简历数据

    int countResumeAddType();

    String getResumeId(int position);

    void setResumeName(String type,String name);
}
