// Stand-in for Tencent XG push's XGPushRegisterResult: a parameter type of XGPushBaseReceiver; only printed.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
