// Stand-in for Tencent XG push's internal PushChannel: a type the stray service.tasks classes pass on.
package com.tencent.android.tpush.service.channel;

public class PushChannel {
}
