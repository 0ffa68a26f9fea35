/*
 * Callbacks one resume page gets from its presenter: detail groups, a photo as raw bytes for a
 * page position, a copied resume, and a status banner it can show or hide.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v2.views.IBasicView;

public interface IResumeHomeItemView extends IBasicView {
    /**
     * 显示三种简历的最基本的信息
     */
    void showDetails(DataItemResult info1, DataItemResult info2, DataItemResult info3, DataItemResult info4, DataItemResult info5, DataItemResult info6, DataItemResult info7);

    /**
     * 显示简历照片
     */
    void showResumePhoto(int position, byte[] data);

    /**
     * 投递复制的简历
     */
    void showCopyResume(DataItemResult info);

    void showStatus(int status, String link, int wordCount, boolean isHandle);

    public void hideStatus();
}
