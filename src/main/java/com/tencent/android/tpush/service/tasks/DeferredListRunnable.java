/*
 * Holds a message batch, a timestamp and a push channel, so that TaskDispatcher.dispatchList can
 * run on another thread later.
 */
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
  final long timestamp;

  DeferredListRunnable(TaskDispatcher dispatcher, ArrayList messages, long timestamp, PushChannel channel)
  {
    this.dispatcher = dispatcher;
    this.messages = messages;
    this.timestamp = timestamp;
    this.channel = channel;
  }

  public void run()
  {
    try
    {
      // Any exception from the dispatch is logged under the XGService tag and swallowed, so run
      // never propagates it to the executing thread.
      TaskDispatcher.dispatchList(this.dispatcher, this.messages, this.timestamp, this.channel);
      return;
    }
    catch (Exception e)
    {
      TLog.e("XGService", "", e);
    }
  }
}
