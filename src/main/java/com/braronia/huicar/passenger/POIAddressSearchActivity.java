/*
 * Lets the user pick an address for a new order's start or end point and returns it to the caller.
 * Saved history for the current city is shown first; typing runs an AMap POI keyword search whose
 * hits replace the list. Only places whose city code matches the app's current city are shown. A
 * picked item goes back as the "address" extra with RESULT_OK and moves to the front of the saved
 * history. The preference key used for loading and saving is chosen by poiType.
 */
package com.braronia.huicar.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.HCPoiItem;
import com.braronia.huicar.passenger.adapter.POIAddressSearchAdapter;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class POIAddressSearchActivity extends BaseActivity {
	private ImageView img_back;
	private RecyclerView search_address_list;
	private EditText poi_search_key_word;
	private POIAddressSearchAdapter addressAdapter;
	/**
	 * This is the same list object the adapter was built with, so it must be changed in place
	 * (clear/addAll) and never reassigned, or the RecyclerView would stop seeing updates.
	 */
	private List<HCPoiItem> addressData = new ArrayList<HCPoiItem>();
	/**
	 * Full saved history across all cities; addressData shows only the current city's part of it,
	 * but this whole list is written back on a pick.
	 */
	private List<HCPoiItem> lastAddress =new ArrayList<HCPoiItem>();
	/**
	 * Read from the "poi_type" extra; only the start and end values map to a history key.
	 */
	private int poiType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_search_address);
		initView();
		initListener();
		// initView runs first because initListener registers on addressAdapter, which initView
		// creates.
		initData();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		search_address_list = (RecyclerView) findViewById(R.id.search_address_list);
		poi_search_key_word = (EditText) findViewById(R.id.poi_search_keywork);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		search_address_list.setLayoutManager(layoutManager);
		addressAdapter = new POIAddressSearchAdapter(this, addressData);
		search_address_list.setAdapter(addressAdapter);
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED tells the caller no address was chosen.
				POIAddressSearchActivity.this.setResult(Activity.RESULT_CANCELED);
				POIAddressSearchActivity.this.onBackPressed();
			}
		});
		
		poi_search_key_word.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke starts a new asynchronous search. Only the response for the text
				// now typed sets the list, whatever order they come back in.
				poiSearch(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		addressAdapter.setOnItemClickListener(new POIAddressSearchAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// position indexes whatever addressData holds when tapped, either history entries
				// or the latest search hits.
				HCPoiItem item = addressData.get(position);
				restoreHistoryPoiItem(item);
				// The launching intent is reused, so extras the caller put in it go back along
				// with "address".
				Intent intent = POIAddressSearchActivity.this.getIntent();
				intent.putExtra("address", item);
				POIAddressSearchActivity.this.setResult(Activity.RESULT_OK,intent);
				POIAddressSearchActivity.this.onBackPressed();
			}
		});
		
	}

	private void initData() {
		// With no extra, the screen behaves as the start-address picker.
		poiType = getIntent().getIntExtra("poi_type", POI_NEW_ORDER_START_ADDRESS);
		String address = null;
		if(poiType == POI_NEW_ORDER_START_ADDRESS) {
			address = SharedPreferenceUtil.getStringSPAttrs(getApplicationContext(),
					SharedPreferenceUtil.AttrInfo.USER_NEW_ORDER_START_POI_LAST_ADDRESS,"");
		}else if(POI_NEW_ORDER_END_ADDRESS == poiType ) {
			address = SharedPreferenceUtil.getStringSPAttrs(getApplicationContext(),
					SharedPreferenceUtil.AttrInfo.USER_NEW_ORDER_END_POI_LAST_ADDRESS,"");
		}
		
		// Any other poiType leaves address null, so no history is loaded.
		if(!StringUtil.isEmpty(address)) {
			List<HCPoiItem> history = JSON.parseArray(address, HCPoiItem.class);
			if(history != null && !history.isEmpty()) {
				lastAddress.addAll(history);
				for(HCPoiItem poiItemTemp : history) {
					if(((HCApp)this.getApplication()).currentCityCode.equals(poiItemTemp.cityCode)) {
						addressData.add(poiItemTemp);
					}
				}
				addressAdapter.notifyDataSetChanged();
			}
		}
	}

	private void poiSearch(final String keyWord) {
		// A blank or all-space keyword starts no search, so the list keeps what it last showed.
		if(keyWord != null && keyWord.trim().length() != 0) {
			// Empty category, limited to the current city code.
			PoiSearch.Query poiQuery = new PoiSearch.Query(keyWord, "",((HCApp)this.getApplication()).currentCityCode);
			PoiSearch poiSearch = new PoiSearch(getApplicationContext(), poiQuery);
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

				@Override
				public void onPoiSearched(PoiResult poiResult, int errorCode) {
					if(errorCode==0 && keyWord.equals(poi_search_key_word.getText().toString())) {
						if(poiResult!=null&&poiResult.getPois()!=null) {
							List<HCPoiItem> lHcItems=new ArrayList<HCPoiItem>();
							for(PoiItem poiTmp :poiResult.getPois()) {
								// Hits from other cities are dropped; if every hit is dropped, the
								// list is emptied.
								if (poiTmp.getCityCode().equals(((HCApp) getApplication()).currentCityCode)) {
									lHcItems.add(new HCPoiItem(poiTmp));
								}
							}
							addressData.clear();
							addressData.addAll(lHcItems);
							addressAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onPoiItemDetailSearched(PoiItemDetail itemDetail, int arg1) {}
			});
			
			poiSearch.searchPOIAsyn();
		}
	}
	
	/**
	 * Moves the picked item to the front of the history and saves the whole list. For example,
	 * [A,B,C] becomes [B,A,C] when B is picked, and [D,A,B,C] when a new item D is picked.
	 */
	private void restoreHistoryPoiItem(HCPoiItem item) {
		int index =-1;
		
		for(int i=0;i<lastAddress.size();i++) {
			HCPoiItem poi=lastAddress.get(i);
			// Items match by poiId only; the loop stops at the first match, so only that one entry
			// is removed.
			if(poi.poiId.equals(item.poiId)) {
				index = i;
				break;
			}
		}
		
		if(-1 !=index) {
			lastAddress.remove(index);
		}
		
		lastAddress.add(0, item);
		String addressStr = JSON.toJSONString(lastAddress);
		// As in initData, a poiType other than start or end saves nothing.
		if(poiType == POI_NEW_ORDER_START_ADDRESS) {
			SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
					SharedPreferenceUtil.AttrInfo.USER_NEW_ORDER_START_POI_LAST_ADDRESS,addressStr);
		}else if(POI_NEW_ORDER_END_ADDRESS == poiType ) {
			SharedPreferenceUtil.setStringSPAttrs(getApplicationContext(),
					SharedPreferenceUtil.AttrInfo.USER_NEW_ORDER_END_POI_LAST_ADDRESS,addressStr);
		}
	}
}
