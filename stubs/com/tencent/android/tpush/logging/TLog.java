// Stand-in for Tencent XG push's internal TLog, used by the stray service.tasks classes: logs to
// the platform log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLog {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
