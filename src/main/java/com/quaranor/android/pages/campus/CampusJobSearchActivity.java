/*
 * Opens the general job search with query channel "0100" preset and a tracking event recorded,
 * both before the parent's onCreate runs.
 */
package com.quaranor.android.pages.campus;

import android.os.Bundle;

import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.util.TRACKING;

public class CampusJobSearchActivity extends JobSearchActivity {
    public void onCreate(Bundle savedInstanceState) {
        TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_OPEN_JOBSEARCH);
        this.queryParam.setPostchannel("0100");
        super.onCreate(savedInstanceState);
    }
}
