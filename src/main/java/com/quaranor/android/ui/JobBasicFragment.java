/*
 * Routes the tip, waiting and alert calls of the base fragment to the static TipDialog helpers,
 * using the host activity as the dialog context; onPause and onResume only defer to the base
 * class.
 */
package com.quaranor.android.ui;

import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v2.BasicFragment;

public abstract class JobBasicFragment extends BasicFragment {
    @Override
    public void showWaitingTips(String pTips) {
        TipDialog.showWaitingTips(getActivity(), pTips);
    }

    @Override
    public void hiddenWaitingTips() {
        TipDialog.hiddenWaitingTips();
    }

    @Override
    public void showTips(String message) {
        TipDialog.showTips(getBasicActivity(), message);
    }

    @Override
    public BasicActivity getBasicActivity() {
        // Assumes the host activity is a BasicActivity; any other host type throws
        // ClassCastException here.
        return (BasicActivity) getActivity();
    }

    @Override
    public void showAlert(String message) {
        TipDialog.showAlert(getActivity(), message, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
