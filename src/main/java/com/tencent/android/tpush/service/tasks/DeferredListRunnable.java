package com.tencent.android.tpush.service.tasks;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.PushChannel;

import java.util.ArrayList;

class DeferredListRunnable
  implements Runnable
{
  final PushChannel channel;
  final TaskDispatcher dispatcher;
  final ArrayList messages;
  /**
   * Fixed when the task is created and passed unchanged to the dispatcher.
   */
  final long timestamp;

  DeferredListRunnable(TaskDispatcher paramTaskDispatcher, ArrayList paramArrayList, long paramLong, PushChannel paramPushChannel)
  {
    this.dispatcher = paramTaskDispatcher;
    this.messages = paramArrayList;
    this.timestamp = paramLong;
    this.channel = paramPushChannel;
  }

  public void run()
  {
    // Any Exception from the dispatch is logged under the XGService tag and swallowed, so it never
    // reaches the executing thread.
    try
    {
      TaskDispatcher.access$5800(this.dispatcher, this.messages, this.timestamp, this.channel);
      return;
    }
    catch (Exception localException)
    {
      TLog.e("XGService", "", localException);
    }
  }
}
