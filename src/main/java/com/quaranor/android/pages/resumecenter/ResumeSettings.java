/*
 * Settings screen for one resume. It is hosted in a generic fragment container and driven by a
 * presenter that reads and changes the shared resume list. showResumeSettings packs the resume id
 * and name into the launch bundle, and onCreate reads them back and fetches the bound presenter.
 * setupView wires the views and loads the current quick-apply and open-status state. Clicks and
 * the toggle go through onClick and onCheckChanged, which check presenter state and may show a tip
 * or confirm dialog before asking the presenter to act; results from the rename and create screens
 * return through onActivityResult.
 */
package com.quaranor.android.pages.resumecenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.home.ResumeCreatWithPasteActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeRenameActivity;
import com.quaranor.android.ui.TopViewFragment;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.IBasicPresenter;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;
import com.cysanix.lib_v2.annotations.LayoutID;

@LayoutID(R.layout.resume_settings)
public class ResumeSettings extends TopViewFragment implements
        View.OnClickListener, ToggleButton.OnCheckedChangeListener, IResumeSettingsView {
    /**
     * Request codes compared in onActivityResult to tell a rename result from a create result.
     */
    public static final int REQUEST_CODE_RENAME_RESUME = 1;
    public static final int REQUEST_CODE_CREATE_RESUME = 2;

    /**
     * Passes this class under the "fragment" key for the container activity, plus the id and name
     * under the same keys that onCreate reads back.
     */
    public static void showResumeSettings(Activity activity, String resumeID,
                                          String resumeName) {
        Intent intent = new Intent(activity,
                FragmentContainer.ResumeSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RESUME_ID, resumeID);
        bundle.putString(EXTRA_RESUME_NAME, resumeName);
        bundle.putSerializable("fragment", ResumeSettings.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Bundle keys shared by showResumeSettings and onCreate; if only one side changes, mResumeId
     * and mResumeName come back null.
     */
    private static final String EXTRA_RESUME_ID = "resumeId";
    private static final String EXTRA_RESUME_NAME = "resumeName";


    /**
     * Set in onCreate from the presenter made by onCreatePresenter; setupView and every click,
     * toggle and result handler use it without a null check.
     */
    private IResumeSettingsPresenter mPresenter;

    private String mResumeId;
    private String mResumeName;

    private TextView mNameView;
    private View mOpennessView;
    private ToggleButton mApplyView;
    private TextView mCreateBtn;
    private TextView mDeleteBtn;
    private TextView mOpenStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = (IResumeSettingsPresenter) getPresenter();
        // Reads back the id and name written by showResumeSettings; every presenter call on this
        // screen is keyed by mResumeId.
        mResumeId = getArguments().getString(EXTRA_RESUME_ID);
        mResumeName = getArguments().getString(EXTRA_RESUME_NAME);
    }

    @Override
    public IBasicPresenter onCreatePresenter(PresenterManager manager) {
        // The presenter's constructor casts this view back to ResumeSettings, so this presenter
        // class can only be bound to this fragment.
        return manager.bindPresenter(this, ResumeSettingsPresenter.class);
    }

    @Override
    protected void setupView(View layoutView, Bundle savedInstanceState) {
        // The title is the format string filled with the resume name; onActivityResult rebuilds it
        // the same way after a rename.
        mTopView.setAppTitle(String.format(
                getString(R.string.resume_settings_title), mResumeName));

        mNameView = (TextView) findViewById(R.id.resume_settings_resume_name);
        mOpennessView = findViewById(R.id.resume_settings_openness);
        mApplyView = (ToggleButton) findViewById(R.id.resume_settings_apply_shortcut);
        mCreateBtn = (TextView) findViewById(R.id.resume_settings_create_resume);
        mDeleteBtn = (TextView) findViewById(R.id.resume_settings_delete_resume);
        mOpenStatusView = (TextView) findViewById(R.id.resume_settings_openness_status);

        // Copy resumes get no click listener on the name row, so onClick never opens the rename
        // screen for them.
        initChangeResume();
        mOpennessView.setOnClickListener(this);
        mApplyView.setOnCheckedChangeListener(this);
        mCreateBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        // Set after the listener is attached; onCheckChanged acts only when isChecked differs from
        // the stored flag, so loading the stored value changes nothing.
        mApplyView.setChecked(mPresenter.isQuickApply(mResumeId));
        setOpenStatus(mPresenter.getOpenStatus(mResumeId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the presenter save state; it forwards this to the home presenter that owns the
        // resume list.
        mPresenter.onSaveInstanceState(outState);
    }

    /**
     * When the presenter reports a copy resume (its "addtype" is 9), the name row is made
     * unclickable, greyed and stripped of its compound drawables. Any other resume gets this
     * fragment as its click listener, which opens the rename screen.
     */
    private void initChangeResume() {
        if (mPresenter.isCopyResume(mResumeId)) {
            mNameView.setClickable(false);
            mNameView.setTextColor(getResources().getColor(R.color.grey_999999));
            mNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        } else {
            mNameView.setOnClickListener(this);
        }
    }

    /**
     * Maps an open-status code to its label. Codes 0, 2 and 3 have their own strings, and any
     * other code keeps the status-0 label. For example, 2 shows resume_setting_openstatus2, and 5
     * shows resume_setting_openstatus0.
     */
    public void setOpenStatus(int status) {
        int openStatus = R.string.resume_setting_openstatus0;
        switch (status) {
            case 0:
                openStatus = R.string.resume_setting_openstatus0;
                break;
            case 2:
                openStatus = R.string.resume_setting_openstatus2;
                break;
            case 3:
                openStatus = R.string.resume_setting_openstatus3;
            default:
                break;
        }
        mOpenStatusView.setText(getString(openStatus));
    }

    @Override
    public void onClick(View v) {
        // Only these four view ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.resume_settings_resume_name:
                ResumeRenameActivity.showResumeRenameActivity(this, mResumeId, mResumeName);
                break;
            case R.id.resume_settings_openness:
                openStatusResume();
                break;
            case R.id.resume_settings_create_resume:
                createNewResume();
                break;
            case R.id.resume_settings_delete_resume:
                deleteResume();
                break;
        }
    }

    /**
     * Checks run in order. If only one resume is left, an alert is shown and nothing is deleted.
     * Verified status 2 asks for confirmation with its own message, and status 3 shows an alert
     * only. Any other status asks for confirmation with the resume name appended. Deletion happens
     * only on the positive button, and the presenter closes the screen once the server confirms
     * it.
     */
    private void deleteResume() {
        if (mPresenter.getResumeCount() == 1) {
            TipDialog.showAlert(getString(R.string.resume_home_box_title_tip),
                    getString(R.string.resume_home_deteleresume_title),
                    getString(R.string.resume_home_box_ok), null, null);
        } else if (mPresenter.getVerifiedStatus(mResumeId) == 2) {
            TipDialog.showConfirm(getString(R.string.resume_home_box_title),
                    getString(R.string.resume_home_confirm_detele_verified_resume_title),
                    getString(R.string.resume_home_box_ok),
                    getString(R.string.resume_home_box_no),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int witch) {
                            switch (witch) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    mPresenter.deleteResume(mResumeId);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
        } else if (mPresenter.getVerifiedStatus(mResumeId) == 3) {
            TipDialog.showAlert(getString(R.string.resume_home_box_title_tip),
                    getString(R.string.resume_home_alter_detele_verifying_resume_title),
                    getString(R.string.resume_home_box_remind_known), null, null);
        } else {
            TipDialog.showConfirm(getString(R.string.resume_home_box_title),
                    getString(R.string.resume_home_confirm_deteleresume_title)
                            + mResumeName,
                    getString(R.string.resume_home_box_ok),
                    getString(R.string.resume_home_box_no),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int witch) {
                            switch (witch) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    mPresenter.deleteResume(mResumeId);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * A copy resume is duplicated at once by the presenter under the first free default name. Any
     * other resume opens the paste-create screen, which also gets the education verify status.
     * When countResumeAddType is already 3 or more, an alert is shown instead.
     */
    private void createNewResume() {
        if (mPresenter.isCopyResume(mResumeId)) {
            mPresenter.createFromCopyResume(mResumeId, getCopyDefaultName());
        } else {
            if (mPresenter.countResumeAddType() >= 3) {
                TipDialog.showAlert(getString(R.string.resume_home_box_title_tip),
                        getString(R.string.resume_home_copy_resume_title2),
                        getString(R.string.resume_home_box_ok));
            } else {
                ResumeCreatWithPasteActivity.showResumeCreatWithPaste(this, mResumeId, getCopyDefaultName(), mPresenter.getEduVerifiedStatus(mResumeId));
            }
        }
    }

    /**
     * Lists the three open-status options built by the presenter. The clicked id goes back to
     * onOperationSelected, which uses it as a position in that same list.
     */
    private void openStatusResume() {
        new OperationSelectDialog(getActivity(),
                mPresenter.getOperationList(), new OperationSelectDialog.DialogItemClick() {
            @Override
            public void onDialogItemClick(int id) {
                mPresenter.onOperationSelected(id, mResumeId);
            }
        });
    }

    // First default name not yet used by an existing resume, or "" if all are taken
    private String getCopyDefaultName() {
        String[] titleDefault = {getString(R.string.resume_create_with_paste_default_resume_name_first),
                getString(R.string.resume_create_with_paste_default_resume_name_second),
                getString(R.string.resume_create_with_paste_default_resume_name_third),
                getString(R.string.resume_create_with_paste_default_resume_name_four)};
        String title = "";
        for (String aTitleDefault : titleDefault) {
            // A default counts as taken when any resume in the list has exactly that name under
            // "resumename". Array order sets priority: if the first default exists but the second
            // does not, the second is returned.
            if (mPresenter.getResumeListData().countItemsWithStringValue("resumename", aTitleDefault) <= 0) {
                title = aTitleDefault;
                break;
            }
        }
        return title;
    }

    @Override
    public void onCheckChanged(View buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.resume_settings_apply_shortcut:
                if (isChecked != mPresenter.isQuickApply(mResumeId)) {
                    if (mPresenter.getResumeCount() == 1
                            && mPresenter.isQuickApply(mResumeId)) {
                        // Puts the toggle back to on; any callback this triggers matches the
                        // stored flag and is ignored by the check above.
                        mApplyView.setChecked(true);
                        TipDialog.showTips(getString(R.string.resume_home_reply_resume));
                    } else {
                        if (mPresenter.isQuickApply(mResumeId)) {
                            mPresenter.setQuickApply(mResumeId, false);
                        } else {
                            if (mPresenter.hasQuickApply()) {
                                TipDialog.showConfirm(
                                        getString(R.string.resume_home_box_title),
                                        getString(R.string.resume_home_tips_quickapply_confirm),
                                        getString(R.string.resume_home_box_ok),
                                        getString(R.string.resume_home_box_no),
                                        new TipDialogActivity.DialogActivityOnClickLisenter() {
                                            @Override
                                            public void onClick(int witch) {
                                                switch (witch) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        mPresenter.setQuickApply(mResumeId, true);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        // Keeps the toggle matching the stored flag, which
                                                        // stays false when the user declines.
                                                        mApplyView.setChecked(false);
                                                        break;
                                                }
                                            }
                                        }, null);
                            } else {
                                mPresenter.setQuickApply(mResumeId, true);
                                break;
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used, so a cancelled rename or create leaves everything as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RENAME_RESUME) {
                // The new name goes into the shared list through the presenter and into
                // mResumeName, which later feeds the title and the delete confirmation text.
                String resumeName = data.getStringExtra("resumename");
                mPresenter.setResumeName(mResumeId, resumeName);
                mResumeName = resumeName;
                setTitle(String.format(getString(R.string.resume_settings_title), mResumeName));
            } else if (requestCode == REQUEST_CODE_CREATE_RESUME) {
                // The new resume's id arrives under "userid". It is added to the home list, and
                // this screen closes because the settings belong to the old resume.
                String resumeId = data.getStringExtra("userid");
                mPresenter.addResumeItem(resumeId);
                onBackPressed();
            }
        }
    }

    /**
     * Called by the presenter to set the toggle back when saving quick apply fails on the server.
     */
    public void setQuickApply(boolean apply) {
        mApplyView.setChecked(apply);
    }
}
