// Stand-in for Tencent XG push's XGPushClickedResult: a parameter type of XGPushBaseReceiver; only printed.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
