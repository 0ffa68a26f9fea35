/*
 * Settings screen view contract, adding nothing to the basic view.
 */
package com.quaranor.android.pages.resumecenter;

import com.cysanix.lib_v2.views.IBasicView;

public interface IResumeSettingsView extends IBasicView {

}
