/*
 * Shows an alert dialog that lists the "title" string of each item in a DataItemResult and reports
 * the tapped row's position to a DialogItemClick callback. Both constructors store the context,
 * items and callback and then call show(), so creating the object displays the dialog. show()
 * inflates a list layout, fills it with the items, installs a cell that shows only text, and adds
 * a click listener that dismisses the dialog through hidden() before it notifies the callback. A
 * blank title is replaced by a string resource.
 */
package com.quaranor.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public class CommonDialog {

    public interface DialogItemClick {
        public abstract void onDialogItemClick(int position);
    }

    private DataItemResult items = new DataItemResult();
    private Context mContext = null;
    private AlertDialog mDialog = null;
    /**
     * The empty default makes show() use the resource title when the three-argument constructor is
     * used.
     */
    private String title = "";
    private DialogItemClick callback;

    /**
     * Static, so it is shared by every instance. It is true only while a show() call runs and is
     * reset at the end of that call.
     */
    private static boolean onShowing = false;

    public CommonDialog(Context dialogContext, DataItemResult dialogItems,
            DialogItemClick call) {
        mContext = dialogContext;
        items = dialogItems;
        callback = call;
        show();
    }

    public CommonDialog(Context dialogContext, String title,
            DataItemResult dialogItems, CommonDialog.DialogItemClick call) {
        mContext = dialogContext;
        items = dialogItems;
        // Must be non-null, because show() calls trim() on it.
        this.title = title;
        callback = call;
        show();
    }

    public void show() {
        if (!onShowing) {
            onShowing = true;
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.ui_content_share, null);

            DataListView dialogList = (DataListView) view.findViewById(R.id.list);

            dialogList.appendData(items);
            // Each row hides its image and shows only the item's "title" value. The padding values
            // are in pixels.
            dialogList.setDataCell(new ListViewCell(R.layout.ui_content_share_item) {
                @Override
                public View getView(DataListAdapter adapter, int position,
                        View contentView) {
                    contentView = super.getView(adapter, position, contentView);
                    TextView tx = (TextView) contentView
                            .findViewById(R.id.sharetype);
                    if (items != null) {
                        ImageView logo = (ImageView) contentView
                                .findViewById(R.id.shareimg);
                        logo.setVisibility(View.GONE);
                        tx.setText(items.getItem(position).getString("title"));
                        tx.setPadding(10, 15, 0, 15);
                    }
                    return contentView;
                }
            });
            dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3) {
                    // The dialog is closed first, so the callback sees it already dismissed. arg2
                    // is the clicked row's position in the list.
                    hidden();

                    if (callback != null) {
                        callback.onDialogItemClick(arg2);
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // A title made only of spaces counts as blank too.
            if ("".equals(title.trim())) {
                title = mContext.getString(R.string.fans_discusslist_operate);
            }
            builder.setTitle(title);
            builder.setView(view);
            mDialog = builder.create();
            mDialog.show();

            onShowing = false;
        }
    }

    /**
     * A second call does nothing, because mDialog is cleared after the dismiss.
     */
    public void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
