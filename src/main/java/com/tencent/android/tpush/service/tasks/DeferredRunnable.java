/*
 * Defers TaskDispatcher.dispatch for the dispatcher, messages and channel held by a
 * PushTaskHolder.
 */
package com.tencent.android.tpush.service.tasks;

class DeferredRunnable
  implements Runnable
{
  final PushTaskHolder holder;

  DeferredRunnable(PushTaskHolder holder)
  {
    this.holder = holder;
  }

  public void run()
  {
    // Holder fields are read when run executes, and exceptions are not caught here.
    TaskDispatcher.dispatch(this.holder.dispatcher, this.holder.messages, this.holder.channel);
  }
}
