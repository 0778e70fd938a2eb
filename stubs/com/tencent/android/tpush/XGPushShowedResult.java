// Stand-in for Tencent XG push's XGPushShowedResult: a parameter type of XGPushBaseReceiver; only printed.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
