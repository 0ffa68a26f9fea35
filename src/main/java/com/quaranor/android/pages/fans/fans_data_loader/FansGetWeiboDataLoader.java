/*
 * Loads one page of the fans message lists through DataMainProcess.fans_get_weibo_data, with
 * status choosing the list and coid and his_accountid passed through as given. After a successful
 * first-page load it clears the matching new-item count in FansNewTrendManager. For statuses 4 to
 * 7 it also records a tracking event on a pull refresh. FansCommonLoader.fetchData calls getTask
 * and handles the callbacks and refresh completion around it.
 */
package com.quaranor.android.pages.fans.fans_data_loader;

import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.fans.fans_task.FansNewTrendManager;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataPullListView;

public class FansGetWeiboDataLoader extends FansCommonLoader {

    /**
     * Selects the list. Values 4 to 7 also get count clearing and tracking; any other value only
     * fetches.
     */
    private int status = 0;
    private String coid = "";
    /**
     * Set only by the six-argument constructor; the other constructors leave its initial value.
     */
    private String his_accountid = "";

    public FansGetWeiboDataLoader(BasicActivity activity, DataPullListView listView, int status, String coid) {
        super(activity, listView);
        this.status = status;
        this.coid = coid;
    }

    public FansGetWeiboDataLoader(BasicActivity activity, DataPullListView listView, String his_accountid, int status,
                                  String coid, TaskFinish taskFinish) {
        super(activity, listView, taskFinish);
        this.his_accountid = his_accountid;
        this.status = status;
        this.coid = coid;
    }

    public FansGetWeiboDataLoader(BasicActivity activity, DataPullListView listView, int status, String coid,
                                  TaskFinish taskFinish) {
        super(activity, listView, taskFinish);
        this.status = status;
        this.coid = coid;
    }

    @Override
    public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize) {
        // pageSize is passed before pageAt in this call's argument order.
        final DataItemResult items = DataMainProcess.fans_get_weibo_data(his_accountid, status, coid, "", pageSize,
                pageAt);

        // Counts are cleared only when the request had no error and pageAt is 1, so loading page 2
        // of status 5 leaves the at-me count untouched.
        if (!items.hasError) {
            if ((4 == status || 5 == status)) { // 我的消息(我的讨论和我的回复)
                if (1 == pageAt) {
                    FansNewTrendManager.clearAtMePopNum();
                }
            } else if (6 == status || 7 == status) { // 收到的回复和我发出的回复
                if (1 == pageAt) {
                    FansNewTrendManager.clearNewReplyPopNum();
                }
            }
        }
        //4,我的讨论
        //5,我的回复
        //6,收到的回复
        //7,我发出的回复
        if (status == 4) {
            if (listView.isPullRefresh()) {
                //记录跟踪点
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_MYDISCUSS_REFRESH);
            }
        } else if (status == 5) {
            if (listView.isPullRefresh()) {
                //记录跟踪点
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_MYREPLY_REFRESH);
            }
        } else if (status == 6) {
            if (listView.isPullRefresh()) {
                //记录跟踪点
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_RECEIVEREPLY_REFRESH);
            }
        } else if (status == 7) {
            if (listView.isPullRefresh()) {
                //记录跟踪点
                TRACKING.record(UserTraceConstants.TRACKING_FANS_MYMESSAGE_SENDREPLY_REFRESH);
            }
        }

        return items;
    }

    /**
     * Only delegates, so it behaves exactly like the inherited fetchData.
     */
    @Override
    public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
        return super.fetchData(adapter, pageAt, pageSize);
    }
}
