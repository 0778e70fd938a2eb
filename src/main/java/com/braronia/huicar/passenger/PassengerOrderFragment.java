/*
 * Shows one kind of passenger order as a list and opens the matching page when a row is tapped.
 * onCreateView reads the PassengerOrderType back from the arguments, binds the views and picks one
 * of two adapters by its adapterType. Both adapters hold the passengerOrders list. Each onResume
 * fetches the list from the type's passengerOrderAPI, refills that list in place and refreshes
 * whichever adapter was made. Row and head-picture taps are passed to the hosting activity, which
 * must be a PassengerOrderCenterFragment because every call here casts getActivity() to that
 * class.
 */
package com.braronia.huicar.passenger;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.PassengerOrderType;
import com.braronia.huicar.core.entity.PassengerOrder;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.passenger.adapter.PassengerOrderAdapter;
import com.braronia.huicar.passenger.adapter.PassengerSelectCarOrHistoryOrderAdapter;
import com.braronia.huicar.passenger.service.PassengerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客订单的fragment
 */
public class PassengerOrderFragment extends Fragment {
    /**
     * Given to the one-argument constructor, which also keeps it in the arguments; onCreateView
     * reads it back from there, as the system makes a restored fragment with no argument.
     */
    private PassengerOrderType orderType;
    private ListView passenger_order_list;
    /**
     * The adapters are built over this same list, so replies clear and refill it in place rather
     * than replacing it.
     */
    private List<PassengerOrder> passengerOrders = new ArrayList<PassengerOrder>();
    private PassengerOrderAdapter passengerOrderAdapter;
    private PassengerSelectCarOrHistoryOrderAdapter selectCarOrderAdapter;
    private RelativeLayout progress_layout;
    private ImageView img_progress;
    private AnimationDrawable aDrawable;
    private RelativeLayout no_data_layout;

    public PassengerOrderFragment() {
    }

    /**
     * Stores the type twice: in the field for the current instance, and in the arguments so it
     * survives recreation.
     */
    public PassengerOrderFragment(PassengerOrderType orderType) {
        this.orderType = orderType;
        Bundle args = new Bundle();
        args.putSerializable("orderType", orderType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments holding "orderType"; the no-argument constructor sets none, so a
        // fragment built with it and never given arguments cannot get past this line.
        orderType = (PassengerOrderType) getArguments().getSerializable("orderType");
        View view = inflater.inflate(R.layout.passenger_order, container, false);
        // findViewById must run before setListener, because setListener uses the adapter created
        // there.
        findViewById(view);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page always reloads the list from the server.
        requestOrderList();
    }

    /**
     * 控件初始化
     */
    private void findViewById(View view) {
        passenger_order_list = (ListView) view.findViewById(R.id.passenger_order_list);
        progress_layout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        img_progress = (ImageView) view.findViewById(R.id.img_progress);
        // The cast only works if the layout gives img_progress an AnimationDrawable;
        // requestOrderList starts and stops it.
        aDrawable = (AnimationDrawable) img_progress.getDrawable();
        no_data_layout = (RelativeLayout) view.findViewById(R.id.no_data_layout);

        //判断乘客订单的类型
        if (orderType.adapterType.equals("1")) {
            //如果是约车或者历史订单就使用PassengerSelectCarOrHistoryOrderAdapter这个适配器
            selectCarOrderAdapter = new PassengerSelectCarOrHistoryOrderAdapter((PassengerOrderCenterFragment) getActivity(), passengerOrders, PassengerSelectCarOrHistoryOrderAdapter.SELECTCAR);
            passenger_order_list.setAdapter(selectCarOrderAdapter);
        } else {
            // Inside the non-"1" branch, only the waiting-for-evaluation type uses
            // NO_EVALUATE_ORDER; every other type uses OTHER_ORDER.
            if (Constance.PassengerOrderCenterType.WAIT_EVALUATE == orderType.passengerOrderType) {
                passengerOrderAdapter = new PassengerOrderAdapter((PassengerOrderCenterFragment) getActivity(), passengerOrders, PassengerOrderAdapter.NO_EVALUATE_ORDER);
            } else {
                passengerOrderAdapter = new PassengerOrderAdapter((PassengerOrderCenterFragment) getActivity(), passengerOrders, PassengerOrderAdapter.OTHER_ORDER);
            }

            passenger_order_list.setAdapter(passengerOrderAdapter);
        }


    }

    /**
     * 请求订单列表
     */
    private void requestOrderList() {
        //开始执行动画
        aDrawable.start();
        // The request's endpoint is the type's passengerOrderAPI, passed as the last argument.
        PassengerService.getPassengerOrderList((PassengerOrderCenterFragment) getActivity(),
                new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        aDrawable.stop();

                        progress_layout.setVisibility(View.GONE);
                        // The "list" entry is written back to JSON text and parsed again, so the
                        // untyped value comes back as PassengerOrder objects; the null check below
                        // covers a parse that yields null.
                        List<PassengerOrder> orders = JSON.parseArray(JSON.toJSONString(response.modelData.get("list")), PassengerOrder.class);
                        // An empty result empties the list and shows the no-data layout.
                        passengerOrders.clear();
                        if (orders == null || orders.isEmpty()) {
                            passenger_order_list.setVisibility(View.GONE);
                            no_data_layout.setVisibility(View.VISIBLE);
                        } else {
                            no_data_layout.setVisibility(View.GONE);
                            passenger_order_list.setVisibility(View.VISIBLE);
                            passengerOrders.addAll(orders);
                        }
                        // The adapterType test matches the one in findViewById, so the adapter
                        // notified here is the one that was actually created.
                        if (orderType.adapterType.equals("1")) {
                            selectCarOrderAdapter.notifyDataSetChanged();

                        } else {
                            passengerOrderAdapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden and the no-data layout shown, but passengerOrders
                // keeps its previous rows.
                aDrawable.stop();
                progress_layout.setVisibility(View.GONE);
                passenger_order_list.setVisibility(View.GONE);

                no_data_layout.setVisibility(View.VISIBLE);

            }
        }, orderType.passengerOrderAPI);

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        //设置Item的监听
        passenger_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into passengerOrders, the adapter's list. WAIT_SELECT
                // orders go to driver selection along with their countDownTime, and every other
                // status goes to the detail page.
                if (Constance.OrderStatus.WAIT_SELECT == passengerOrders.get(position).orderStatus) {
                    //跳转到等待发布订单界面
                    ((PassengerOrderCenterFragment) getActivity()).stepToPassengerSelectDriver(String.valueOf(passengerOrders.get(position).ordersId), true, passengerOrders.get(position).countDownTime);

                } else {
                    //跳转到订单详细信息界面
                    ((PassengerOrderCenterFragment) getActivity()).stepToPassengerOrderDetail(String.valueOf(passengerOrders.get(position).ordersId));
                }
            }
        });
        // The head-picture listener is set only for "2"; that value is never "1", so
        // passengerOrderAdapter has been created. Any other non-"1" value gets no head-picture
        // handler.
        if (orderType.adapterType.equals("2")) {
            //订单详情中的头像的点击
            passengerOrderAdapter.setOnHeadPicClickListener(new PassengerOrderAdapter.OnHeadPicListener() {
                @Override
                public void onHeadPicClick(View view, int position) {
                    ((PassengerOrderCenterFragment) getActivity()).stepToUserInfo(String.valueOf(passengerOrders.get(position).driverId), 1);

                }
            });
        }
    }

}
