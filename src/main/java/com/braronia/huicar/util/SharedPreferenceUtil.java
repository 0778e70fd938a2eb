/*
 * Provides typed get and set helpers over Android SharedPreferences, keyed by an enum that pairs
 * each setting with the preferences file that holds it. Each call opens that file in private mode,
 * then either reads with a caller-supplied default or writes one value and commits. clearSP
 * empties a whole file by name. Because the file name travels with the enum constant, callers pick
 * only the constant, and equal key names in different files do not collide.
 */
package com.braronia.huicar.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private SharedPreferenceUtil() {
    }

    /**
     * spName selects the preferences file and attrName the key inside it. USER_ROLE_STATUS is kept
     * in the props file, not user_info, so clearing SP_NAME_USER leaves it in place.
     */
    public enum AttrInfo {
        PROP_FIRST_USE(SP_NAME_PROPS, "first_use"),
        PROP_XG_PUSH_TOKEN(SP_NAME_PROPS, "push_token"),
        PROP_GT_PUSH_CLIENT_ID(SP_NAME_PROPS, "gt_push_token"),
        PROP_DRIVER_BIDDING_TIP(SP_NAME_PROPS, "driver_bidding_tip"),
        PROP_FIRST_USE_ROLE(SP_NAME_PROPS, "first_use_role"),
        PROP_FIRST_USE_ROLE_BACK(SP_NAME_PROPS, "first_use_role_back"),
        USER_DRIVER_WAY_SET(SP_NAME_USER, "driver_way_set"),
        USER_DRIVER_QUIET_START_TIME(SP_NAME_USER, "driver_quiet_start_time)"),
        USER_DRIVER_QUIET_END_TIME(SP_NAME_USER, "driver_quiet_end_time"),
        USER_ROLE_STATUS(SP_NAME_PROPS, "role"),

        USER_HAS_LOGIN(SP_NAME_USER, "hasLogin"),
        USER_TOKEN(SP_NAME_USER, "token"),
        USER_NICKNAME(SP_NAME_USER, "nickname"),
        USER_SEX(SP_NAME_USER, "sex"),
        USER_HEAD_IMG(SP_NAME_USER, "headImg"),
        USER_PHONE(SP_NAME_USER, "phone"),
        USER_DRIVER_HAS_LINE(SP_NAME_USER, "hasLine"),

        USER_NEW_ORDER_START_POI_LAST_ADDRESS(SP_NAME_USER, "user_new_order_start_poi_last_address"),
        USER_NEW_ORDER_END_POI_LAST_ADDRESS(SP_NAME_USER, "user_new_order_end_poi_last_address"),
        USER_DRIVER_INFO_STATUS(SP_NAME_USER, "info_status"),

        OPEARTE_DRIVER_STEP_TO_NEW_ORDER(SP_NAME_OPEARTE, "driver_new_order"),
        OPEARTE_DRIVER_BIDDING_RECEIVER_REGISTERED(SP_NAME_OPEARTE, "driver_bidding_receiver"),
        OPEARTE_DRIVER_NEW_ORDER_RECEIVER_REGISTERED(SP_NAME_OPEARTE, "driver_in_new_order"),
        OPEARTE_DRIVER_NEW_ORDER_COUNT_RECEIVER_REGISTERED(SP_NAME_OPEARTE, "driver_new_order_count"),
        USER_CANCEL_ORDER_PUSH_TO_DRIVER_LAST_ORDER(SP_NAME_OPEARTE, "user_cancel_order_push_to_driver_last_order"),
        USER_CANCEL_ORDER_PUSH_TO_DRIVER(SP_NAME_OPEARTE, "user_cancel_order_push_to_driver"),
        OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG_BY_VERSIONCODE(SP_NAME_OPEARTE,"driver_new_order_dialog_by_versioncode"),
        OPEARTE_DRIVER_NEW_ORDER_SHOW_DIALOG(SP_NAME_OPEARTE,"driver_new_order_dialog");
        /**
         * These fields are public and not final, so reassigning one changes the file or key for
         * every caller of that constant.
         */
        public String spName;
        public String attrName;

        AttrInfo(String spName, String attrName) {
            this.spName = spName;
            this.attrName = attrName;
        }
    }

    /**
     * These are compile-time constants, so the enum above can use them in its constructor
     * arguments even though they are declared after it.
     */
    public static final String SP_NAME_PROPS = "props";
    public static final String SP_NAME_OPEARTE = "opearte";
    public static final String SP_NAME_USER_STATUS = "user_status";
    public static final String SP_NAME_USER = "user_info";

    public static String getStringSPAttrs(Context context, AttrInfo spInfo, String defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        // Returns defaultContent when the key is absent. A value stored under the key with a
        // different type makes SharedPreferences throw ClassCastException.
        return sp.getString(spInfo.attrName, defaultContent);
    }

    public static void setStringSPAttrs(Context context, AttrInfo spInfo, String content) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        // commit writes to disk synchronously on the calling thread before it returns.
        sp.edit().putString(spInfo.attrName, content).commit();
    }

    public static boolean getBooleanSPAttrs(Context context, AttrInfo spInfo,
                                             boolean defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        return sp.getBoolean(spInfo.attrName, defaultContent);
    }

    /**
     * Despite its name, defaultContent is the value stored, not a fallback; the same holds for the
     * int and long setters.
     */
    public static void setBooleanSPAttrs(Context context, AttrInfo spInfo,
                                          boolean defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(spInfo.attrName, defaultContent).commit();
    }

    public static int getIntSPAttrs(Context context, AttrInfo spInfo,
                                     int defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        return sp.getInt(spInfo.attrName, defaultContent);
    }

    public static void setIntSPAttrs(Context context, AttrInfo spInfo,
                                      int defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        sp.edit().putInt(spInfo.attrName, defaultContent).commit();
    }

    /**
     * The Long default is unboxed for getLong, so a null default throws NullPointerException, and
     * the result is boxed again.
     */
    public static Long getLongSPAttrs(Context context, AttrInfo spInfo,
                                     Long defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        return sp.getLong(spInfo.attrName, defaultContent);
    }

    public static void setLongSPAttrs(Context context, AttrInfo spInfo,
                                      Long defaultContent) {
        SharedPreferences sp = context.getSharedPreferences(spInfo.spName,
                Context.MODE_PRIVATE);
        // A null value throws NullPointerException when it is unboxed for putLong.
        sp.edit().putLong(spInfo.attrName, defaultContent).commit();
    }


    /**
     * spName is a raw file name, meant to be one of the SP_NAME_* constants. Every key in that
     * file is removed. For SP_NAME_PROPS, that means the first-use flags, push tokens and role
     * together.
     */
    public static void clearSP(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

}
