/*
 * Left-aligns a title TextView when its text is too wide to stay centred between a back button and
 * an equal margin on the opposite side.
 */
package com.quaranor.android.ui;

import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 依赖于页面上View的一些简单计算.
 *
 */

public class CommonCalculateView {
    // 标题过宽时改为靠左显示
    public static void calculateTitleView(View goBack, TextView viewback,
                                          String title) {
        // measure(0, 0) uses UNSPECIFIED specs, so the back view reports its natural width even
        // before layout.
        goBack.measure(0, 0);
        int goBackWidth = goBack.getMeasuredWidth();

        TextPaint tp = viewback.getPaint();
        int width = (int) Layout.getDesiredWidth(title, 0, title.length(), tp);
        // Example: a 1080 px screen, a 120 px back view and density 3 give 1080 − 2 × (120 + 15) =
        // 810, so a 900 px title is left-aligned.
        if (width > (DeviceUtil.getScreenPixelsWidth() - 2 * (goBackWidth + 5
                * DeviceUtil.getScreenDensity()))) {
            LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            textlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            viewback.setLayoutParams(textlp);
            viewback.setPadding(goBackWidth, DeviceUtil.dip2px(3),
                    DeviceUtil.dip2px(10), DeviceUtil.dip2px(3));
        }
    }
}
