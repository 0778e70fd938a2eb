// Stand-in for Tencent XG push's internal TaskDispatcher: the two entry points the stray
// Deferred*Runnable classes call. Nothing in the app runs those tasks and there is no push
// channel here, so they do nothing.
package com.tencent.android.tpush.service.tasks;

import java.util.ArrayList;

import com.tencent.android.tpush.service.channel.PushChannel;

class TaskDispatcher {

    static void dispatch(TaskDispatcher dispatcher, ArrayList messages, PushChannel channel) {
    }

    static void dispatchList(TaskDispatcher dispatcher, ArrayList messages, long timestamp, PushChannel channel) {
    }
}
