/*
 * Holds the server endpoint URLs as static string constants so request code can refer to them by
 * name. Each URL except AGREEMENT_HOST is built by appending a path to HOST, which comes from the
 * "huicar.host" system property or a built-in default. The constants are computed once, in
 * declaration order, when the class is first initialized. The property must therefore be set
 * before any code first touches this class, and changing it later has no effect on URLs that were
 * already built.
 */
package com.braronia.huicar;

public class RemoteAPI {

    /**
     * The private constructor stops instances from being made, since the class only exposes static
     * constants.
     */
    private RemoteAPI() {
    }

    /**
     * HOST is not final, so the constants below are not compile-time constants and are not inlined
     * into callers. They are computed at class initialization, and HOST must stay declared above
     * them. No separator is added between host and path, so a host H yields H +
     * "/user/loginOrRegister.json" for LOGIN. A host ending in "/" would therefore produce a
     * double slash.
     */
    private static String HOST = System.getProperty("huicar.host", "https://api.rideshare.example");
    /**
     * This is a fixed absolute prefix that does not follow HOST, so overriding "huicar.host"
     * leaves agreement pages pointing at the default site.
     */
    public static final String AGREEMENT_HOST = "https://www.rideshare.example/html/1.0/";
    /**
     * This URL is built from HOST like the others, so the payment notify URL changes along with
     * the configured host.
     */
    public static final String CALLBACK_ALIPAY = HOST + "/pay/alipayNotify.json";//支付宝快速支付回调
    public static final String SYS_DICTIONARY = HOST + "/sys/dictionary.json";//字典
    /**
     * The path matches TAO_ORDERS_LIST except for the "/v1_2/" segment, so the two reach different
     * server versions of the same listing.
     */
    public static final String FIND_NEW_ORDER = HOST + "/driver/taoOrdersList.json";
    public static final String TAO_ORDERS_LIST = HOST + "/driver/v1_2/taoOrdersList.json";//司机进入抢单大厅
    public static final String DRIVER_ORDER_STATUS_COUNT = HOST + "/driver/orderStatusCount.json";//司机订单状态统计
    public static final String DRIVER_UNDONE_ORDER_LIST = HOST + "/driver/unfinishedList.json";//司机代选车/待支付/执行中
    public static final String DRIVER_WAITEVALUATE_ORDER_LIST = HOST + "/driver/waitEvaluateList.json";//司机待评价订单
    public static final String DRIVER_HISTORY_ORDER_LIST = HOST + "/driver/historyList.json";//司机历史订单

    public static final String LOADING_PIC = HOST + "/sys/loadPic.json";//开机动画
    public static final String SMS_VERIFI_CODE = HOST + "/user/sendCaptcha.json";//发送验证码
    public static final String LOGIN = HOST + "/user/loginOrRegister.json";//登录
    public static final String PASSENGER_LAST_ORDER = HOST + "/user/userLastOrders.json";//乘客最后一次下单信息
    public static final String PASSENGER_SUBMIT_INFO = HOST + "/user/saveUser.json";//提交乘客信息
    public static final String PASSENGER_SAVEUSER_WITHPIC = HOST + "/user/saveUserWithPic.json";//提交乘客信息（包含头像）
    public static final String PASSENGER_SAVE_ORDER = HOST + "/user/saveOrders.json";//提交订单
    public static final String PASSENGER_SELECT_DRIVER = HOST + "/user/selectDriver.json";//乘客选司机
    public static final String PASSENGER_ORDER_PAY_FUN = HOST + "/user/ordersPayType.json";//支付订单订金
    public static final String PASSENGER_PAY_ORDER = HOST + "/user/ordersPay.json";//支付订单(支付全部金额、支付退款金额)
    /**
     * The path lives under "/driver/", not "/user/", even though the name carries the PASSENGER
     * prefix.
     */
    public static final String PASSENGER_DRIVER_EVALUATE = HOST + "/driver/evaluateList.json";
    public static final String PASSENGER_BIDDING_DRIVER = HOST + "/user/ordersPaidList.json";
    public static final String DRIVER_INDEX_INFO = HOST + "/driver/driverHomePage.json";//司机首页
    public static final String DRIVER_LAST_ORDER = HOST + "/driver/driverLastOrders.json";//司机最后一单
    public static final String DRIVER_UPDATE_INFO = HOST + "/driver/updateCarInfo.json";//更新车辆信息
    public static final String DRIVER_SAVE_LINE = HOST + "/driver/saveUserLineTemplete.json";//保存车主路线模板

    /**
     * The string is identical to DRIVER_ORDER_CENTER, so both names hit the same server path.
     */
    public static final String DRIVER_NEW_ORDERS = HOST + "/driver/ordersList.json";//司机大厅首页
    public static final String DRIVER_DOING_ORDERS = HOST + "/driver/doingOrdersList.json";//司机正在进行中订单
    /**
     * This is the unversioned push timeline, and DRIVER_NEW_ORDERS_LIST below is its "/v1_2/"
     * counterpart.
     */
    public static final String DRIVER_NEW_ORDERS_PUSH = HOST + "/driver/newOrdersList.json";//司机推送时间轴
    public static final String DRIVER_NEW_ORDERS_LIST = HOST + "/driver/v1_2/newOrdersList.json";//司机推送时间轴
    public static final String DRIVER_MISS_ORDERS_LIST = HOST + "/driver/missOrdersList.json";//司机错过的订单
    public static final String DRIVER_PAIDS_ORDER = HOST + "/driver/ordersPaid.json";//司机支付定金
    public static final String DRIVER_ORDERS_PAID_DETAIL = HOST + "/driver/ordersPaidDetail.json";//司机支付后订单详情
    public static final String DRIVER_EVALUATE_PASSENGER = HOST + "/driver/evaluate.json";//司机评价乘客
    public static final String DRIVER_NEW_ORDER_DETAIL = HOST + "/driver/newOrdersInfo.json";//司机新订单详情
    public static final String DRIVER_ORDER_DETAIL = HOST + "/driver/ordersDetails.json";//司机订单详情
    public static final String DRIVER_LINE = HOST + "/driver/userLineTempleteList.json";//线路模板
    public static final String DRIVER_UPDATE_LINE_DERAIL = HOST + "/driver/updateUserLineTempleteStatus.json";//开启关闭

    public static final String PASSENGER_ORDER_CENTER = HOST + "/user/ordersList.json";//乘客订单首页
    public static final String PASSENGER_DOING_ORDER_CENTER = HOST + "/user/doingOrdersList.json";//乘客正在进行中订单
    public static final String PASSENGER_GET_OFF_CAR = HOST + "/user/updateOrdersGetOffStatus.json";//乘客确认下车
    public static final String PASSENGER_EVALUATE_DRIVER = HOST + "/user/evaluate.json";//乘客评价车主

    public static final String WALLET = HOST + "/user/userAccount.json";//钱包
    public static final String PAYMENTS = HOST + "/user/userAccountLog.json";//流水
    public static final String PASSENGER_COUPONS = HOST + "/user/ticketList.json";//乘客优惠卡列表
    public static final String PASSENGER_COUPON_DUIJIANG = HOST + "/user/ticketExchang.json";//兑换
    public static final String PASSENGER_INFO = HOST + "/user/userInfo.json";//乘客个人信息
    public static final String PASSENGER_MODIFY_INFO = HOST + "/user/updateUserInfo.json";//修改乘客个人信息
    public static final String PASSENGER_MODIFY_HEADIMG = HOST + "/user/updateUserHeadPic.json";//乘客更新头像

    public static final String DRIVER_CAR_INFO = HOST + "/driver/saveCarInfo.json";//司机个人和车辆信息接口
    public static final String DRIVER_UPLOAD_CAR_PIC = HOST + "/driver/uploadCarPic.json";//上传车辆照片
    public static final String DRIVER_UPLOAD_CAR_INFO = HOST + "/driver/saveCarInfoNoPic.json";//保存车辆信息
    public static final String DRIVER_BRAND_LIST = HOST + "/sys/carBrandList.json";//车辆品牌列表
    public static final String DRIVER_MODEL_LIST = HOST + "/sys/carModelList.json";//车辆型号列表
    public static final String DRIVER_INFO = HOST + "/driver/userInfo.json";//个人信息
    public static final String DRIVER_GET_CAR_INFO = HOST + "/driver/carInfo.json";//车辆信息

    public static final String PASSENGER_SAVE_FAV_DRIVER = HOST + "/user/saveFavorite.json";//确认乘客收藏司机
    public static final String PASSENGER_FAV_DRIVERS = HOST + "/user/favoriteList.json";//确认乘客收藏司机列表

    /**
     * The path is the same as DRIVER_NEW_ORDERS above.
     */
    public static final String DRIVER_ORDER_CENTER = HOST + "/driver/ordersList.json";//司机订单中心
    public static final String DRIVER_CASH = HOST + "/driver/cash.json";//司机提现
    public static final String DRIVER_FAV_ME_PASSENGERS = HOST + "/driver/favoriteMeList.json";//查看收藏我的乘客列表

    public static final String SYS_EVALUATE_TAG = HOST + "/sys/tagList.json";

    public static final String PASSENGER_CANCEL_ORDER = HOST + "/user/cancelOrders.json";//取消未下代选和代选车的订单
    public static final String PASSENGER_ORDER_DETAIL = HOST + "/user/ordersDetails.json";//乘客订单详情
    /**
     * This group uses the "/v1_2/" paths for showing the other party's profile and evaluations,
     * split into "/user/" for the passenger side and "/driver/" for the driver side.
     */
    public static final String PASSENGER_SHOW_DRIVER_INFO = HOST + "/user/v1_2/showDriverInfo.json";//司机详情
    public static final String PASSENGER_DRIVER_EVALUATES = HOST + "/user/v1_2/evaluateList.json";//司机评价
    public static final String DRIVER_SHOW_PASSENGER_INFO = HOST + "/driver/v1_2/showUserInfo.json";//乘客详情
    public static final String DRIVER_PASSENGER_EVALUATES = HOST + "/driver/v1_2/evaluateList.json";//乘客评价
    public static final String SYS_APP_UPDATE = HOST + "/sys/update.json";//APP更新

    public static final String VIRTUAL_LOGIN = HOST + "/user/virtualLogin.json";//虚拟登录
    public static final String PUSH_CALLBACK_NEW_ORDER = HOST + "/driver/updatePushStatus.json";//推送回调
    public static final String LOGOUT = HOST + "/user/logout.json";

    public static final String UPLOADHEADPIC = HOST + "/user/uploadHeadPic.json";//上传头像

    public static final String PASSENGER_ORDER_STATUS_COUNT = HOST + "/user/orderStatusCount.json";//乘客订单状态统计
    public static final String PASSENGER_WAIT_SELECTCAR_LIST = HOST + "/user/waitSelectCarList.json";//乘客待选车
    public static final String PASSENGER_WAITPAY_LIST = HOST + "/user/waitPayList.json";//乘客待支付
    public static final String PASSENGER_UNFINISHED_LIST = HOST + "/user/unfinishedList.json";//乘客未完成
    public static final String PASSENGER_WAITEVALUATE_LIST = HOST + "/user/waitEvaluateList.json";//乘客待评价
    public static final String PASSENGER_HISTORY_LIST = HOST + "/user/historyList.json";//乘客历史订单
    public static final String PASSENGER_SELECT_DRIVER_LIST = HOST + "/user/selectDriverList.json";//乘客选车主列表（选择司机）
    public static final String DRIVER_CHECK_ORDERS_PAID = HOST + "/driver/checkOrdersPaid.json";//司机检测抢单状态

    public static final String WECHAT_SHARE_INVITE = HOST + "/weixin/index.json";//微信邀请
    /**
     * This points at a static PNG on HOST rather than a ".json" endpoint, so it is fetched as an
     * image, not parsed as a response.
     */
    public static final String WECHAT_SHARE_INVITE_IMG = HOST + "/pic/banner/share.png";//微信邀请图片

    public static final String DRIVER_SAVE_QUIET_TIME = HOST + "/driver/saveQuietTime.json";//设置勿扰时间
    public static final String DRIVER_SAVE_MATCH_DEGREE = HOST + "/driver/saveMatchDegree.json";//设置接单匹配度

    public static final String SAVE_USER_BASE_INFO = HOST + "/user/saveUserBaseInfo.json";//保存乘客信息


    /**
     * Reference lists such as car numbers, brands, models, tags and the dictionary sit under
     * "/sys/", which is shared by both roles.
     */
    public static final String DRIVER_CAR_NO_LIST = HOST + "/sys/carNoList.json";//车牌号列表
    public static final String SAVE_ORDERS_REMIND = HOST + "/user/saveOrdersRemind.json";//保存订单提醒

    public static final String USER_BASEINFO = HOST + "/user/userBaseInfo.json";//乘客基本信息
    /**
     * The price calculation is a separate endpoint from PASSENGER_SAVE_ORDER, so a price can be
     * requested without submitting the order.
     */
    public static final String CALCULATE_ORDER_PRICE = HOST + "/user/saveOrdersCalculatMoney.json";//计算订单价格
    /**
     * This and USER_RETRY_ORDERS below pair up: the first checks whether the order can still be
     * reassigned, and the second performs the reselection.
     */
    public static final String USER_IS_ORDERS_PAIED = HOST + "/user/isOrdersPaied.json";//查询是否能重选选定司机Id
    public static final String USER_RETRY_ORDERS = HOST + "/user/retryOrders.json";//重选动作
}
