// Stand-in for Tencent XG push's XGPushManager (a push service). registerPush answers success at
// once with this install's token: a random UUID made on the first call and kept in the
// stand-in's own SharedPreferences.
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("xg_push_stub", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("token", token).commit();
        }
        // Calls back before returning and never fails, unlike XG push's network registration.
        callback.onSuccess(token, 0);
    }
}
