/*
 * Shows the logged-in user's account page: a fixed four-row list of username, e-mail, mobile and
 * password, plus a logout button. Each row stores its title string resource ID under "id". That ID
 * picks the screen opened on click and decides whether the row's arrow is shown. The rows are
 * rebuilt from UserCoreInfo whenever a started screen returns a result, and the list is
 * re-notified on every resume. Logout asks for confirmation, then signs the user out, clears
 * cached job details and closes the page.
 */
package com.quaranor.android.pages.common.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.ModifyUserEMailActivity;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.ModifyUserPasswordActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;

public class PersonalCenterActivity extends JobBasicActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * 控件
     */
    private DataListView mPersonalListView;

    private Button mLoginOutButton;

    /**
     * Starts this page with an explicit intent that carries no extras.
     */
    public static void showActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Nothing is read from the bundle, which matches showActivity sending no extras.
     */
    @Override
    protected void onInitParams(Bundle bundle) {
    }

    @Override
    protected void setupViews(Bundle saveInstanceData) {
        setContentView(R.layout.personal_center_home);
        // Builds the list and fills it from the current user data before the logout button is
        // wired.
        initListview();

        mLoginOutButton = (Button)findViewById(R.id.login_out);
        mLoginOutButton.setOnClickListener(this);
    }

    /**
     * 初始化列表
     */
    private void initListview(){
        mPersonalListView = (DataListView) findViewById(R.id.personal_center_list);
        mPersonalListView.setDivider(null);
        mPersonalListView.setOnItemClickListener(this);
        // With scrolling off and auto height on, all four rows are laid out at full height.
        mPersonalListView.setScrollEnable(false);
        mPersonalListView.setEnableAutoHeight(true);
        // Every row uses the same cell class, and the cell varies the arrow by the row's id.
        mPersonalListView.setDataCellClass(PersonalCenterCell.class);
        mPersonalListView.appendData(this.buildListParamData());
    }

    private DataItemResult buildListParamData() {
        DataItemResult data = new DataItemResult();

        DataItemDetail user = new DataItemDetail();
        // The id is a string resource ID, used both as the switch key in onItemClick and by the
        // cell. This username row has no click case and no arrow.
        user.setIntValue("id", R.string.personalcenter_home_title_username);
        user.setStringValue("title", this.getString(R.string.personalcenter_home_title_username));
        user.setStringValue("value", UserCoreInfo.getDisplayUserName());
        user.setIntValue("hint", R.string.personalcenter_home_hint_username);
        data.addItem(user);

        user = new DataItemDetail();
        user.setIntValue("id", R.string.personalcenter_home_title_modifyemail);
        user.setStringValue("title", this.getString(R.string.personalcenter_home_title_modifyemail));
        user.setStringValue("value", UserCoreInfo.getEmail());
        user.setIntValue("hint", R.string.personalcenter_home_hint_modifyemail);
        data.addItem(user);

        user = new DataItemDetail();
        user.setIntValue("id", R.string.personalcenter_home_title_modifymobile);
        user.setStringValue("title", this.getString(R.string.personalcenter_home_title_modifymobile));
        // Without a bound phone the value is left empty, and the row relies on its hint resource.
        if (UserCoreInfo.hasBindMobilephone()) {
            user.setStringValue("value", UserCoreInfo.getMobilePhone());
        } else {
            user.setStringValue("value", "");
        }
        user.setIntValue("hint", R.string.personalcenter_home_hint_modifymobile);
        data.addItem(user);

        user = new DataItemDetail();
        user.setIntValue("id", R.string.personalcenter_home_title_modifypassword);
        user.setStringValue("title", this.getString(R.string.personalcenter_home_title_modifypassword));
        // The password row never shows a value, only its hint.
        user.setStringValue("value", "");
        user.setIntValue("hint", R.string.personalcenter_home_hint_modifypassword);
        data.addItem(user);

        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 通知列表需要刷新
        mPersonalListView.statusChangedNotify();
    }

    /**
     * 当前Activity的click事件分发器
     */
    @Override
    public void onClick(View v) {
        // ButtonBlockUtil.block300ms is applied to the clicked view before any dispatch.
        ButtonBlockUtil.block300ms(v);
        if(v.getId()==R.id.login_out){
            // Only the positive button acts; any other choice leaves the user logged in and the
            // page open.
            TipDialog.showConfirm(null, this.getString(R.string.common_text_login_out_confirm),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int clickType) {
                            if (clickType == DialogInterface.BUTTON_POSITIVE) {
                                UserCoreInfo.userLogout();
                                // After logout, cached job-detail entries are cleared with a null
                                // key and a zero expiry argument, then a success tip is shown and
                                // the page closes.
                                AppCoreInfo.getCacheDB().clearItemsDataType("CACHE_JOB_DETAIL", null, 0);
                                TipDialog.showTips(PersonalCenterActivity.this
                                        .getString(R.string.common_text_logout_success));
                                PersonalCenterActivity.this.finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataItemDetail item = mPersonalListView.getDataListAdapter().getItem(position);
        // Switches on the stored string resource ID. The username row falls through to default and
        // does nothing.
        switch (item.getInt("id")) {
            case R.string.personalcenter_home_title_modifyemail:
                ModifyUserEMailActivity.showModifyUserEMail(this);
                break;
            case R.string.personalcenter_home_title_modifymobile:
                ModifyUserMobileActivity.showModifyUserMobile(this);
                break;
            case R.string.personalcenter_home_title_modifypassword:
                ModifyUserPasswordActivity.ShowModifyUserPassword(this);
                break;

            default:
                break;
        }

    }

    /**
     * All four rows are rebuilt whatever the request code, so an edited e-mail or mobile value
     * appears.
     */
    @Override
    protected void onBasicActivityResult(int requestCode, Bundle bundle) {
        // 重新填充数据
        mPersonalListView.replaceData(buildListParamData());
    }

    /**
     * Row cell for this page, built on the shared double-text arrow cell with its own layout.
     */
    private class PersonalCenterCell extends DoubleTextArrowCell {

        @Override
        public void bindView() {
            super.bindView();
            // On the username row the arrow is made INVISIBLE rather than GONE, so it keeps its
            // space; every other row shows it.
            if (mDetail.getInt("id") == R.string.personalcenter_home_title_username) {
                mArraw.setVisibility(View.INVISIBLE);
            } else {
                mArraw.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindData() {
            super.bindData();
            // The hint is the int resource ID stored under "hint" for each row.
            mValue.setHint(mDetail.getInt("hint"));
        }

        @Override
        public int getCellViewLayoutID() {
            return R.layout.home_personal_center_arraw_line_layout;
        }
    }
}
