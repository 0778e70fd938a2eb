/*
 * Lets a driver choose a car in three steps: brand, then model, then body color, and returns the
 * choices to the calling screen as a result. onCreate finds the views, wires the listeners, fills
 * the fixed color list and starts the brand request. The reply sorts the brands and installs the
 * sticky letter header. A brand tap loads that brand's models and a model tap reveals the colors.
 * The static fields in Constance.CarTypeListId hold the tapped row of each list, drop model
 * replies for brands no longer selected, and are reset to -1 in onDestroy.
 */
package com.braronia.huicar.driver;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.CarBrand;
import com.braronia.huicar.core.entity.CarModel;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.adapter.DriverSelectCarColorAdapter;
import com.braronia.huicar.driver.adapter.DriverSelectCarDetailTypeAdapter;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.driver.sortlist.CharacterParser;
import com.braronia.huicar.driver.sortlist.PinyinComparator;
import com.braronia.huicar.driver.sortlist.SideBar;
import com.braronia.huicar.driver.sortlist.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DriverSelectCarTypeActivity extends BaseActivity {

    private ImageView img_back;
    private TextView title;
    private RelativeLayout car_type_progress_layout;
    private ImageView car_type_progress;
    private AnimationDrawable animationDrawable;
    private RelativeLayout car_type_no_data;
    private RelativeLayout car_type_data;
    private LinearLayout titleLayout;
    private TextView carList_title;
    /**
     * Row that was at the top on the last scroll call; -1 before any scroll, so the first onScroll
     * always sets the header text.
     */
    private int lastFirstVisibleItem = -1;
    //汉字转换成拼音的类
    private CharacterParser characterParser;
    private List<CarBrand> brandList;//车辆品牌列表
    //排序
    private PinyinComparator pinyinComparator;
    private SortGroupMemberAdapter adapter;
    private SideBar sideBar;
    private ListView sortListView;
    private LinearLayout car_detail_type;
    private ListView car_detail_type_list;
    private LinearLayout car_color;
    private ListView car_color_list;
    private DriverSelectCarDetailTypeAdapter detailTypeAdapter;
    private List<CarModel> modelList;//车辆品牌详细型号列表
    private DriverSelectCarColorAdapter driverSelectCarColorAdapter;
    private List<String> carColor_str;
    /**
     * brand, model, modelId and carTypeDesc are filled by earlier taps and sent back together only
     * when a color is tapped.
     */
    private String brand;//品牌名称
    private String model;//型号名称
    private String carColor;//车身颜色
    private String modelId;//型号Id
    private String carTypeDesc;//车型描述

    /**
     * The lists are created here because the adapters are bound to these same instances. Later
     * loads use clear/addAll so the adapters keep seeing the data.
     */
    public DriverSelectCarTypeActivity() {
        brandList = new ArrayList<CarBrand>();
        modelList = new ArrayList<CarModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_select_car_type);
        // Views are looked up first because initListener attaches listeners to them and initData
        // binds adapters to them; the request runs last, once the list and its adapter exist.
        initView();
        initListener();
        initData();
        request();
    }

    private void initView(){
        title = (TextView)findViewById(R.id.title);
        img_back = (ImageView)findViewById(R.id.img_back);
        car_type_progress_layout = (RelativeLayout)findViewById(R.id.car_type_progress_layout);
        car_type_progress = (ImageView)findViewById(R.id.car_type_progress);
        // The progress image's drawable must be an AnimationDrawable; request starts it and
        // requestCompleted stops it.
        animationDrawable = (AnimationDrawable)car_type_progress.getDrawable();
        car_type_no_data = (RelativeLayout)findViewById(R.id.car_type_no_data);
        car_type_data = (RelativeLayout)findViewById(R.id.car_type_data);
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        carList_title = (TextView)findViewById(R.id.title_layout_catalog);
        car_detail_type = (LinearLayout)findViewById(R.id.car_detail_type);
        car_detail_type_list = (ListView)findViewById(R.id.car_detail_type_list);
        car_color = (LinearLayout)findViewById(R.id.car_color);
        car_color_list = (ListView)findViewById(R.id.car_color_list);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // The adapter holds the same brandList instance that request later clears and refills.
        adapter = new SortGroupMemberAdapter(this,brandList);
        sortListView.setAdapter(adapter);//设置适配器
        sideBar = (SideBar)findViewById(R.id.sidrbar);
    }

    private void initData(){
        title.setText("选择车型");
        // Bound to modelList, which the brand-tap callback clears and refills in place.
        detailTypeAdapter = new DriverSelectCarDetailTypeAdapter(this,modelList);
        car_detail_type_list.setAdapter(detailTypeAdapter);
        carColor_str = new ArrayList<>();
        carColor_str.add("红色");
        carColor_str.add("白色");
        carColor_str.add("黑色");
        carColor_str.add("蓝色");
        carColor_str.add("灰色");
        carColor_str.add("黄色");
        carColor_str.add("绿色");
        carColor_str.add("银色");
        carColor_str.add("其他");
        driverSelectCarColorAdapter = new DriverSelectCarColorAdapter(this,carColor_str);
        car_color_list.setAdapter(driverSelectCarColorAdapter);
    }

    /**
     * 获取车型列表（品牌）
     */
    public void request(){
        animationDrawable.start();
        DriverService.getCarBrandList(this, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // All three state layouts are hidden first; the branch below then shows either the
                // no-data layout or the data layout.
                requestCompleted();
                List<CarBrand> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get(
                        "list")),CarBrand.class);
                // A reply with no list, or an empty one, shows the no-data layout and leaves
                // brandList as it was.
                if(temp == null || temp.isEmpty()){
                    dataLoadFail();
                }else {
                    dataLoadSucceed();
                    brandList.clear();
                    brandList.addAll(temp);
                    // The side bar and the sticky header need brands grouped by letter.
                    Collections.sort(brandList,pinyinComparator);
                    adapter.notifyDataSetChanged();
                    // The scroll listener is installed only here, once brandList holds at least
                    // one brand, because onScroll reads brandList by the top row's index.
                    setSroll();
                }
            }
        });
    }

    private void initListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the first row with that letter, or -1
                // when no brand starts with it; in that case the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // i is final so the model callback can compare it with LIST_CHILD_ID when the
                // reply arrives.
                Constance.CarTypeListId.LIST_CHILD_ID = i;
                // A new brand clears any model chosen for the old one and hides the color list, so
                // the user must pick a model and then a color again.
                if(car_detail_type.isShown()){
                    Constance.CarTypeListId.LIST_DETAIL_ID = -1;
                }
                if(car_color.isShown()){
                    car_color.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // The brand name is stored now, so it is part of the result even if the model
                // reply is dropped.
                brand = brandList.get(i).getBrand();
                DriverService.getCarModelList(DriverSelectCarTypeActivity.this, brandList.get(i).getId(), new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        // The models of a brand tapped before the one chosen now are dropped.
                        if (Constance.CarTypeListId.LIST_CHILD_ID != i) {
                            return;
                        }
                        List<CarModel> temp = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")), CarModel.class);
                        // A brand with no models empties the list and hides the model panel, so no
                        // model can be tapped for it.
                        if(temp == null || temp.isEmpty()){
                            modelList.clear();
                            detailTypeAdapter.notifyDataSetChanged();
                            car_detail_type.setVisibility(View.GONE);
                        }else {
                            modelList.clear();
                            modelList.addAll(temp);
                            detailTypeAdapter.notifyDataSetChanged();
                            car_detail_type.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        car_detail_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped model row is stored and the list redrawn; the color list is shown
                // only after a model is picked.
                Constance.CarTypeListId.LIST_DETAIL_ID = i;
                detailTypeAdapter.notifyDataSetChanged();
                car_color.setVisibility(View.VISIBLE);
                model = modelList.get(i).getModel();
                carTypeDesc = modelList.get(i).getCarTypeDesc();
                // The numeric model id is sent back as a string.
                modelId = String.valueOf(modelList.get(i).getId());
            }
        });

        car_color_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Constance.CarTypeListId.LIST_COLOR_ID = i;
                driverSelectCarColorAdapter.notifyDataSetChanged();
                // The color is sent back as the displayed text from carColor_str.
                carColor = carColor_str.get(i);
                Intent intent = new Intent();
                intent.putExtra("brand", brand);
                intent.putExtra("model", model);
                intent.putExtra("carColor", carColor);
                intent.putExtra("modelId", modelId);
                intent.putExtra("carTypeDesc", carTypeDesc);
                // The caller receives RESULT_OK with five extras; this screen gives no result in
                // any other path.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void setSroll(){
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // section is the first letter of the top row. nextSecPosition is where the next
                // row's letter group starts; the last row has no next row.
                int section = getSectionForPosition(firstVisibleItem);
                // Example with letters A, A, B and the top row at 1: section is 'A' (65) and
                // nextSection is 'B' (66), so nextSecPosition is 2. On the last row nextSection is
                // -1, no char matches it, and nextSecPosition becomes -1.
                int nextSection = firstVisibleItem + 1 < brandList.size() ? getSectionForPosition(firstVisibleItem + 1) : -1;
                int nextSecPosition = getPositionForSection(+nextSection);
                // When a new row reaches the top, the header goes back to its resting position and
                // shows the letter of the first row in the top row's group.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    carList_title.setText(brandList
                            .get(getPositionForSection(section)).getLetter());
                }
                // The push runs only when the row right below the top row starts a new letter
                // group.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            // Example: the top row's bottom is at 30 px and the header is 50 px
                            // tall, so topMargin becomes -20 and the next group's row pushes the
                            // header 20 px up.
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Once the top row's bottom is back below the header height, the
                            // margin is reset, but only if it was moved, to avoid needless layout
                            // passes.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the brand's first letter, e.g. 66 for "B"; the position must be
        // a valid index.
        return  brandList.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan: the first row whose upper-cased first letter equals section wins, so it
        // returns the start of a group only when brandList is sorted by letter.
        for (int i = 0; i < brandList.size(); i++) {
            String sortStr = brandList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static fields outlive the screen, so they are cleared to -1 and the next visit
        // starts with no row of any list selected.
        Constance.CarTypeListId.LIST_CHILD_ID = -1;
        Constance.CarTypeListId.LIST_DETAIL_ID = -1;
        Constance.CarTypeListId.LIST_COLOR_ID = -1;
    }

    /**
     * 请求结束的时候的动画
     */
    private void requestCompleted(){
        // Stops the loading animation and hides all three state layouts; a caller then makes one
        // of them visible.
        animationDrawable.stop();
        car_type_progress_layout.setVisibility(View.GONE);
        car_type_no_data.setVisibility(View.GONE);
        car_type_data.setVisibility(View.GONE);
    }

    /**
     * 请求成功时显示数据
     */
    private void dataLoadSucceed(){
        car_type_progress_layout.setVisibility(View.GONE);
        car_type_no_data.setVisibility(View.GONE);
        car_type_data.setVisibility(View.VISIBLE);
    }

    /**
     * 请求失败时显示无数据提示
     */
    private void dataLoadFail(){
        car_type_progress_layout.setVisibility(View.GONE);
        car_type_no_data.setVisibility(View.VISIBLE);
        car_type_data.setVisibility(View.GONE);
    }
}
