/*
 * Draws a horizontal dashed line in the app's orange colour along the top edge of the view, from x
 * 0 to the full screen width.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 虚线view
 */

public class DashLine extends View {

    public DashLine(Context context) {
        super(context);
    }

    public DashLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The dashes are drawn after super.draw, so they paint over the view's background; a new
        // Paint and Path are built on every call.
        super.draw(canvas);
        Paint paint = new Paint();
        // Stroke width stays at the Paint default of 0, which draws a one-pixel hairline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.orange_ff7214));
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(DeviceUtil.getScreenPixelsWidth(), 0);
        // Dash and gap are both twice the screen density in pixels: at density 3 the pattern is 6
        // px on, 6 px off, and the four-entry array repeats that same on/off pair.
        int width = (int) (DeviceUtil.getScreenDensity() * 2);
        PathEffect effects = new DashPathEffect(new float[]{width, width, width, width}, 0);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

}
