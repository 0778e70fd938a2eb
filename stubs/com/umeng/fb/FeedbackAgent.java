// Stand-in for Umeng's FeedbackAgent (a feedback service). It has no feedback screen:
// startFeedbackActivity only counts that it was asked, so a run can read it.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public static int started;

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        started++;
    }
}
