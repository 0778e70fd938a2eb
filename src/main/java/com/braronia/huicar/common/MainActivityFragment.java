/*
 * Runs the app's home screen, which holds a driver page (index 0) and a passenger page (index 1)
 * in a MyViewPager. A cursor image slides under the two tabs, a drop-down popup picks the city,
 * and pressing back twice exits the app. onCreate asks for an update check and location data, then
 * calls initView, initListener, initData and request in that order. initView must come first
 * because the other three use the views, adapter and popup it creates. The chosen page is saved as
 * the user role in SharedPreferences and read back at start-up. request fetches a system
 * dictionary and writes its JSON to a local file.
 */
package com.braronia.huicar.common;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.common.fragment.MainDriverFragment;
import com.braronia.huicar.common.fragment.MainPassengerFragment;
import com.braronia.huicar.common.service.UserService;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.City;
import com.braronia.huicar.core.entity.DictionaryEntity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.personalcenter.PersonalCenterActivity;
import com.braronia.huicar.update.HCUpdate;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * @ClassName: MainActivityFragment
 * @Description: 主页面，含司机和乘客两个页卡
 */
public class MainActivityFragment extends BaseActivity {
    private TextView app_name;

    private ImageView cursor;

    /**
     * Left margin in pixels that centres the cursor image inside one half of the screen; initView
     * sets it, and the page listener uses it to work out its slide distances.
     */
    private int offset = 0;// 动画图片偏移量

    /**
     * Index of the page the cursor now sits under; onPageSelected reads it to pick the animation's
     * start point and then updates it.
     */
    private int currIndex = 0;// 当前页卡编号

    private int bmpW;// 动画图片宽度

    /**
     * Page list shared by TabFragmentPagerAdapter and the bounds check in onPageSelected;
     * initNavigationHSV fills it, and its order sets each page's index.
     */
    private ArrayList<Fragment> mainFragement = new ArrayList<Fragment>();

    private LinearLayout rg_nav_content;

    private LinearLayout lne_select_car_belong_city;

    private ImageView select_city;

    private TextView city_name;

    private ImageView main_login_iv;

    private MyViewPager mViewPager;

    private LinearLayout main_user_quzaike;

    private LinearLayout main_user_qudache;

    private TextView main_user_quzaike_tv;

    private TextView main_user_qudache_tv;

    private PopupWindow popupwindow;

    View customView;

    private Handler handler;

    private long exitTime = 0;

    private TabFragmentPagerAdapter mAdapter;

    /**
     * Holds -1 from its initialiser; no shown method reads or changes it.
     */
    private int receiverMessageStep = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);

        new HCUpdate(MainActivityFragment.this).requestUpdate(false); // 请求服务器升级

        ((HCApp) getApplication()).mLocationManagerProxy.requestLocationData(
                "lbs", -1,
                10, ((HCApp) getApplication()).aMapLocationListener);
        // initView must run before initListener and initData, because both use the views, pager
        // and popup it builds; request runs last and only fills dicitonaryEntity and the cache
        // file.
        initView();
        initListener();
        initData();
        request();
    }

    private DictionaryEntity dicitonaryEntity;

    private File saveFile;

    /**
     * Builds the cache path huicar_sys_data/huicar.json under StorageUtil's own data directory,
     * then asks UserService for the system dictionary and handles the reply in the listener.
     */
    private void request() {
        File sysDataDir = new File(StorageUtil.getOwnDataDir(this),
                "huicar_sys_data");
        saveFile = new File(sysDataDir, "huicar.json");
        UserService.getSysDictionary(this,
                new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        // Turning modelData into a JSON string and parsing it again converts
                        // whatever object type it holds into a DictionaryEntity.
                        dicitonaryEntity = JSON.parseObject(
                                JSON.toJSONString(response.modelData),
                                DictionaryEntity.class);
                        // The raw JSON is written to the cache file only when that parse gives a
                        // non-null entity.
                        if (null != dicitonaryEntity) {
                            try {
                                // An IOException from the write is caught and dropped, so the
                                // parsed dictionary then lives only in the dicitonaryEntity field
                                // for this run.
                                FileUtil.writeStrToFile(saveFile,
                                        JSON.toJSONString(response.modelData));
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    private void initView() {
        app_name = (TextView) findViewById(R.id.app_name);
        setAppName();
        city_name = (TextView) findViewById(R.id.city_name);
        lne_select_car_belong_city = (LinearLayout) findViewById(R.id.lne_select_car_belong_city);
        select_city = (ImageView) findViewById(R.id.select_city);
        main_login_iv = (ImageView) findViewById(R.id.main_user_iv);
        main_user_quzaike = (LinearLayout) findViewById(R.id.main_user_quzaike);
        main_user_qudache = (LinearLayout) findViewById(R.id.main_user_qudache);
        main_user_quzaike_tv = (TextView) findViewById(R.id.main_user_quzaike_tv);
        main_user_qudache_tv = (TextView) findViewById(R.id.main_user_qudache_tv);

        rg_nav_content = (LinearLayout) findViewById(R.id.user_selector);
        mViewPager = (MyViewPager) findViewById(R.id.main_fragment_vPager);
        // A limit of 2 keeps the neighbouring page alive, so with two pages both fragments stay
        // created while the user switches.
        mViewPager.setOffscreenPageLimit(2);
        cursor = (ImageView) findViewById(R.id.main_cursor);
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.main_cursor).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // For example, with a 1080 px wide screen and a 200 px cursor image: (540 - 200) / 2 = 170
        // px.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The image matrix draws the cursor at offset, so it starts centred under the first tab;
        // the translate animations later move it from there.
        cursor.setImageMatrix(matrix);// 设置动画初始位置

        // The adapter starts with an empty mainFragement; pages are added in initData, which then
        // calls notifyDataSetChanged.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The popup content is inflated once here and reused each time the popup opens; the
        // Beijing and Guangzhou rows are looked up inside it.
        customView = getLayoutInflater().inflate(R.layout.city_select_item,
                null, true);
        popupwindow = new PopupWindow(customView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupwindow.setAnimationStyle(R.style.city_animation);
        popupwindow.setSplitTouchEnabled(true);
        // Outside touches go to customView as ACTION_OUTSIDE, where the touch listener in
        // initListener dismisses the popup.
        popupwindow.setOutsideTouchable(true);
        bj_layout = (RelativeLayout) customView
                .findViewById(R.id.city_name_bj_layout);
        gz_layout = (RelativeLayout) customView
                .findViewById(R.id.city_name_gz_layout);
    }
    
    private void setAppName() {
        app_name.setText(getResources().getString(R.string.app_name));
    }

    /**
     * Fills the pages, then tells the adapter its count changed. The Handler made here is used
     * later by the outside-touch listener to reset isTouchOutSide.
     */
    private void initData() {
        initNavigationHSV();
        mAdapter.notifyDataSetChanged();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login flag defaults to false, which shows the plain user button.
        if (SharedPreferenceUtil.getBooleanSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_HAS_LOGIN,false)) {
            main_login_iv.setImageResource(R.drawable.main_user_button_hover);
        } else {
            main_login_iv.setImageResource(R.drawable.main_user_button);
        }
        // If the stored city code matches no City, getCityByCode can return null, and the label
        // keeps its old text.
        City city = City.getCityByCode(((HCApp) getApplication()).currentCityCode);
        if (city != null) {
            city_name.setText(city.cityName);
        }
    }

    /**
     * The driver fragment is added first and the passenger fragment second. This order must match
     * case 0 and case 1 in onPageSelected and the USER_ROLE values saved there. With no saved
     * role, the passenger page is chosen by default.
     */
    private void initNavigationHSV() {
        mainFragement.add(new MainDriverFragment());
        mainFragement.add(new MainPassengerFragment());
        int loginRoleStatus = 0;
        loginRoleStatus = SharedPreferenceUtil.getIntSPAttrs(getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS,USER_ROLE_PASSENGER);
        if (loginRoleStatus == USER_ROLE_DRIVER) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }

        // Wires every child of the tab container. The first child is marked selected whatever page
        // was restored.
        for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
            View v = rg_nav_content.getChildAt(i);
            // isShown is read once, when the listener is set up, so later clicks enable or disable
            // the tabs using that captured value.
            boolean ishown = v.isShown();
            if (i == 0) {
                v.setSelected(true);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked child's position j becomes the page index, so the tab children
                    // must be in the same order as mainFragement.
                    for (int j = 0; j < rg_nav_content.getChildCount(); j++) {
                        View childAt = rg_nav_content.getChildAt(j);
                        if (childAt != v) {
                            childAt.setEnabled(!ishown);
                        } else {
                            // 设置点击时viewpager的显示
                            mViewPager.setCurrentItem(j);
                            // 设置点击按钮的样式
                            childAt.setEnabled(!ishown);

                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners for the city bar, user button, popup outside touches, the two city rows and page
     * changes.
     */
    public void initListener() {
        
        lne_select_car_belong_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the city bar while the popup is open first sends ACTION_OUTSIDE, which
                // dismisses the popup and sets isTouchOutSide. The click that follows sees the
                // flag and only dismisses (already closed) instead of reopening the popup.
                if (isTouchOutSide) {
                    dismissPopWindow();
                } else {
                    select_city.setImageResource(R.drawable.select_city_name_up);
                    popupwindow.showAsDropDown(v);
                }
            }
        });

        main_login_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityFragment.this, PersonalCenterActivity.class);
                startActivity(intent);
            }
        });

        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPopWindow();
                    isTouchOutSide = true;
                    // After 100 ms the flag is cleared, so a later tap on the city bar opens the
                    // popup again.
                    handler.postDelayed(resetIsTouchOutSide, 100);
                }
                // Returning false leaves the event unconsumed, so it can still be handled
                // normally.
                return false;
            }
        });

        bj_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity(City.BEIJING);
            }
        });
        gz_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity(City.GUANGZHOU);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance between the cursor's resting places under adjacent tabs. With offset 170
            // and bmpW 200: 170 * 2 + 200 = 540 px, which is half of a 1080 px screen.
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

                // Ignores positions outside the page list, and a reselected page causes no
                // animation and no style change.
                if (position >= 0 && position <= mainFragement.size() - 1) {
                    if (currIndex != position) {
                        Animation animation = null;
                        switch (position) {
                        case 0:
                            if (currIndex == 1) {
                                // TranslateAnimation offsets are relative to the matrix position,
                                // so going from page 1 to page 0 slides the cursor from +one back
                                // to 0.
                                animation = new TranslateAnimation(one, 0, 0, 0);
                            } else if (currIndex == 0) {
                                animation = new TranslateAnimation(two, 0, 0, 0);
                            }
                            main_user_quzaike.setBackgroundColor(0xFFFF5A60);
                            main_user_qudache.setBackgroundColor(0xFFDDDDDD);// #DDDDDD
                            main_user_quzaike_tv.setTextColor(Color.WHITE);
                            main_user_qudache_tv.setTextColor(0xFF848484);
                            // Selecting page 0 saves the driver role, so the next start-up opens
                            // this page.
                            SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
                                    SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS, USER_ROLE_DRIVER);
                            break;
                        case 1:
                            if (currIndex == 0) {
                                animation = new TranslateAnimation(0, one, 0, 0);
                            } else if (currIndex == 1) {
                                animation = new TranslateAnimation(two, one, 0, 0);
                            }
                            main_user_quzaike.setBackgroundColor(0xFFDDDDDD);// #DDDDDD
                            main_user_qudache.setBackgroundColor(0xFFFF5A60);
                            main_user_quzaike_tv.setTextColor(0xFF848484);
                            main_user_qudache_tv.setTextColor(Color.WHITE);

                            // Selecting page 1 saves the passenger role.
                            SharedPreferenceUtil.setIntSPAttrs(getApplicationContext(),
                                    SharedPreferenceUtil.AttrInfo.USER_ROLE_STATUS, USER_ROLE_PASSENGER);
                            break;
                        default:
                            break;
                        }
                        // currIndex is updated before the animation starts, so the next selection
                        // works out its slide from this page.
                        currIndex = position;
                        // 动画结束后停留在终点位置
                        animation.setFillAfter(true);
                        // Each slide runs for 300 ms; fill-after keeps the cursor at its end
                        // position.
                        animation.setDuration(300);
                        cursor.startAnimation(animation);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Click listener that jumps the pager to the fixed index given to its constructor.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Reads mainFragement live, so getCount and getItem follow the list as it was filled in
     * initNavigationHSV.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mainFragement.get(position);
        }

        @Override
        public int getCount() {
            return mainFragement.size();
        }

    }

    private RelativeLayout bj_layout;
    private RelativeLayout gz_layout;

    private void changeCity(City city) {
        // Cached location and street are cleared only when the city code actually changes. Picking
        // the current city only sets the label and closes the popup. currentCityCode must be
        // non-null here.
        city_name.setText(city.cityName);
        if (!((HCApp) getApplication()).currentCityCode.equals(city.cityCode)) {
            ((HCApp) getApplication()).currentCityCode = city.cityCode;
            ((HCApp) getApplication()).currentLatLon = null;
            ((HCApp) getApplication()).currentStreet = null;
        }
        dismissPopWindow();
    }

    /**
     * Does nothing unless the popup exists and is showing, so the outside-touch handler, the city
     * bar and changeCity can all call it. When it does close the popup, it also puts back the
     * drop-down arrow icon.
     */
    private void dismissPopWindow() {
        if (null != popupwindow && popupwindow.isShowing()) {
            select_city
                    .setImageResource(R.drawable.select_city_name_drop_down);
            popupwindow.dismiss();
        }
    }

    /**
     * Set for 100 ms after an outside touch; it stops the city-bar click that follows from
     * reopening the popup it has just closed.
     */
    private boolean isTouchOutSide = false;

    private final Runnable resetIsTouchOutSide = new Runnable() {
        @Override
        public void run() {
            isTouchOutSide = false;
        }
    };

    /**
     * The first back press shows a toast and records the time. A second press within 2000 ms stops
     * the request queue and image loader and then ends the process. Example: exitTime starts at 0,
     * so the first press always shows the toast; a second press 1.5 s later exits.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivityFragment.this,
                        "再按一次退出" + getResources().getString(R.string.app_name),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();

            } else {
                ((HCApp) getApplication()).getRequestQueue().stop();
                ((HCApp) getApplication()).getImageLoader().stop();
                System.gc();
                System.exit(0);
            }
            // Returning true consumes the back press, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
}
