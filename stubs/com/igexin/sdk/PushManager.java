// Stand-in for Getui's PushManager (a push service). initialize gives this install a client id,
// a random UUID made on the first call and kept in the stand-in's own SharedPreferences;
// getClientid reads it, and is null before the first initialize.
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Here initialize makes the id at once on the device. Getui's id comes later from its server, so
 * it may still be null.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        if (getClientid(context) == null) {
            prefs(context).edit().putString("clientid", UUID.randomUUID().toString()).commit();
        }
    }

    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
    }
}
