// Stand-in for ShareSDK's ShareSDK (a social sharing service): there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
