/*
 * Shows the details of one passenger order, whose id comes from the "orderId" intent extra, and
 * fetches it again every time the activity resumes. The request starts the loading animation. The
 * response callback hides all three panes, then shows either the data pane or the no-data pane,
 * depending on whether "userOrdersDetails" could be parsed into a PassengerOrderDetail. A
 * successful result is stored in orderDetail. updateContent copies it into the text views, and
 * updateOrderStatus uses it to set the title and choose which action rows are visible. Click
 * listeners are registered once in onCreate and read orderDetail at click time, so they always act
 * on the most recently loaded order.
 */
package com.braronia.huicar.passenger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DictionaryEntity;
import com.braronia.huicar.core.entity.PassengerOrderDetail;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.service.PassengerService;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.StorageUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class PassengerOrderDetailActivity extends BaseActivity {

	//头部显示控件
	private ImageView img_back;
	private TextView title;
	//订单详情控件
	private RelativeLayout passenger_order_detail_progress_layout,passenger_order_detail_data,passenger_order_detail_no_data_layout;
	private ImageView passenger_order_detail_progress;
	private AnimationDrawable animationDrawable;
	private TextView  txt_passenger_order_detail_time, txt_passenger_order_detail_money, 
	  txt_passenger_order_detail_start_address,txt_passenger_order_detail_end_address, txt_distance;
	private ImageView img_driver_sex,img_driver_head;
	private TextView txt_driver_nickname;
	private LinearLayout lne_evaluate_driver;
	private ImageView  call_driver;
	private TextView wait_pay_hint;
	private LinearLayout lne_order_money;
	private LinearLayout lne_order_pay;
	private LinearLayout lne_order_getoff;
	private LinearLayout lne_order_share;
	private LinearLayout lne_order_choose_car;
	private LinearLayout lne_remark;
	private TextView txt_remark;
	private View remak_top_line;
	private TextView driver_car_number;
	private FrameLayout frame_head;
	private TextView passenger_cancel_order;
	private RelativeLayout rel_order_info;
	
	private RelativeLayout rel_refund_detail;
	private TextView refund_balance_money,refund_coupon_money, refund_alipay_money, third_party_way;
	private LinearLayout lne_balance,lne_discoupon,lne_mobile_pay,passenger_order_evaluate_level;
	private RatingBar passenger_order_level;
	/**
	 * Set once in initData from the launching intent and sent with every detail request; the
	 * action listeners use orderDetail.ordersId instead.
	 */
	private String orderId;
	/**
	 * Null until the first successful response, then replaced by each reload; every update and
	 * listener method reads this field.
	 */
	private PassengerOrderDetail orderDetail;
	/**
	 * Filled only in the WAIT_PAY branch of updateOrderStatus, from the locally stored dictionary
	 * file.
	 */
	private DictionaryEntity dictionaryEntity;
	private File saveFile;
	private LinearLayout lne_order_num;
	private ImageView img_male,img_female;
	private TextView  male_num,female_num,car_type,driver_server_num,driver_car_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_order_detail);
		// initView must run before initListener because the listeners are attached to the views it
		// looks up. initData runs here, before the first onResume, so orderId is already set when
		// the first request is sent.
		initView();
		initData();		
		initListener();
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate means the order is loaded again whenever the
		// activity returns to the foreground, for example after a pay or evaluate screen opened
		// from this one is closed.
		requestOrderDetail();
	}

	private void initView() {
		//头部
		img_back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.order_detail_title);
		//订单详情界面控件
		passenger_order_detail_progress_layout = (RelativeLayout) findViewById(R.id.passenger_order_detail_progress_layout);
		passenger_order_detail_progress = (ImageView) findViewById(R.id.passenger_order_detail_progress);
		// The cast requires the progress image's drawable in the layout to be an
		// AnimationDrawable; start and stop are called on it around each request.
		animationDrawable = (AnimationDrawable) passenger_order_detail_progress.getDrawable();
		passenger_order_detail_no_data_layout = (RelativeLayout) findViewById(R.id.passenger_order_detail_no_data_layout);
		passenger_order_detail_data = (RelativeLayout) findViewById(R.id.passenger_order_detail_data);
		txt_passenger_order_detail_time = (TextView) findViewById(R.id.txt_passenger_order_detail_time);
		txt_passenger_order_detail_money = (TextView) findViewById(R.id.txt_passenger_order_detail_money);
		txt_passenger_order_detail_start_address = (TextView) findViewById(R.id.txt_passenger_order_detail_start_address);
		txt_passenger_order_detail_end_address = (TextView) findViewById(R.id.txt_passenger_order_detail_end_address);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		img_driver_sex = (ImageView) findViewById(R.id.img_driver_sex);
		img_driver_head = (ImageView) findViewById(R.id.img_driver_head);
		txt_driver_nickname = (TextView) findViewById(R.id.txt_driver_nickname);
		lne_evaluate_driver = (LinearLayout) findViewById(R.id.lne_evaluate_driver);
		call_driver = (ImageView) findViewById(R.id.call_driver);

		wait_pay_hint = (TextView)findViewById(R.id.wait_pay_hint);
		txt_remark = (TextView)findViewById(R.id.txt_remark);
		lne_order_money = (LinearLayout)findViewById(R.id.lne_order_money);
		lne_order_pay = (LinearLayout)findViewById(R.id.lne_order_pay);
		lne_order_getoff = (LinearLayout)findViewById(R.id.lne_order_getoff);
		lne_order_share = (LinearLayout)findViewById(R.id.lne_order_share);
		lne_order_choose_car = (LinearLayout)findViewById(R.id.lne_order_choose_car);
		lne_remark = (LinearLayout)findViewById(R.id.lne_remark);
		remak_top_line = (View)findViewById(R.id.remak_top_line);
		frame_head = (FrameLayout)findViewById(R.id.frame_head);
		passenger_cancel_order = (TextView)findViewById(R.id.passenger_cancel_order);
		
		//退款明细信息
		rel_order_info = (RelativeLayout)findViewById(R.id.rel_order_info);
		rel_refund_detail = (RelativeLayout)findViewById(R.id.rel_refund_detail);
	
		refund_balance_money = (TextView)findViewById(R.id.refund_balance_money);
		refund_coupon_money = (TextView)findViewById(R.id.refund_coupon_money);
		refund_alipay_money = (TextView)findViewById(R.id.refund_alipay_money);
		third_party_way = (TextView)findViewById(R.id.third_party_way);
		
		lne_balance = (LinearLayout)findViewById(R.id.lne_balance);
		lne_discoupon = (LinearLayout)findViewById(R.id.lne_discoupon);
		lne_mobile_pay = (LinearLayout)findViewById(R.id.lne_mobile_pay);
		passenger_order_evaluate_level = (LinearLayout)findViewById(R.id.passenger_order_evaluate_level);
		passenger_order_level = (RatingBar)findViewById(R.id.passenger_order_level);
		
		lne_order_num = (LinearLayout)findViewById(R.id.lne_order_num);
		img_male = (ImageView)findViewById(R.id.img_male);
		img_female = (ImageView)findViewById(R.id.img_female);
		male_num = (TextView)findViewById(R.id.male_num);
		female_num = (TextView)findViewById(R.id.female_num);
		car_type = (TextView)findViewById(R.id.car_type);
		driver_server_num = (TextView)findViewById(R.id.driver_server_num);
		driver_car_info = (TextView)findViewById(R.id.driver_car_info);
		driver_car_number = (TextView)findViewById(R.id.driver_car_number);
		
	}
	
	private void initData() {
		// Stays null if the extra is absent; it is passed unchanged to the service call.
		orderId = getIntent().getStringExtra("orderId");
	}
	
     private void requestOrderDetail() {  
    	 // Only a success listener is given to the service, so the animation is stopped by
    	 // requestCompleted only when a response arrives.
    	 animationDrawable.start();
    	 PassengerService.requestPassengerOrderDetail(PassengerOrderDetailActivity.this, orderId, new Response.Listener<ResponseEntity>() {
			@Override
			public void onResponse(ResponseEntity response) {
				// requestCompleted hides every pane first, and exactly one of dataLoadSucceed or
				// dataLoadFail then makes a single pane visible.
				requestCompleted();
				// The generic model entry is serialized back to JSON and parsed again as a way to
				// convert it into the typed PassengerOrderDetail; if the result is null, the
				// no-data pane is shown.
				PassengerOrderDetail detail = JSON.parseObject(JSON.toJSONString(response.modelData
						.get("userOrdersDetails")), PassengerOrderDetail.class);
				if ( detail != null) {
					dataLoadSucceed();
					// The field is assigned before the updates because both update methods read
					// orderDetail, not detail.
					orderDetail = detail;
					updateContent();
					updateOrderStatus();
				} else {
					dataLoadFail();
				}			
			}
		});
     }
     
     
     private void initListener() {
    	img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	frame_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like most listeners here, this one reads orderDetail when the click happens, so
				// it uses the order from the latest successful load.
				stepToUserInfo(String.valueOf(orderDetail.driverId), 1);	
			}
		});
 	   
    	passenger_cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CancelOrderDialog(PassengerOrderDetailActivity.this, R.style.car_belong_city_dialog_style).show();
			}
		});
    	
    	lne_order_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepToPay(String.valueOf(orderDetail.ordersId));	
			}
		});
    	
        
    	lne_order_getoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepToConfirmDialog(String.valueOf(orderDetail.ordersId), null, Constance.AlertDialogType.CONFIRM_GETOFF);
			}
		});
    	
    	lne_order_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(orderDetail.shareUrl, orderDetail.shareTitle, orderDetail.shareImg, orderDetail.shareContent);	
			}
		});
       
    	
    	lne_order_choose_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The driver-selection screen receives the order id and the order's countdown
				// time, and this screen is then closed with onBackPressed.
				stepToPassengerSelectDriver(String.valueOf(orderDetail.ordersId), true, orderDetail.countDownTime);
				onBackPressed();			
			}
		});
    	
    	lne_evaluate_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepToEvaluateDriver(String.valueOf(orderDetail.ordersId));
			}
		});
    	
    	call_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stepToCallPhone(orderDetail.driverPhone);		
			}
		});
    	
    	rel_order_info.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// This listener checks orderDetail for null before passing the start and end
    			// coordinates to stepToMapDistance.
    			if( orderDetail != null ) {
    				stepToMapDistance(orderDetail.startLat, orderDetail.startLng, 
    						orderDetail.endLat, orderDetail.endLng);    				
    			}
    		}

    	});
    	
     }
     
     private void updateContent() {
    	 if ( orderDetail!= null ) {
    		 // The money row is hidden when the order has no amount and shown with the plain
    		 // String.valueOf of the amount otherwise.
    		 if( orderDetail.money != null ) {
    			 lne_order_money.setVisibility(View.VISIBLE);
                 txt_passenger_order_detail_money.setText(String.valueOf(orderDetail.money));	
    		 } else {
    			 lne_order_money.setVisibility(View.GONE);
    		 }
    		
    		 txt_passenger_order_detail_time.setText(orderDetail.startTime);
    		 txt_passenger_order_detail_start_address.setText(orderDetail.startAddress);
    		 txt_passenger_order_detail_end_address.setText(orderDetail.endAddress);
        	 txt_distance.setText(orderDetail.kmInfo);
        	 // Driver fields are filled only when a driver id is present; otherwise those views
        	 // keep whatever the layout or a previous load put there. Any sex value other than
        	 // SEX_MALE shows the female tag.
        	 if ( orderDetail.driverId != null ) {
        		 if ( SEX_MALE == orderDetail.driverSex.intValue()) {
          			img_driver_sex.setImageResource(R.drawable.user_sex_male_tag);
          		 } else {
          			img_driver_sex.setImageResource(R.drawable.user_sex_female_tag);
          		} 			 
        		 
        		// The head picture is loaded only when the URL is non-empty, as a circle image,
        		// with the default male head used both as placeholder and as error image.
        		if( !StringUtil.isEmpty(orderDetail.driverHeadPic) ) {//司机头像
        			 ((HCApp) getApplication()).loadImage(orderDetail.driverHeadPic, img_driver_head, IMAGE_CIRCLE,
        					R.drawable.user_head_default_male, R.drawable.user_head_default_male);
        		}
        		 
        		txt_driver_nickname.setText(orderDetail.driverName);
        		
        		car_type.setText(orderDetail.carType);
        		driver_server_num.setText(orderDetail.driverServiceCount);
        		driver_car_info.setText(orderDetail.carInfo);
        		driver_car_number.setText(orderDetail.carNo);
        	 }
        	 
        	
        	 // An empty remark hides both the divider line and the remark row instead of showing a
        	 // blank row.
        	 if ( StringUtil.isEmpty(orderDetail.remark) ) {
        		 remak_top_line.setVisibility(View.GONE);
        		 lne_remark.setVisibility(View.GONE);
        	 } else {
        		txt_remark.setText(orderDetail.remark); 
        	 }
        	 
    	 }
    	 
     }
     
     /**
      * refundStatus takes priority over orderStatus: when it is non-null, orderStatus is not
      * looked at. For example, refundStatus REFUNDING with orderStatus CANCEL gives the title
      * "退款中" and the refund detail, not "已取消". resetStatusView runs first so that a reload cannot
      * leave rows visible from the previous status.
      */
     public void updateOrderStatus() {
    	 if ( orderDetail!= null ) {
    		    String status = null;
	   		    resetStatusView();
	   		    if(orderDetail.refundStatus != null) {
	   		    	// Pending refund only sets the title; unlike the other three refund states, it
	   		    	// does not show the refund breakdown.
	   		    	if ( Constance.RefundStatus.PREPARE_REFUND == orderDetail.refundStatus.intValue() ) {    //待退款
	   		    		status = "待退款";
    		 		} else if ( Constance.RefundStatus.REFUNDING == orderDetail.refundStatus.intValue() ) {//退款中
    		 			status = "退款中";
    		 			updateRefundInfo();
    		 		} else if ( Constance.RefundStatus.NOREFUND == orderDetail.refundStatus.intValue() ) {//没钱可退
    		 			status = "无退款";
    		 			updateRefundInfo();
    		 		} else if ( Constance.RefundStatus.SUCCESS == orderDetail.refundStatus.intValue() ) {//已退款
    		 			status = "已退款";
    		 			updateRefundInfo();
    		 		}
	   		    } else {
	   		    	// With no refund status, the order status picks the title and action rows; any
	   		    	// status not matched below leaves the title empty.
	   		    	if ( Constance.OrderStatus.CANCEL == orderDetail.orderStatus.intValue() ) {//已取消
	          			status = "已取消";
	          		} else if ( Constance.OrderStatus.SUCCESS == orderDetail.orderStatus.intValue() ) {//已完成待评价
	          			status = "已完成";
        		 		// A completed order without a rating is titled "待评价", hides sharing and
        		 		// offers evaluation. A rated order shows its rating, and shows sharing
        		 		// only when the share URL, title and image are all non-null; the share
        		 		// content is not checked.
        		 		if ( orderDetail.evaluateLevel == null ) {
        		 			status = "待评价";
        		 			lne_order_share.setVisibility(View.GONE);
        		 			lne_evaluate_driver.setVisibility(View.VISIBLE);
        		 		} else {
        		 			passenger_order_evaluate_level.setVisibility(View.VISIBLE);
        		 			// The rating goes through String to reach a float, e.g. an
        		 			// evaluateLevel of 4 becomes "4" and then 4.0f.
        		 			passenger_order_level.setRating(Float.valueOf(String.valueOf(orderDetail.evaluateLevel)));
        		 			if(orderDetail.shareUrl != null && orderDetail.shareTitle != null && orderDetail.shareImg != null) {
        		 				lne_order_share.setVisibility(View.VISIBLE);
        		 			}
        		 		} 
		        	} else if ( Constance.OrderStatus.WAIT_PAY == orderDetail.orderStatus.intValue() ) {//待付款
	          			status = "待付款";	 
	          		// The hint text is replaced by the dictionary's no_pay_cancel_order_minutes
	          		// only if huicar.json under the app's own data directory can be read, is
	          		// non-empty and parses. On an IOException the stack trace is printed and the
	          		// layout's hint text stays.
	          		saveFile = new File( new File(StorageUtil.getOwnDataDir(this), "huicar_sys_data"), "huicar.json");
	          		   try {
	          			 String dicitonaryJson = FileUtil.readStrFromFile(saveFile.getAbsolutePath());
	          			 if ( !StringUtil.isEmpty(dicitonaryJson) ) {
	          				dictionaryEntity = JSON.parseObject(dicitonaryJson,DictionaryEntity.class);
	          				if ( dictionaryEntity != null ) {
	            				 wait_pay_hint.setText(dictionaryEntity.no_pay_cancel_order_minutes);
	          				}  
	          			 }           			 
	          		   } catch (IOException e) {
	          			e.printStackTrace();
          		       }
	          		 // The hint, the pay row and the cancel button are shown whether or not the
	          		 // dictionary could be read.
	          		 wait_pay_hint.setVisibility(View.VISIBLE);
	          		 lne_order_pay.setVisibility(View.VISIBLE);
	          		 passenger_cancel_order.setVisibility(View.VISIBLE);
	          		 	          		
	          		} else if ( Constance.OrderStatus.WAIT_START == orderDetail.orderStatus.intValue() ) {//待开始
	          			// Before the trip starts, the passenger can cancel the order or call the
	          			// driver.
	          			status = "待开始";
	          			passenger_cancel_order.setVisibility(View.VISIBLE);
	          			call_driver.setVisibility(View.VISIBLE);	          				          	
	          		} else if ( Constance.OrderStatus.STARTED == orderDetail.orderStatus.intValue() ) {//已开始
	          		    // Once started, cancel is no longer offered; the get-off row and calling
	          		    // the driver are shown instead.
	          		    status = "已开始";
	          		 	lne_order_getoff.setVisibility(View.VISIBLE);  
	          		 	call_driver.setVisibility(View.VISIBLE);	       			
	          		} else {
	          			status = "";
	          		}
		          
	   		    }
	   		    
	   		 title.setText(status);
    	 }
    	 
     }
     
     /**
      * Shows the refund panel and one row for each refund part that is non-null, e.g. a
      * refundBalance of 12.5 is shown as "12.5元". The coupon row shows the coupon's name rather
      * than an amount. Alipay and WeChat share the same row and text views, so when both are
      * non-null the WeChat values, written last, are the ones displayed.
      */
     private void updateRefundInfo() {
    	 rel_refund_detail.setVisibility(View.VISIBLE);
    	 if ( orderDetail.refundBalance != null ) {
    		 lne_balance.setVisibility(View.VISIBLE);
    		 refund_balance_money.setText(orderDetail.refundBalance+"元");
    	 }
    	 
    	 if ( orderDetail.refundTicket != null ) {
    		 lne_discoupon.setVisibility(View.VISIBLE);
    		 refund_coupon_money.setText(orderDetail.refundTicketName);
    	 }
    	 
    	 if ( orderDetail.refundAlipay != null ) {
    		 lne_mobile_pay.setVisibility(View.VISIBLE);
    		 third_party_way.setText("支付宝");
    		 refund_alipay_money.setText((orderDetail.refundAlipay)+"元");
    	 }
    	 
    	 if ( orderDetail.refundWeixin != null ) {
    		 lne_mobile_pay.setVisibility(View.VISIBLE);
    		 third_party_way.setText("微信");
    		 refund_alipay_money.setText((orderDetail.refundWeixin)+"元");
    	 }
    	 
     }
     
     
     /**
      * Hides each status-specific view that updateOrderStatus may show, so every status branch
      * only has to make its own rows visible. The individual refund rows are not reset, but they
      * stay hidden while their parent panel is hidden.
      */
     private void resetStatusView() {
    	 lne_order_share.setVisibility(View.GONE);
    	 lne_evaluate_driver.setVisibility(View.GONE);
    	 wait_pay_hint.setVisibility(View.GONE);
    	 lne_order_pay.setVisibility(View.GONE);
    	 passenger_cancel_order.setVisibility(View.GONE);
    	 call_driver.setVisibility(View.GONE);
    	 lne_order_getoff.setVisibility(View.GONE);
    	 lne_order_choose_car.setVisibility(View.GONE);
    	 rel_refund_detail.setVisibility(View.GONE);
    	 passenger_order_evaluate_level.setVisibility(View.GONE);
     }

     /**
      * Stops the loading animation and hides all three panes; callers must follow with
      * dataLoadSucceed or dataLoadFail, or nothing is visible.
      */
     private void requestCompleted() {
		    animationDrawable.stop();
		    passenger_order_detail_progress_layout.setVisibility(View.GONE);
		    passenger_order_detail_no_data_layout.setVisibility(View.GONE);
		    passenger_order_detail_data.setVisibility(View.GONE);		 			
     }

     private void dataLoadSucceed() {
    	 	passenger_order_detail_progress_layout.setVisibility(View.GONE);
    		passenger_order_detail_no_data_layout.setVisibility(View.GONE);
    		passenger_order_detail_data.setVisibility(View.VISIBLE); 
     }

     
     private void dataLoadFail() {
    	 	passenger_order_detail_progress_layout.setVisibility(View.GONE);
			passenger_order_detail_no_data_layout.setVisibility(View.VISIBLE);
			passenger_order_detail_data.setVisibility(View.GONE); 
     }
    	 
     
     /**
      * Non-static inner dialog, so its listeners can call the activity's stepTo methods and read
      * the activity's orderDetail.
      */
     class CancelOrderDialog extends Dialog {
		private TextView call_service_phone, send_cancel_reason;

	     public CancelOrderDialog(Context context, int theme) {
				super(context, theme);
			}
	     public CancelOrderDialog(Context context) {
				super(context);
			}
		    @Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// The title feature must be requested before setContentView, which is why it comes
				// first.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.passenger_cancel_order_frame);
				setLayout();
				initDialogView();
				initDialogListener();
			}
			
			private void initDialogView() {
				call_service_phone = (TextView)findViewById(R.id.call_service_phone);
				send_cancel_reason = (TextView)findViewById(R.id.send_cancel_reason);
			}
			
			private void initDialogListener() {
				call_service_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The customer service number comes from a string resource, not from the
						// order; the dialog is dismissed after the call is started.
						stepToCallPhone(getString(R.string.system_customer_service));
						dismiss();
					}
				});
				
				send_cancel_reason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel reason screen is opened for the current order id with the
						// CANCEL_ORDER dialog type.
						stepToOrderCancelReason(String.valueOf(orderDetail.ordersId), Constance.AlertDialogType.CANCEL_ORDER);	
						dismiss();
					}
				});
				
			}
			
			// 对话框铺满屏幕宽度并显示在底部
			private void setLayout() {
				Window window = getWindow();
				WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
				// The width is set to the full display width in pixels, so the dialog fills the
				// screen horizontally.
				windowLayoutParams.width = getWindowManager().getDefaultDisplay()
						.getWidth();
				windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(windowLayoutParams);
				window.setGravity(Gravity.BOTTOM);
			}
			
			
	 }	 
      
     /**
      * The four arguments come from orderDetail's share fields; the share dialog uses the classic
      * theme in dialog mode and is shown on top of this activity.
      */
     private void showShare(String uri,String title,String img,String content) {
    	 OnekeyShare oks = new OnekeyShare();
         oks.setTitle(title);
         oks.setText(content);
         oks.setImageUrl(img);
         oks.setUrl(uri);
	         oks.setSilent(true);
	   	     oks.setTheme(OnekeyShareTheme.CLASSIC);
	   	     oks.setDialogMode(); 
	   	     // 启动分享GUI
	   	     oks.show(PassengerOrderDetailActivity.this);
	     }
}
