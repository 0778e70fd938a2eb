/*
 * Handles the push library's callbacks; only pass-through text messages do real work, and the
 * other callbacks just print their result to standard output. A text message is ignored when empty
 * or when the stored login flag is false; otherwise its content is logged, parsed as a JSON object
 * and handed with the app name as title to ReceiverHelper, which dedupes it and decides what to
 * show. Any exception from parsing or handling is caught and printed, so a bad payload never
 * escapes the callback.
 */
package com.braronia.huicar.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.R;
import com.braronia.huicar.util.LogUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;
import com.braronia.huicar.util.StringUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class HCXGPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult) {
        System.out.println(registerResult);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage textMessage) {

        try {
            // A null message or empty content stops here, before any JSON parsing is attempted.
            if (textMessage == null || StringUtil.isEmpty(textMessage.getContent())) {
                return;
            }
            // 登录状态检测
            boolean hadLogin = SharedPreferenceUtil.getBooleanSPAttrs(context, AttrInfo.USER_HAS_LOGIN, false);
            if (hadLogin) {
                LogUtil.i(HCXGPushReceiver.class, textMessage.getContent()); // 获取推送的消息
                String title = context.getString(R.string.app_name);

                // Throws on content that is not a JSON object; the catch below swallows it.
                JSONObject messageObject = JSON.parseObject(textMessage.getContent());

                ReceiverHelper.getInstance().excuteMessage(context, title, messageObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult) {
        System.out.println(showedResult);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult) {
        System.out.println(clickedResult);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        System.out.println(tagName);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        System.out.println(tagName);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        System.out.println(errorCode);
    }

}
