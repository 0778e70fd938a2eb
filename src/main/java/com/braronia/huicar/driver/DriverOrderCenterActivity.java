/*
 * Hosts the driver's order center: two swipeable pages of DriverOrderFragment, one for unfinished
 * orders and one for orders awaiting evaluation. A tab row sits above the pages, with an animated
 * cursor under the selected tab. The driverOrderType extra picks the page and tab shown first.
 * initView sets up the views and cursor geometry, setListener's page listener reads that geometry,
 * and initData then fills the fragment list the pager adapter serves, so these calls must keep
 * this order. Tab clicks and swipes both reach onPageSelected, which slides the cursor and
 * recolours the tab labels.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braronia.huicar.R;
import com.braronia.huicar.common.MyViewPager;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.DriverOrderType;
import com.braronia.huicar.core.entity.DriverOrdersList;
import com.braronia.huicar.core.entity.Page;
import com.braronia.huicar.driver.adapter.DriverOrderCenterAdapter;
import com.braronia.huicar.driver.fragment.DriverOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中心
 */
public class DriverOrderCenterActivity extends BaseActivity {
    //未完成
    public static final int ORDER_UNDONE = 0;
    //待评价
    public static final int ORDER_UNEVALUATE = 1;
    //当前订单中心类型（未完成，待评价）
    private int driverOrderType = ORDER_UNDONE;//默认显示未完成
    //用户订单列表数据
    private List<DriverOrdersList> driverOrderListData = new ArrayList<>();
    //加载历史订单列表
    private PullToRefreshListView driver_order_list;
    //订单中心适配器
    private DriverOrderCenterAdapter orderCenterAdapter;
    //无数据显示的界面
    private RelativeLayout driver_order_no_data_layout;
    //数据加载动画的布局
    private RelativeLayout driver_order_center_progress_layout;
    //数据加载的动画
    private AnimationDrawable animationDrawable;
    //数据加载动画
    private ImageView driver_order_center_progress;
    private ImageView img_back;
    //订单类型：未完成
    private LinearLayout driver_order_undone_layout;
    //订单类型：待评价
    private LinearLayout driver_order_unevaluate_layout;
    //未完成tv
    private TextView driver_order_undone_tv;
    //待评价tv
    private TextView driver_order_unevaluate_tv;
    //查询历史订单
    private TextView history_order;
    private LinearLayout rg_nav_content;
    private MyViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    //游标起点坐标
    private int offset = 0;


    private TextView title;
    private Page page;
    //正在请求已完成的订单的标识
    private Boolean requestingFinishedOrders = false;
    //正在请求未完，待评价的订单的标识
    private Boolean requestingDoingOrders = false;
    /**
     * Index of the page the cursor currently sits under. It starts at 0 and is updated at the end
     * of onPageSelected.
     */
    private int currIndex;//当前页卡编号
    private ImageView cursor;//动画图片
    private int bmpW;//动画图片宽度
    /**
     * Fragments in page order. The adapter serves this list directly, so its order must match the
     * order of the tab row's children.
     */
    private ArrayList<Fragment> mainFragement = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_order_center);
        // A missing extra falls back to the unfinished-orders page.
        driverOrderType = getIntent().getIntExtra("driverOrderType", ORDER_UNDONE);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        driver_order_undone_layout = (LinearLayout) findViewById(R.id.driver_order_undone_layout);
        driver_order_unevaluate_layout = (LinearLayout) findViewById(R.id.driver_order_unevaluate_layout);

        driver_order_undone_tv = (TextView) findViewById(R.id.driver_order_undone_tv);
        driver_order_unevaluate_tv = (TextView) findViewById(R.id.driver_order_unevaluate_tv);

        /** 主区域 **/
        rg_nav_content = (LinearLayout) findViewById(R.id.rg_nav_content);
        mViewPager = (MyViewPager) findViewById(R.id.driver_order_fragment_vPager);

        //设置预加载的页面数量
        mViewPager.setOffscreenPageLimit(2);

        cursor = (ImageView) findViewById(R.id.driver_order_cursor);

        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.main_cursor).getWidth();//获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;// 获取分辨率宽度
        //设置起点坐标
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);

        /** 主区域 **/
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        title = (TextView) findViewById(R.id.title);
        history_order = (TextView) findViewById(R.id.history_order);
        history_order.setVisibility(View.VISIBLE);
    }

    private void initData() {
        title.setText("接客订单");

        //初始化页卡
        initNavigationHSV();
        mAdapter.notifyDataSetChanged();
    }

    private void initNavigationHSV() {
        mainFragement.add(new DriverOrderFragment(DriverOrderType.UNDONE_ORDER_LIST));
        mainFragement.add(new DriverOrderFragment(DriverOrderType.WAITEVALUATE_ORDER_LIST));
        // Opens on the page given by the intent extra. The loop below marks the tab at the same
        // index as selected.
        mViewPager.setCurrentItem(driverOrderType);
        /**
         * 初始化相关
         */
        for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
            View v = rg_nav_content.getChildAt(i);
            if (i == driverOrderType) {
                v.setSelected(true);
            }
            // Each tab deselects its siblings, selects itself and switches the pager to its own
            // child index. This relies on the tab order matching the page order.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedTab) {
                    for (int j = 0; j < rg_nav_content.getChildCount(); j++) {
                        View v = rg_nav_content.getChildAt(j);
                        if (v != clickedTab) {
                            v.setSelected(false);
                        } else {
                            mViewPager.setCurrentItem(j);
                            v.setSelected(true);
                        }
                    }
                }
            });
        }
    }

    public void setListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        history_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverOrderCenterActivity.this, DriverHistoryOrderActivity.class);
                startActivity(intent);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //第二个页卡的游标坐标
            int one = offset * 2 + bmpW;
            int two = one * 2;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageSelected(int position) {
                Animation animation = null;
                // A position outside the fragment list, or reselecting the current page, leaves
                // the cursor and the colours untouched.
                if ((position < 0) || (position > mainFragement.size() - 1)) {
                    return;
                }
                if (currIndex == position) {
                    return;
                }
                // Going to page 1 from page 0 slides the cursor from 0 to one; going back slides
                // it from one to 0. The selected label gets the highlight colour and the other
                // turns black.
                switch (position) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 0) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        }
                        driver_order_undone_tv.setTextColor(0xFFFF5A60);
                        driver_order_unevaluate_tv.setTextColor(Color.BLACK);
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(0, one, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        }
                        driver_order_unevaluate_tv.setTextColor(0xFFFF5A60);
                        driver_order_undone_tv.setTextColor(Color.BLACK);
                        break;

                }
                currIndex = position;
                // Leaves the cursor drawn at the animation's end position, since the animation
                // alone does not move the view.
                animation.setFillAfter(true);//True:图片停在动画结束位置
                animation.setDuration(300);

                cursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });
    }

    /**
     * FragmentPagerAdapter 是你放在 ViewPager 里面的 Fragment 所要使用的 Adapter为继承自 FragmentPagerAdapter 的类
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 指定需要传给 ViewPager 的对应位置 Fragment 对象
         * @param type
         * @return
         */
        @Override
        public Fragment getItem(int type) {
            // Returns the fragment already built at that position in mainFragement; getCount
            // reports that list's size.
            return mainFragement.get(type);
        }


        /**
         * required -- the total number of pages.
         * @return
         */
        @Override
        public int getCount() {

            return mainFragement.size();
        }
    }

    /**
     * Switches the pager to the index given when the listener was constructed.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;

        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);// 当前页切换到 新的 一页
        }
    }


}
