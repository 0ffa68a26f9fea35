/*
 * Opens a web page screen for a given title and URL, or sends app-native URIs straight to the
 * app's own URI handler instead. Leaving the page shows a confirmation dialog rather than
 * returning at once.
 */
package com.quaranor.android.ui;

import android.content.Intent;

import com.quaranor.android.R;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;

public class ShowRedBookWebPageActivity extends ShowWebPageActivity {	
	public static void showWebPageForRedBook(final JobBasicActivity activity , String title , String URL) {		
		if( AppUrlScheme.isAppNativeURI(URL)){
			//执行原生URL解析
			AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(), URL);
		}else{			
			Intent intent=new Intent();
			intent.putExtra("title", title);
			intent.putExtra("URL", URL);
			intent.setClass(activity, ShowRedBookWebPageActivity.class);
			activity.startActivity(intent);
		}
	}
	@Override
	protected void backToParentActivity(){
		// Replaces the inherited back behaviour with a confirmation tip.
		TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.campus_redbook_goback_confirm_tips), true);
	}
}
