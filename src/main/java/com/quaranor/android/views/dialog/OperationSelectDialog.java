/*
 * Shows a centred dialog with no title bar that lists data items and reports the position of the
 * clicked row to a callback. The three constructors differ only in whether they pass a title and a
 * row cell class, and all of them hand off to showDialog. showDialog sets up the window, fills a
 * DataListView from the items, shows the dialog if the owning activity is still alive, and
 * attaches the click handler. Rows default to DialogDefaultCell, which draws each item's "title"
 * string.
 */
package com.quaranor.android.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;

public class OperationSelectDialog extends AlertDialog {

    private Window mWindow = null;
    /**
     * The row-click callback; when it is null, clicks neither report anything nor close the
     * dialog.
     */
    private DialogItemClick mAllback = null;

    public OperationSelectDialog(Context context,DataItemResult items,DialogItemClick mCallback) {
        super(context);
        showDialog(context,null,null,items,mCallback);
    }
    public OperationSelectDialog(Context context, String title,DataItemResult items,DialogItemClick mCallback) {
        super(context);
        showDialog(context,title,null,items,mCallback);
        
    }
    public OperationSelectDialog(Context context, String title,Class<?> cellClass,DataItemResult items,DialogItemClick mCallback) {
        super(context);
        showDialog(context,title,cellClass,items,mCallback);
        
    }

    public void showDialog(Context mContext, String title, Class<?> cellClass,DataItemResult items, DialogItemClick mCallback) {
        mAllback = mCallback;
        // The window feature has to be requested before any content is added, so this call comes
        // ahead of show() and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        // The dialog is as wide as the screen less 52 dp in pixels, and its height fills the
        // parent.
        final int contentViewWidth = (int) (DeviceUtil.getScreenPixelsWidth() - 52 * DeviceUtil.getScreenDensity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(contentViewWidth, ViewGroup.LayoutParams.FILL_PARENT);

        windowDeploy();
        
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_operation_select, null);
         TextView  tvTitle = (TextView) dialogView.findViewById(R.id.tv_select_title);
         // A null title keeps the text already in the layout.
         if(title!=null){
             tvTitle.setText(title);
         }
       
        DataListView dialogListView = (DataListView) dialogView.findViewById(R.id.dlv_operation_select);
        dialogListView.setSelector(android.R.color.transparent);
        // A null cell class selects DialogDefaultCell.
        dialogListView.setDataCellClass(cellClass==null?DialogDefaultCell.class:cellClass);
        dialogListView.setDivider(null);
        dialogListView.appendData(items);
        // The context must be an Activity, or the cast throws; for a finishing activity the list
        // is filled but the dialog is not shown.
        if (mContext!=null&&!((Activity) mContext).isFinishing()) {
            show();
        }
        setContentView(dialogView,params);
        
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The callback runs before dismissal, so it still sees the dialog as showing.
                if (mAllback != null) {
                    mAllback.onDialogItemClick(position);
                    dismissDidalog();
                }
            }
        });
    }
    
    /**
     * 属性窗口，弹出动画，全局容器，背景
     */
    private void windowDeploy() {
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialog_window_anim); // 添加动画
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    private void dismissDidalog() {
        // Dismisses only while the dialog is showing, so a click after it has closed does nothing
        // more.
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

   public static interface DialogItemClick {
        public void onDialogItemClick(int position);
    }
    
    /**
     * The default row cell: bindView looks up the row's views once, and bindData fills them for
     * each position.
     */
    private static class DialogDefaultCell extends DataListCell{
        private TextView mTextView = null;
        private ImageView mLine = null; 
        private LinearLayout mLayout = null;;
        @Override
        public void bindData() {
            int dataCount = mAdapter.getListData().getDataCount();
            // Only the last row, whose position equals the count minus 1, hides its divider and
            // gets the bottom background; with 3 items, that is position 2 alone.
            if(dataCount-1==mPosition){
                mLine.setVisibility(View.GONE);
                mLayout.setBackgroundResource(R.drawable.color_selector_transparent_grey_d4d4d4_item_down);
            }else{
                mLine.setVisibility(View.VISIBLE);
                mLayout.setBackgroundResource(R.drawable.color_selector_white_ffffff_to_grey_d4d4d4);
            }
            // Each item must carry its label under the "title" key.
            mTextView.setText(mDetail.getString("title"));
        }

        @Override
        public void bindView() {
            mLine = (ImageView) findViewById(R.id.iv_operation_select_item);
            mTextView = (TextView) findViewById(R.id.tv_operation_select_item);
            mLayout = (LinearLayout) findViewById(R.id.layout);
        }
        
        @Override
        public int getCellViewLayoutID() {
            return R.layout.common_dialog_operation_select_item;
        }
        
    }
    
}
