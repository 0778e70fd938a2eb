/*
 * Collects the app's shared codes as static constants grouped in nested classes. The groups cover
 * login forward targets, order, evaluation, payment and refund statuses, tab and dialog types,
 * passenger options, broadcast action names and image sizes. Most groups are final ints. AMPM,
 * ImageSize, UserHeadImageSize, DriverManageLine, CarPicType and CarTypeListId hold non-final
 * statics instead, so any code can reassign them and every reader in the process sees the change.
 */
package com.braronia.huicar;

public class Constance {
	public static final String PLATFORM = "3";
	/**
	 * Codes 18 to 20 are not assigned, so these values are not contiguous; KEY is a string name
	 * kept alongside the codes.
	 */
	public static class LoginForword {
		public static final int NO_FORWARD = -1;
		public static final int PASSENGER_NEW_ORDER = 1;
		public static final int PERSONAL_INTO = 2;
		public static final int DRIVER_ORDER_CENTER = 3;
		public static final int PASSENGER_ORDER_CENTER = 4;
		public static final int DRIVER_UNDER_WAY_ORDER = 5;
		public static final int PERSONAL_WALLET = 6;
		public static final int PERSONAL_COUPON = 7;
		public static final int PERSONAL_COLLECT_ME_PASSENGER = 8;
		public static final int PERSONAL_MY_COLLECT_DRIVER = 9;
		public static final int PASSENGER_DOING_ORDERS = 10;
		public static final int MAIN_DRIVER_NEW_ORDER = 11;
		public static final int MAIN_DRIVER_LINE_MANAGER = 12;
		public static final int MAIN_PASSENGER_ORDER = 13;
		public static final int MAIN_DRIVER_ORDER = 14;
		public static final int MAIN_DRIVER_FIND_NEW_ORDER = 15;
		public static final int MAIN_DRIVER_SET = 16;
		public static final int MAIN_ACTIVITY = 17;
		public static final int DRIVER_NEW_LINE = 21;
		public static final int DRIVER_UPDATE_CARINFO = 22;
		public static final String KEY = "forword";
	}
	
	/**
	 * ON_WORK and OFF_WORK start at 1, so 0 matches neither.
	 */
	public static class NewOrderType{
		public static final String KEY = "newOrderType";
		public static final int ON_WORK = 1;
		public static final int OFF_WORK = 2;
	}
	public static class SMSCHECKTIME{//短信验证码时间
		public static final int SMS_CHECK_TIME = 60;
	}
	public static class AlertDialogType{
		/**
		 * Codes skip 2, so a switch over these values should not assume a contiguous range.
		 */
		public static final int CANCEL_ORDER = 0;
		public static final int CONFIRM_GETOFF = 1;
		public static final int NO_SUCCEED_ORDER = 3;
	}
	public static class DriverNewOrderOpearType{
		public static final int OPEAR_TYPE_REMOVE = 0;
		public static final int OPEAR_TYPE_ADD = 1;
	}
	public static class DriverOrderCenterType{
		public static final String KEY = "driverOrderType";
		/**
		 * Zero-based like PassengerOrderCenterType, unlike OrderStatus, which starts at 1.
		 */
		public static final int ORDER_UNDONE = 0;
		public static final int ORDER_UNEVALUATE = 1;
	}
	public static class PassengerOrderCenterType{
		public static final String KEY = "passengerOrderType";
		public static final int WAIT_SELECT_CAR = 0;
		public static final int WAIT_PAY = 1;
		public static final int UNFINISHED = 2;
		public static final int WAIT_EVALUATE = 3;
	}
	public static class MainViewCount{
		public static final int MAIN_LABEL_COUNT = 2;
	}
	public static class UseCarNum{
		public static final int PERSONAL = 0;
		public static final int PEOPLE = 1;
	}
	public static class PassengerMessage{
		/**
		 * Values form the contiguous range 0 to 7, one per option.
		 */
		public static final int PARTNER = 0;
		public static final int CONTACT = 1;
		public static final int ANYTIME_GETON = 2;
		public static final int PREGNANT_WOMAN = 3;
		public static final int SMOKE_ALLERDIC = 4;
		public static final int TAKE_PET = 5;
		public static final int TAKE_BAGGAGE = 6;
		public static final int ADDRESS = 7;
	}
	
	public static class OrderStatus{//订单状态  1:等待司机摇单  2 等待支付  3 等待开始  4 已开始  5 投诉  6 成功  7 取消
		/**
		 * Range is 1 to 7 with no zero, so an int left at its default of 0 matches no status.
		 */
		public static final int WAIT_SELECT = 1;
		public static final int WAIT_PAY = 2;
		public static final int WAIT_START = 3;
		public static final int STARTED = 4;
		public static final int COMPLAIN = 5;
		public static final int SUCCESS = 6;
		public static final int CANCEL = 7;
	}
	
	public static class EvaluateStatus{//评价状态   0 未评价  1 评价乘客  2 评价司机  3 双方已评
		public static final int EVALUATE_NO = 0;
		public static final int EVALUATE_TOUSER = 1;
		public static final int EVALUATE_TO_DRIVER = 2;
		public static final int EVALUATE_YES = 3;
		
	}
	public static class OrderIsPaid{//IS_PAID是否支付的 1 支付  0 未支付
		/**
		 * OrderIsPaid, PayStatus and IsPaid all use 1 for paid and 0 for unpaid.
		 */
		public static final int IS_PAID = 1;
		public static final int NO_PAID = 0;
	}
	
	public static class PayStatus{
		public static final int NO_PAY = 0;
		public static final int PAID = 1;
	}
	public static class RefundStatus{//退款状态    1 准备退款  2 正在退款  3 已退款，4 无退款
		/**
		 * RefundStatus.SUCCESS is 3 while OrderStatus.SUCCESS is 6, so the same name means
		 * different numbers and needs its class to tell them apart.
		 */
		public static final int PREPARE_REFUND = 1;
		public static final int REFUNDING = 2;
		public static final int SUCCESS = 3;
		public static final int NOREFUND = 4;
	}
	public static class AMPM{
		/**
		 * Not final: assigning AM or PM elsewhere changes the value every reader sees.
		 */
		public static int AM = 0;
		public static int PM = 1;
	}
	public static class ImageSize{
		/**
		 * Not final, so a new size assigned elsewhere applies to every later read.
		 */
		public static int WIDTH = 856;
		public static int HEIGHT = 556;
	}
	public static class UserHeadImageSize{
		public static int WIDTH = 880;
		public static int HEIGHT = 880;
	}
	public static class DriverManageLine{
		/**
		 * Line states are ints, while the work states below are strings.
		 */
		public static int LINE_OPEN = 1;//开启
		public static int LINE_CLOSE = 0;//关闭
		public static String STATUS_TOWORK = "toWork";//上班
		public static String STATUS_OFFWORK = "offWork";//下班
	}
	
	public static class CarPicType{
		/**
		 * Picture type codes are the strings 1 to 4, not ints.
		 */
		public static String JIAZHAO_PIC = "1";
		public static String XINGSHIZHENG_PIC = "2";
		public static String WITHCAR_PIC = "3";
		public static String GONGPAI_PIC = "4";
	}
	public static class CarTypeListId{
		/**
		 * All four start at -1 and are not final, so they act as shared slots that stay -1 until
		 * some code assigns them.
		 */
		public static int LIST_GROUP_ID = -1;//厂商ID
		public static int LIST_CHILD_ID = -1;//型号ID
		public static int LIST_DETAIL_ID = -1;//详细车型ID
		public static int LIST_COLOR_ID = -1;//颜色ID
	}
	
	public static class IntentFilterAction{
		/**
		 * Broadcast action names; a sender and an IntentFilter must use the identical string for
		 * delivery to match.
		 */
		public static final String ACTION_PASSENGER_DRIVER_BIDDING = "com.braronia.huicar.action.PassengerSelectDriver";
		public static final String ACTION_DRIVER_NEW_ORDER = "com.braronia.huicar.action.NewOrder";
		public static final String ACTION_USER_CANCEL_ORDER_TO_DRIVER = "com.braronia.huicar.action.CancelToDriver";
		public static final String ACTION_DRIVER_NEW_ORDER_COUNT = "com.braronia.huicar.action.NewOrderCount";
		public static final String ACTION_USER_CANCEL_ORDER_TO_DRIVER_LAST_ORDER = "com.braronia.huicar.action.LastOrderCancelToDriver";
	}
	
	public static class DriverQuietTime{
		public static final int START_TIME = 1;
		public static final int END_TIME = 2;
	}
	
	public static class IsHaveLine{//是否已经有线路
		public static final int NO_HAVE_LINE = 0;
		public static final int HAVE_LINE = 1;
	}
	
	public static class IsCertification{//是否认证
		public static final int NO_CERTIFICATTION = 0;
		public static final int CERTIFICATION = 1;
	}
	
	public static class HobbyOrIntroduce{//爱好或个人介绍
		public static final int HOBBY = 0;
		public static final int INTRODUCE = 1;
	}
	
	public static class IsPaid{//乘客支付状态
		public static final int NO_PAID = 0;
		public static final int HAVE_PAID = 1;
	};
}
