/*
 * Shows a passenger's details page: onCreate sets the layout, then binds the views and titles the
 * page, then wires the back button. The back button only calls onBackPressed. Reviews are shown in
 * a vertical RecyclerView whose adapter is built over the evaluateListData list. initView must run
 * before initListener, because the listener is set on img_back, which initView assigns.
 */
package com.braronia.huicar.passenger;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.passenger.adapter.PassengerPersonalDetailInfoAdapter;
import com.braronia.huicar.ui.GrapeGridview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 乘客个人详细信息界面
 *
 */
public class PassengerPersonalDetailInfoActivity extends BaseActivity {
    private ImageView img_back;//返回按钮
    private TextView title;//标题
    private ImageView img_sex;//性别标志

    private ImageView img_passenger_sex;//乘客性别标签
    private ImageView img_passenger_picture;//乘客头像
    private TextView txt_passenger_name;//乘客姓名

    private RatingBar ratingbar_passenger;//乘客等级
    private RatingBar ratingbar_passenger_two;//第二个乘客等级 NOT USE
    private TextView txt_place;//乘客上车地点文本
    private View top_listview_line;//listview顶部线 NOT USE
    private RecyclerView passenger_evaluated_listview;//评论listview
    private PassengerPersonalDetailInfoAdapter detailInfoAdapter;//乘客详情评论适配器

    private Button btn_is_pick_up;//是否按时接送

    private GrapeGridview evaluate_tags;

    /**
     * The review adapter holds this list, so filling it requires notifying detailInfoAdapter
     * afterwards for the rows to appear.
     */
    private List<Map<String,String>> evaluateListData = new ArrayList<Map<String,String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_personal_detail_info);
        // View binding runs first, because both of the calls after it use fields that initView
        // assigns.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView(){

        title=(TextView)findViewById(R.id.title);
        title.setText("乘客详情");

        img_back=(ImageView)findViewById(R.id.img_back);

        img_passenger_sex=(ImageView)findViewById(R.id.img_passenger_sex);
        img_passenger_picture=(ImageView)findViewById(R.id.img_passenger_picture);
        img_sex=(ImageView)findViewById(R.id.img_sex);
        txt_passenger_name=(TextView)findViewById(R.id.txt_passenger_name);

        ratingbar_passenger=(RatingBar)findViewById(R.id.ratingbar_passenger);
        ratingbar_passenger_two=(RatingBar)findViewById(R.id.ratingbar_passenger_two);
        txt_place=(TextView)findViewById(R.id.txt_place);

        btn_is_pick_up=(Button)findViewById(R.id.btn_is_pick_up);

        top_listview_line=findViewById(R.id.top_listview_line);
        passenger_evaluated_listview=(RecyclerView)findViewById(R.id.passenger_evaluated_listview);
        // A RecyclerView lays out no rows without a layout manager; this one stacks the reviews
        // top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        passenger_evaluated_listview.setLayoutManager(linearLayoutManager);
        detailInfoAdapter=new PassengerPersonalDetailInfoAdapter(this,evaluateListData);
        passenger_evaluated_listview.setAdapter(detailInfoAdapter);
    }

    /**
     * 数据初始化
     */
    private void initData(){
    }

    /**
     * 监听器初始化
     */
    private void initListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一步
                onBackPressed();
            }
        });

    }
}
