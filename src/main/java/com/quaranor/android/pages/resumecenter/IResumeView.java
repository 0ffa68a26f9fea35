/*
 * Callbacks the home presenter drives: draw pages at an index, report no resumes, toggle the top
 * button, show errors.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v2.views.IBasicView;

public interface IResumeView extends IBasicView{

	void updateResumeListUI(int position);

	void showEmptyResume() ;

    void setTopViewRightEnabled(boolean enable);

    void showErrorMessage(String message);
}
