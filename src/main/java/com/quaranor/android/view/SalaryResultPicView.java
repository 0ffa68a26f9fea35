/*
 * A custom View that draws a range bar. A background bitmap is labelled below with the market
 * minimum and maximum. When the user's range is valid, a stretched overlay bitmap is placed within
 * the bar in proportion to that range and labelled with youMin and youMax. init must run before
 * drawing. It stores the draw origin and the values from an array ordered marketMin, marketMax,
 * youMin, youMax, and sets a minimum size. onDraw decodes both bitmaps on every pass and sets
 * viewWidth from the background. It then calls getYouPosition, which turns the user's range into
 * pixel offsets. All labels use a format string resource.
 */
package com.quaranor.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

public class SalaryResultPicView extends View {

    public int viewWidth;
    /**
     * Pixels of the background bitmap left out of the scale. Half of them, 13, pads each side, and
     * the overlay is shifted right by that amount.
     */
    public int twoSidesWidth = 26;
    public int viewHeight;
    private Context mContext;
    private int marketMax;
    private int marketMin;
    private int youMax;
    private int youMin;
    private int viewX;
    private int viewY;
    private Paint marketTextPaint;
    private Paint yourTextPaint;
    private float youPositionWidth;
    private float youPositionFrom;

    public SalaryResultPicView(Context c) {
        super(c);
        this.mContext = c;
    }

    public SalaryResultPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The array needs at least four entries, and the context must be an Activity because of the
     * cast.
     */
    public void init(int x, int y, int[] temppositon) {
        this.viewX = x;
        this.viewY = y;
        marketMin = temppositon[0];
        marketMax = temppositon[1];
        youMin = temppositon[2];
        youMax = temppositon[3];
        DisplayMetrics dm = new DisplayMetrics();

        // 获取屏幕信息
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Sets a minimum height of 65 density-independent units, converted to pixels.
        this.setMinimumHeight((int) (DeviceUtil.getScreenDensity() * 65));
        this.setMinimumWidth(400);
    }

    /**
     * 重载onDraw()函数
     * 
     * @param canvas
     *            画布
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String rmb = getContext().getString(R.string.salaryquery_report_rmb_format);

        Typeface font = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
        marketTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        marketTextPaint.setColor(this.getContext().getResources().getColor(R.color.black));
        marketTextPaint.setTextSize(DeviceUtil.getScreenDensity() * 12);
        marketTextPaint.setTypeface(font);

        yourTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yourTextPaint.setColor(this.getContext().getResources().getColor(R.color.black));
        yourTextPaint.setTextSize(DeviceUtil.getScreenDensity() * 12);
        yourTextPaint.setTypeface(font);

        // 底部图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.salaryreport_icon_pic);
        Matrix matrix = new Matrix();

        // viewWidth has to be set before getYouPosition runs, because the offsets scale by it.
        viewWidth = bitmap.getWidth() - twoSidesWidth;
        viewHeight = bitmap.getHeight();

        canvas.drawBitmap(bitmap, viewX, viewY, new Paint());
        canvas.drawText(String.format(rmb, marketMin), viewX, viewY
                + bitmap.getHeight() + 10 * DeviceUtil.getScreenDensity(),
                marketTextPaint);
        // The right label's x is estimated from the digit count. For example, 20000 has 5 digits,
        // so at density 2 the label starts (5+1)*6*2 = 72 px left of the bitmap's right edge.
        canvas.drawText(String.format(rmb, marketMax), viewX
                + bitmap.getWidth()
                - ((String.valueOf(marketMax).length() + 1) * 6 * DeviceUtil.getScreenDensity()),
                viewY + bitmap.getHeight() + 10 * DeviceUtil.getScreenDensity(),
                marketTextPaint);

        getYouPosition();

        // The overlay is drawn only when youMin is positive and the range is not inverted.
        if (youMin > 0 && youMax >= youMin) {
            // 浮动图
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.salaryreport_icon_float);

            // Scales horizontally so the width inside the edge pixels equals youPositionWidth, at
            // least one pixel.
            matrix.postScale(Math.max(youPositionWidth, 1) / (bitmap.getWidth() - 2), 1); // 浮动图是占两侧各1个像素，
            // Building the bitmap with the matrix applies the horizontal scale, and filtering
            // smooths the stretched pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // x is the origin plus the start offset plus 13 (26 / 2 in integer division), and y is
            // 5 px below the bar's top.
            canvas.drawBitmap(bitmap, viewX + youPositionFrom + twoSidesWidth
                    / 2, viewY + 5, new Paint());
            // The minimum label ends left of the overlay, moved back by (digits + 1) * 9 *
            // density.
            canvas.drawText(String.format(rmb, youMin),
                    viewX
                            + youPositionFrom
                            + twoSidesWidth
                            / 2
                            - ((String.valueOf(youMin).length() + 1) * 9 * DeviceUtil.getScreenDensity()),
                    viewY + 15 * DeviceUtil.getScreenDensity(), yourTextPaint);
            // The maximum label starts 10 density units past the overlay's right end.
            canvas.drawText(String.format(rmb, youMax), viewX
                    + youPositionFrom + twoSidesWidth / 2 + youPositionWidth
                    + 10 * DeviceUtil.getScreenDensity(), viewY + 15 * DeviceUtil.getScreenDensity(),
                    yourTextPaint);
        }
    }

    /**
     * Maps the user's range to fractions of the market span. For example, market 5000 to 15000,
     * user 8000 to 10000 and viewWidth 400 give fractions 0.3 and 0.5, so the start is 120 px and
     * the width 80 px. Equal market bounds divide by zero in float arithmetic, which gives
     * infinite or NaN values rather than an exception.
     */
    private void getYouPosition() {
        float youPositionPercentFrom = Float.parseFloat(String.valueOf(youMin
                - marketMin))
                / Float.parseFloat(String.valueOf(marketMax - marketMin));
        float youPositionPercentTo = Float.parseFloat(String.valueOf(youMax
                - marketMin))
                / Float.parseFloat(String.valueOf(marketMax - marketMin));

        youPositionFrom = viewWidth * youPositionPercentFrom;
        youPositionWidth = viewWidth
                * (youPositionPercentTo - youPositionPercentFrom);

    }
}
