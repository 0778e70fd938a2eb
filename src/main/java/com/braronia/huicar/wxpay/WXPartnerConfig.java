package com.braronia.huicar.wxpay;

/**
 * 微信支付参数配置
 *
 */
public class WXPartnerConfig {
    /**
     * 应用ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 商户号
     */
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

    /**
     * 商户号对应的密钥
     */
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";

}
