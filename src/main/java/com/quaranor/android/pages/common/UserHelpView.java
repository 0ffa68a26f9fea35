/*
 * Renders one page of the help guide for DataPageFlipView, which creates one instance per adapter
 * item. initView inflates the page layout at this view's size and shows the item's iconID as the
 * image background. On the last page only, it reveals a start button that plays a grow-then-shrink
 * animation. A click on the start button repeats the close-button logic of UserHelpActivity.
 */
package com.quaranor.android.pages.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.flip.DataPageFlipDetailView;

public class UserHelpView extends DataPageFlipDetailView implements View.OnClickListener {

    private View mLayout = null;
    private UserHelpActivity mActivity;
    private Button startBtn;

    public UserHelpView(Context context) {
        super(context);
        // The context must be a UserHelpActivity, or this cast throws ClassCastException.
        mActivity = (UserHelpActivity) context;
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.ui_user_help_page, null);
        this.addView(mLayout);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLayout.getLayoutParams();
        // The inflated page takes this view's current width and height.
        param.width = this.getWidth();
        param.height = this.getHeight();
        mLayout.setLayoutParams(param);

        ImageView imageView = (ImageView) mLayout.findViewById(R.id.userhelp_image);
        startBtn = (Button) mLayout.findViewById(R.id.startApp);
        // The cast requires the root of the animation resource to be a set.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_button_amplification);

        startBtn.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet narrowAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_button_narrow);
                startBtn.startAnimation(narrowAnimationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startBtn.setOnClickListener(this);
        startBtn.setVisibility(GONE);
        imageView.setBackgroundResource(getListItem().getInt("iconID"));
        // Compares the view id with the last item index; with three items, only the view whose id
        // is 2 shows the button.
        if (this.getId() == getAdapter().getDataCount() - 1) {
            startBtn.setVisibility(VISIBLE);
        } else {
            startBtn.setVisibility(GONE);
        }
    }

    @Override
    public void activeView() {
    }

    @Override
    public void onReSize(int width, int height) {
    }

    @Override
    public Object getViewData() {
        return detailData;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startApp) {
            // 修改数据库首次进入应用标识
            AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS",
                    "CORE_APP_USER_HELP_KEY", 1L);
            // If push is accepted, the activity finishes directly, and the listener is notified
            // only for home-page entry. Otherwise doSave finishes the activity and stores the
            // current push choice.
            if (UserCoreInfo.hasAcceptPush()) {
                if (mActivity.isFromAppHomePage() && UserHelpActivity.mUserHelpActivityFinishListener != null) {
                    UserHelpActivity.mUserHelpActivityFinishListener.userHelpActivityFinish();
                }
                mActivity.finish();
            } else {
                UserHelpPushSettingSaving.doSave(mActivity, mActivity.isPushEnabled());
                if (UserHelpActivity.mUserHelpActivityFinishListener != null)
                    UserHelpActivity.mUserHelpActivityFinishListener.userHelpActivityFinish();
            }
        }
    }
}
