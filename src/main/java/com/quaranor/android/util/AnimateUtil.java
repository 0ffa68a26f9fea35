/*
 * Shared animation helpers: a sequential cross-fade between two views, and two activity transition
 * presets applied through overridePendingTransition.
 */
package com.quaranor.android.util;

import android.app.Activity;
import android.view.View;

import com.quaranor.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 公用动画工具类<br>
 */
public class AnimateUtil {
    /**
     * 动画默认过度时长值 250ms
     */
    public static final int FADE_DURATION = 250;
    /**
     * 标准移动效果过度时长 500ms
     */
    public static final int MOVE_DURATION = 500;

    /**
     * List列表情况切换Empty View时的动画<br>
     * 
     * @param fadeOutView
     *            需淡出的空白页View
     * @param fadeInView
     *            需淡入的列表
     */
    public static void crossFade(final View fadeOutView, final View fadeInView) {
        // The incoming view is made visible at zero alpha first, so it takes its layout space
        // without flashing before its fade.
        ViewHelper.setAlpha(fadeInView, 0);
        fadeInView.setVisibility(View.VISIBLE);

        // The fade-in only starts after the fade-out ends and the old view is GONE, so the swap
        // takes about 500 ms in total.
        ViewPropertyAnimator.animate(fadeOutView).alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutView.setVisibility(View.GONE);

                ViewPropertyAnimator.animate(fadeInView).alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            }
        });
    }

    /**
     * 底部飞入动画<br>
     */
    public static void activityBottomToTopAnim(Activity activity) {
        // Must be called right after startActivity or finish to affect that transition.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * 渐变动画<br>
     */
    public static void activityFadeAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.push_in, R.anim.push_out);
    }
}
