/*
 * Contract for the presenter behind one resume page: it is set up with a data item and its
 * position, then answers queries about that resume and reloads it when asked.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v2.IBasicPresenter;

public interface IResumeHomeItemPresenter extends IBasicPresenter {
    void initWithData(DataItemDetail data, int position);

    void refreshData();

    boolean isDelivery();

    String getResumeId();

    int getOpenStatus();

    String getResumeName();

    String getPreviewURL();

    void refreshResume();

    boolean isValidData();

    /**
     * 获取简历完成度信息
     */
    void fetchResumeDetail(boolean forceRefresh);

    int getResumeCount();

    String getStarBase();

    float getStar();
}
