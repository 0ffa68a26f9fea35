/*
 * Fills one post row of a fans trend or message list: a header with name, source line and avatar,
 * the post text, like, forward and reply buttons, an optional quoted post and an optional attached
 * image. The item is read from the list data at the row's position. The header shows a user or a
 * company depending on replytype and iscompanyreply. The quoted-post prefix depends on whether
 * listView is the very object held in PersonMessageActivity.receiveListView,
 * PersonMessageActivity.sendListView, or neither. Avatar clicks record tracking and open a person
 * or company card, and image clicks open a large-picture screen.
 */
package com.quaranor.android.pages.fans.fans_data_cell;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.pages.fans.CompanyCardActivity;
import com.quaranor.android.pages.fans.PersonCardActivity;
import com.quaranor.android.pages.fans.PersonMessageActivity;
import com.quaranor.android.pages.fans.ShowBigBitmapActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.ImageLoadUtil;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.ListViewCell;

public class FansAllTrendsCell extends ListViewCell {
    private BasicActivity activity = null;
    private DataPullListView listView = null;
    /**
     * True by default; false hides the avatar area for both user and company headers.
     */
    private boolean isUserImage = true; // 是否显示头像

    public FansAllTrendsCell(BasicActivity activity, DataPullListView listView) {
        super(R.layout.fans_all_trends_list_item);
        this.activity = activity;
        this.listView = listView;
    }

    public void setIsUserImage(boolean isUserImage) {
        this.isUserImage = isUserImage;
    }

    @Override
    public View getView(DataListAdapter adapter, int position, View convertView) {
        View view = super.getView(adapter, position, convertView);
        // Final because the click listeners below read it after getView returns.
        final DataItemDetail detailItem = listView.getListData().getItem(
                position);
        // One loader per call, also captured by the image click listeners.
        final ImageLoadUtil imageLoadUtil = new ImageLoadUtil(new Handler());
        LinearLayout userImageLayout = (LinearLayout) view.findViewById(R.id.userImageLayout);
        ImageView imageview_1 = (ImageView) view
                .findViewById(R.id.head_portrait);
        TextView textview_1 = (TextView) view.findViewById(R.id.publish_name);
        TextView textview_2 = (TextView) view.findViewById(R.id.publish_app);
        LinearLayout former_box = (LinearLayout) view
                .findViewById(R.id.former_invitation_box);
        final TextView former_content = (TextView) view
                .findViewById(R.id.former_invitation_content);
        ImageView imageview_f_2 = (ImageView) view
                .findViewById(R.id.former_invitation_image);
        final TextView textview_3 = (TextView) view
                .findViewById(R.id.invitation_content);
        ImageView imageview_2 = (ImageView) view
                .findViewById(R.id.invitation_image);
        Button nice = (Button) view.findViewById(R.id.nice);
        Button transmit = (Button) view.findViewById(R.id.transmit);
        Button reply = (Button) view.findViewById(R.id.reply);
        // Both image views start hidden. The branches below show them again only when a URL is
        // present, so a reused view does not keep an image from another item.
        imageview_f_2.setVisibility(View.GONE);
        imageview_2.setVisibility(View.GONE);
        // Each count above zero shows its button; zero or less hides it.
        nice.setVisibility(detailItem.getInt("nicenum") > 0 ? View.VISIBLE
                : View.GONE);
        transmit.setVisibility(detailItem.getInt("transmitnum") > 0 ? View.VISIBLE
                : View.GONE);
        reply.setVisibility(detailItem.getInt("replynum") > 0 ? View.VISIBLE : View.GONE);
        int replayType = detailItem.getInt("replytype");
        textview_3.setText(formatContent(detailItem.getString("content")));// 正确显示html找不到的标签
        boolean isCompany = detailItem.getBoolean("iscompanyreply");
        // The user header is used only when replytype is not 4 and the item is not a company
        // reply. Replytype 4 with iscompanyreply false, or any replytype with it true, gets the
        // company header.
        if (replayType != 4 && isCompany != true) {
            textview_1.setText(detailItem.getString("username"));
            textview_2.setText(String.format(activity.getResources().getString(
                    R.string.fans_all_trend_come_from),
                    detailItem.getString("coname")));
            // The default avatar is drawn before the load starts, so a reused view begins from the
            // default rather than the previous row's avatar.
            imageview_1.setImageResource(R.drawable.fans_male_40);
            // 用户头像
            if (!isUserImage || listView == PersonMessageActivity.sendListView ) {
                imageview_1.setTag("");
                imageview_1.setOnClickListener(null);
                userImageLayout.setVisibility(View.GONE);
            } else {
                String url = detailItem.getString("photo").trim();
                imageview_1.setTag(url);
                imageLoadUtil.loadBitMapForView(imageview_1,
                        R.drawable.fans_male_40);
                imageview_1.setOnClickListener(new View.OnClickListener() { // 展现普通用户信息
                    @Override
                    public void onClick(View v) {
                        // The listener is attached only to the avatar view, so this id check
                        // passes on its clicks. The tracking record is made before the person card
                        // opens with accountid.
                        if (v.getId() == R.id.head_portrait) {
                            TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_VIEW_AUTHOR);
                            PersonCardActivity.showUserInfo(activity,
                                    detailItem.getString("accountid"));
                        }
                    }
                });
                userImageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // title为公司，来自51job
            textview_1.setText(detailItem.getString("coname"));
            // In company headers the source line formats the fixed resource text instead of the
            // item's coname.
            textview_2.setText(String.format(activity.getResources().getString(
                    R.string.fans_all_trend_come_from),
                    activity.getResources().getString(
                            R.string.fans_all_trend_come_from_51job)));
            // 公司头像
            if (!isUserImage) {
                imageview_1.setTag("");
                imageview_1.setOnClickListener(null);
                userImageLayout.setVisibility(View.GONE);
            } else {
                String url = detailItem.getString("cologo").trim();
                imageview_1.setTag(url);
                imageLoadUtil.loadBitMapForView(imageview_1,
                        R.drawable.fans_company_40);
                imageview_1.setOnClickListener(new View.OnClickListener() { //展现公司信息
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.head_portrait) {
                            TRACKING.record(UserTraceConstants.TRACKING_FANS_ALLNEWS_VIEW_COMPANY);
                            CompanyCardActivity.showCompanyInfo(activity,
                                    detailItem.getString("coid"));
                        }
                    }
                });
                userImageLayout.setVisibility(View.VISIBLE);
            }
        }
        // Above zero, a quoted post is shown. Zero with the stored value literally "0" means the
        // quoted post was deleted, and any other value hides the box.
        int adStatus = detailItem.getInt("additional_status");
        if (adStatus > 0) {
            former_box.setVisibility(View.VISIBLE);
            StringBuffer transContent = new StringBuffer();
            // Received list: reply text, reply-me text, a suffix for the replytype, then ":" and
            // the quoted content. Replytype 2 adds the reply suffix, 1 or 3 adds the discuss
            // suffix, and anything else adds none.
            if (listView == PersonMessageActivity.receiveListView) {
                transContent.append(AppMain.getApp().getString(
                        R.string.fans_messagebox_reply));
                transContent.append(AppMain.getApp().getString(
                        R.string.fans_messagebox_reply_me));
                if (2 == detailItem.getInt("additional_replytype")) {
                    transContent.append(AppMain.getApp().getString(
                            R.string.fans_messagebox_de_reply));
                } else if (3 == detailItem.getInt("additional_replytype")
                        || 1 == detailItem.getInt("additional_replytype")) {
                    transContent.append(AppMain.getApp().getString(
                            R.string.fans_messagebox_de_discuss));
                }
                transContent
                        .append(":"
                                + formatContent(detailItem
                                        .getString("additional_content")));
            } else if (listView == PersonMessageActivity.sendListView) {
                transContent.append(AppMain.getApp().getString(
                        R.string.fans_messagebox_reply));
                transContent.append("@");
                transContent
                        .append(detailItem.getBoolean(
                                "additional_iscompanyreply") ? detailItem
                                .getString("additional_coname") : detailItem
                                .getString("additional_username"));
                if (2 == detailItem.getInt("additional_replytype")) {
                    transContent.append(AppMain.getApp().getString(
                            R.string.fans_messagebox_de_reply));
                } else if (3 == detailItem.getInt("additional_replytype")
                        || 1 == detailItem.getInt("additional_replytype")) {
                    transContent.append(AppMain.getApp().getString(
                            R.string.fans_messagebox_de_discuss));
                }
                transContent
                        .append(":"
                                + formatContent(detailItem
                                        .getString("additional_content")));
            }else{
                transContent.append("@");
                transContent
                        .append(detailItem.getBoolean(
                                "additional_iscompanyreply") ? detailItem
                                .getString("additional_coname") : detailItem
                                .getString("additional_username"));
                transContent
                        .append(":"
                                + formatContent(detailItem
                                        .getString("additional_content")));
            }
            former_content.setText(transContent);

            // Final because the click listener reads it later.
            final String formerURL = detailItem.getString(
                            "additional_uploadimage_small").trim();
            if (formerURL.length() > 0) {
                imageview_f_2.setVisibility(View.VISIBLE);
                imageview_f_2.setTag(formerURL);
                // No default drawable is passed here, unlike the other loads in this method.
                imageLoadUtil.loadBitMapForView(imageview_f_2);
                imageview_f_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.former_invitation_image) {
                            // The small image is read back from the store under the key that
                            // StringCoreUtil.md5 makes from its URL bytes. It is placed in the
                            // static field before showBigPic is called with the big URL.
                            ShowBigBitmapActivity.bitmap = imageLoadUtil
                                    .getImageFormDB(StringCoreUtil
                                            .md5(formerURL.getBytes()));
                            ShowBigBitmapActivity.showBigPic(activity, detailItem
                                    .getString("additional_uploadimage_big")
                                    .trim());
                        }
                    }
                });
            } else {
                // Blank URL: tag, listener and visibility are reset so a reused view keeps nothing
                // from another item.
                imageview_f_2.setTag("");
                imageview_f_2.setOnClickListener(null);
                imageview_f_2.setVisibility(View.GONE);
            }
        } else{
            if (adStatus == 0 && detailItem.hasKeyValue("additional_status", "0")) { // 被转发的帖子已被删除
                former_box.setVisibility(View.VISIBLE);
                former_content
                        .setText(R.string.fans_all_trend_invitation_has_deleted);
                // Only the deleted notice is shown; the quoted image stays hidden.
                imageview_f_2.setVisibility(View.GONE);
            }else{
            former_box.setVisibility(View.GONE);
            }
        }
        final String publishURL = detailItem.getString(
                        "uploadimage_small").trim();
        // Same handling as the quoted image, with fans_img_default as the placeholder and the
        // uploadimage_small and uploadimage_big pair.
        if (publishURL.length() > 0) {
            imageview_2.setVisibility(View.VISIBLE);
            imageview_2.setTag(publishURL);
            imageLoadUtil.loadBitMapForView(imageview_2,
                    R.drawable.fans_img_default);
            imageview_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.invitation_image) {
                        ShowBigBitmapActivity.bitmap = imageLoadUtil
                                .getImageFormDB(StringCoreUtil.md5(publishURL
                                        .getBytes()));
                        ShowBigBitmapActivity.showBigPic(activity, detailItem
                                .getString("uploadimage_big").trim());
                    }
                }
            });
        } else {
            imageview_2.setTag("");
            imageview_2.setOnClickListener(null);
            imageview_2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Collapses doubled line breaks, then parses the text as HTML and keeps only the plain
     * characters, dropping tags and styling.
     */
    private String formatContent(String str) {
        // Each replace is one left-to-right pass, so "\n\n\n\n" and "\n\n\n" both become "\n\n".
        // Longer runs are shortened, not reduced to one break.
        str = str.replace("\r\n\r\n", "\r\n");
        str = str.replace("\n\n", "\n");
        return Html.fromHtml(str).toString();
    }

}
