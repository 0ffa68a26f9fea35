/*
 * Contract for resume settings logic, mostly keyed by a resume type string: it reports
 * verification, open and quick-apply state and lists operations. It also renames, deletes, copies
 * or adds resumes and runs a chosen operation on a resume id.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v2.IBasicPresenter;

public interface IResumeSettingsPresenter extends IBasicPresenter {

    boolean hasQuickApply();

    int getVerifiedStatus(String type);

    int getOpenStatus(String type);

    String getEduVerifiedStatus(String type);

    DataItemResult getOperationList();

    void onOperationSelected(int operation, String resumeId);

    void setResumeName(String type,String name);

    boolean isQuickApply(String type);

    int getResumeCount();

    DataItemResult getResumeListData();//获取3中基本简历数据

    void deleteResume(String type);

    void setQuickApply(String type, boolean quick);

    void createFromCopyResume(String type, String name);

    boolean isCopyResume(String type);

    int countResumeAddType();//是否添加三种简历

    void addResumeItem(String type);
}
