/*
 * Wraps Android calls whose availability differs between platform levels, choosing a path with
 * SdkUtil checks. It covers view alpha, layer type and animation posting, WebView settings and
 * JavaScript interfaces, bitmap sizing and reuse, free disk space, and date-picker dialogs. The
 * methods are independent static calls with no shared state; the two dialog methods pass a picked
 * date to an OnCompDateSetListener.
 */
package com.quaranor.android.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.quaranor.android.util.imageload.multiload.ImageCacheHandler;
import com.quaranor.android.views.dialog.DPDialog;
import com.quaranor.android.views.dialog.DPDialogYearMonth;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.misc.SdkUtil;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(19)
public class VersionsCompatibleUtil {


    public static int getSDKVersionNumber() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {

        }
        return sdkVersion;
    }

    /**
     * Alpha is on the 0–255 scale; on the newer path it becomes a float fraction, e.g. 128 gives
     * 128/255 ≈ 0.502.
     */
    public static void setAlpha(View view, int alpha) {
        if (SdkUtil.isHoneycombPlus()) {
            view.setAlpha(alpha / 255f);
        } else {
            // The older path fades only the background drawable, not the view's content, and
            // requires the view to have a background.
            Drawable background = view.getBackground();
            background.setAlpha(alpha);
            if (SdkUtil.isJellyBeanPlus()) {
                // Reassigns the mutated drawable so the view picks up the new alpha, using
                // setBackground where SdkUtil.isJellyBeanPlus() holds and setBackgroundDrawable
                // otherwise.
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }

    /**
     * Forces software rendering, but only when SdkUtil.isHoneycombPlus() holds; otherwise the call
     * does nothing.
     */
    public static void setLayerType(View view) {
        if (SdkUtil.isHoneycombPlus()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * 等待下一个绘制动画帧。
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        if (SdkUtil.isJellyBeanPlus()) {
            view.postOnAnimation(runnable);
        } else {
            // Without postOnAnimation, the fallback waits 16 ms, roughly one frame at 60 frames
            // per second.
            view.postDelayed(runnable, 16);
        }
    }

    /**
     * Schedules a redraw for the next animation frame; on the older path nothing is invalidated at
     * all.
     */
    public static void postInvalidateOnAnimation(View view) {
        if (SdkUtil.isJellyBeanPlus()) {
            view.postInvalidateOnAnimation();
        }
    }

    public static boolean isAndroidOverScrollEnabled(View view) {
        // True for both OVER_SCROLL_ALWAYS and OVER_SCROLL_IF_CONTENT_SCROLLS.
        return (view.getOverScrollMode() != View.OVER_SCROLL_NEVER);
    }


    public static BitmapDrawable getBitMapDrawable() {
        BitmapDrawable bitmap;
        // Creates a drawable with no bitmap, bound to the application's resources so density
        // scaling uses the app's display metrics.
        bitmap = new BitmapDrawable(AppMain.getApp().getResources());
        return bitmap;
    }

    /**
     * Returns true only when the removal call was actually made, i.e. on the
     * SdkUtil.isHoneycombPlus() path.
     */
    public static boolean webview_remove_searchBox(WebView web) {
        boolean result = false;
        if (SdkUtil.isHoneycombPlus()) {
            webview_remove_interface(web, "searchBoxJavaBridge_");
            result = true;
        }
        return result;
    }

    public static boolean webview_remove_interface(WebView web, String interfaceName) {
        boolean result = false;
        // An empty or null interface name is ignored and reports false.
        if (!TextUtils.isEmpty(interfaceName) && SdkUtil.isHoneycombPlus()) {
            web.removeJavascriptInterface(interfaceName);
            result = true;
        }

        return result;
    }

    public static void webView_setPassword(WebView webView, boolean passwordState) {
        webView.getSettings().setSavePassword(passwordState);
    }

    public static void webView_setJavaScriptEnabled(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public static void webView_clearView(WebView webView) {
        webView.clearView();
    }

    /**
     * Sends a single left-shift key-down event with zero timestamps straight to the WebView.
     */
    public static void webView_dispatchPressEvent(WebView webView) {

        try {
            KeyEvent shiftPressEvent = new KeyEvent(0L, 0L,
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView);
        } catch (Throwable e) {
            // Any failure while dispatching is rethrown unchecked as an AssertionError, so, unlike
            // the other helpers, this one does propagate errors.
            throw new AssertionError(e);
        }


    }

    /**
     * The result is bytes held by the bitmap. For example, on the fallback path a 100-pixel-wide
     * ARGB_8888 bitmap has 400 row bytes, so at height 50 the result is 400 × 50 = 20000.
     */
    public static int getBitmapSize(BitmapDrawable bitmapDrawable) {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // 3.1及以上版本
        if (SdkUtil.isHoneycombMR1Plus()) {
            // getByteCount reports the bitmap's allocated pixel bytes.
            return bitmap.getByteCount();
        }
        // 在低版本中用一行的字节x高度
        return bitmap.getRowBytes() * bitmap.getHeight();  //earlier version
    }

    /**
     * Prepares decode options for bitmap reuse. The caller passes the same options to
     * BitmapFactory afterwards, so the returned bitmap may be written into inBitmap's memory.
     */
    public static void addInBitmapOptions(BitmapFactory.Options options, ImageCacheHandler imageCacheHandler) {
        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        options.inMutable = true;
        if (imageCacheHandler != null) {
            // Try and find a bitmap to use for inBitmap
            Bitmap inBitmap = imageCacheHandler.getBitmapFromReusableSet(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * 返回指定文件所在分区的可用空间
     */
    public static long getUsableSpace(File path) {
        // A null or empty path yields 0, the same value returned when the query fails.
        if (path == null || path.getPath().length() < 1) {
            return 0;
        }

        long spaceUsable = 0;
        try {
            if (SdkUtil.isGingerbreadPlus()) {
                spaceUsable = path.getUsableSpace();
            } else {
                final StatFs stats = new StatFs(path.getPath());
                long blockSize = 0;
                long blockAvailable = 0;
                if (SdkUtil.isJellyBeanMR2Plus()) {
                    blockSize = stats.getBlockSizeLong();
                    blockAvailable = stats.getAvailableBlocksLong();
                } else {
                    blockSize = stats.getBlockSize();
                    blockAvailable = stats.getAvailableBlocks();
                }
                // Multiplies block size by free block count, e.g. 4096 × 1000 = 4096000 bytes; the
                // long fields are used where SdkUtil.isJellyBeanMR2Plus() holds.
                spaceUsable = blockSize * blockAvailable;
            }
        } catch (Throwable t) {
            if (t instanceof IllegalArgumentException) {
            }
        }
        // Any Throwable from the query leaves the result at 0, so callers cannot tell a full disk
        // from an error.
        return spaceUsable;
    }

    /**
     * 日期的dialog
     */
    public static void showDataPickDialog(Context context, final OnCompDateSetListener callBack, int dateYear, int dateMonth, int dateDay) {

        // Month follows the Calendar convention of 0–11, as documented on the listener; a null
        // callBack means the picked date is simply dropped.
        Dialog dialog = new DPDialogYearMonth(context,
                new DPDialogYearMonth.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        if (callBack != null) {
                            callBack.onCompDateSet(view, year, monthOfYear, dayOfMonth);
                        }

                    }
                }, dateYear, dateMonth, dateDay);

        // The dialog is shown before the lookup below so that its views exist when findViewById
        // runs.
        dialog.show();

        // Resolves the platform's own "day" view id so the day column inside the date picker can
        // be found.
        int dpDay = context
                .getResources()
                .getIdentifier("day", "id", "android");

        NumberPicker np_day = (NumberPicker) dialog.findViewById(dpDay);
        // If no such view is found, the day column stays visible and the dialog still works as a
        // full date picker.
        if (np_day != null) {
            np_day.setVisibility(View.GONE);
        }


    }

    /**
     * 日期Dialog
     */
    public static void showDataPickDialogYearMonthDay(Context context, final OnCompDateSetListener callBack, int dateYear, int dateMonth, int dateDay) {

        Dialog dialog;

        // Chooses DPDialog when SdkUtil.isHoneycombPlus() holds and the framework DatePickerDialog
        // otherwise; both routes forward to the same callBack.
        if (SdkUtil.isHoneycombPlus()) {
            dialog = new DPDialog(context, new DPDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    if (callBack != null) {
                        callBack.onCompDateSet(datePicker, year, monthOfYear, dayOfMonth);
                    }
                }
            }, dateYear, dateMonth, dateDay);
        } else {
            dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    if (callBack != null) {
                        callBack.onCompDateSet(datePicker, year, monthOfYear, dayOfMonth);
                    }
                }
            }, dateYear, dateMonth, dateDay);
        }
        dialog.show();

    }


    /**
     * Callback shared by both dialog methods so callers need not depend on DPDialog,
     * DPDialogYearMonth or DatePickerDialog listener types.
     */
    public interface OnCompDateSetListener {

        /**
         * Called when the user is done setting a new date.
         *
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
