// Stand-in for Tencent XG push's internal PushTaskHolder: what DeferredRunnable reads when it runs.
package com.tencent.android.tpush.service.tasks;

import java.util.ArrayList;

import com.tencent.android.tpush.service.channel.PushChannel;

class PushTaskHolder {

    TaskDispatcher dispatcher;
    ArrayList messages;
    PushChannel channel;
}
