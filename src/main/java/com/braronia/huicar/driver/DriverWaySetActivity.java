/*
 * Lets a driver choose how closely a passenger's route must match their own, either normal (0) or
 * wide (1), and save that choice. initView reads a cached dictionary JSON to fill the normal-mode
 * distance text, and restores the last saved choice from shared preferences into matchDegree and
 * the two check icons. The two row listeners change only matchDegree and the icons. Only the title
 * save button sends the choice, through DriverService.saveWaySet; the preference is written, and
 * the screen closed, only inside that request's response listener.
 */
package com.braronia.huicar.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.DictionaryEntity;
import com.braronia.huicar.core.entity.ResponseEntity;
import com.braronia.huicar.driver.service.DriverService;
import com.braronia.huicar.util.FileUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.StorageUtil;
import com.braronia.huicar.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 司机求搭线路设定
 * 
 */
public class DriverWaySetActivity extends BaseActivity {

	private TextView title_save;// 保存
	private TextView order_detail_title;// 标题
	private ImageView img_back;// 返回键

	private LinearLayout driver_way_set_select_normal_layout;// 普通模式
	private LinearLayout driver_way_set_select_more_layout;// 广泛模式
	private ImageView driver_way_set_select_normal;// 普通选择
	private ImageView driver_way_set_select_more;// 广泛选择
	private TextView driver_way_set_select_normal_tv;// 普通模式描述
	private TextView driver_way_set_select_normal_km_tv;// 普通模式解释

	/**
	 * Holds the choice shown on screen, which can differ from the stored preference until a save
	 * gets a response; saveWaySet sends it as the string "0" or "1".
	 */
	private int matchDegree = 0;// 默认0:普通，1:广泛

	/**
	 * Cache file under the app's own data dir, in the subfolder huicar_sys_data, named
	 * huicar.json; it is read once in initView.
	 */
	private File saveFile;
	private DictionaryEntity dicitonaryEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_driver_way_set);
		// initView must run before setListener, because the listeners are attached to the views
		// that initView looks up.
		initView();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);

		order_detail_title = (TextView) findViewById(R.id.order_detail_title);
		order_detail_title.setText("顺路程度");

		title_save = (TextView) findViewById(R.id.title_save);
		title_save.setVisibility(View.VISIBLE);

		driver_way_set_select_normal_tv = (TextView) findViewById(R.id.driver_way_set_select_normal_tv);
		driver_way_set_select_normal_km_tv = (TextView) findViewById(R.id.driver_way_set_select_normal_km_tv);

		saveFile = new File(
				new File(StorageUtil.getOwnDataDir(DriverWaySetActivity.this),
						"huicar_sys_data"), "huicar.json");
		try {
			String dicitonaryJson = FileUtil
					.readStrFromFile(saveFile.getAbsolutePath());
			// An empty or missing cache, or JSON that parses to null, leaves the distance text at
			// its layout value.
			if (!StringUtil.isEmpty(dicitonaryJson)) {
				dicitonaryEntity = JSON.parseObject(dicitonaryJson,DictionaryEntity.class);
				if (dicitonaryEntity != null) {
					driver_way_set_select_normal_km_tv.setText(dicitonaryEntity.line_match_distance);
				}
			}
		} catch (IOException e) {
			// A read failure is only printed; the screen still opens, and the saved choice below
			// is still restored.
			e.printStackTrace();
		}
		driver_way_set_select_normal = (ImageView) findViewById(R.id.driver_way_set_select_normal);
		driver_way_set_select_more = (ImageView) findViewById(R.id.driver_way_set_select_more);

		driver_way_set_select_normal_layout = (LinearLayout) findViewById(R.id.driver_way_set_select_normal_layout);
		driver_way_set_select_more_layout = (LinearLayout) findViewById(R.id.driver_way_set_select_more_layout);

		// The stored value defaults to 0 when nothing was ever saved, so a first visit shows
		// normal mode checked; after a saved wide choice it reads 1 and the wide icon is checked
		// instead.
		if (SharedPreferenceUtil
				.getIntSPAttrs(DriverWaySetActivity.this,
						SharedPreferenceUtil.AttrInfo.USER_DRIVER_WAY_SET, 0) == 0) {// 普通
			matchDegree = 0;
			driver_way_set_select_normal
					.setImageResource(R.drawable.driver_way_set_select);
			driver_way_set_select_more
					.setImageResource(R.drawable.driver_way_set_unselect);
		} else if (SharedPreferenceUtil.getIntSPAttrs(
				DriverWaySetActivity.this,
				SharedPreferenceUtil.AttrInfo.USER_DRIVER_WAY_SET, 0) == 1) {// 广泛
			matchDegree = 1;
			driver_way_set_select_normal
					.setImageResource(R.drawable.driver_way_set_unselect);
			driver_way_set_select_more
					.setImageResource(R.drawable.driver_way_set_select);
		}
	}

	private void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriverWaySetActivity.this.onBackPressed();
			}
		});
		title_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveWaySet();
			}
		});
		driver_way_set_select_normal_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking normal mode changes only local state and the icons; nothing is
						// stored until the save button's request gets a response.
						matchDegree = 0;
						if (matchDegree == 0) {
							driver_way_set_select_normal
									.setImageResource(R.drawable.driver_way_set_select);
							driver_way_set_select_more
									.setImageResource(R.drawable.driver_way_set_unselect);
						} else {
							driver_way_set_select_normal
									.setImageResource(R.drawable.driver_way_set_unselect);
							driver_way_set_select_more
									.setImageResource(R.drawable.driver_way_set_select);
						}
					}
				});
		driver_way_set_select_more_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same for wide mode; leaving with the back key drops the change, and the
						// preference keeps its old value.
						matchDegree = 1;
						if (matchDegree == 0) {
							driver_way_set_select_normal
									.setImageResource(R.drawable.driver_way_set_select);
							driver_way_set_select_more
									.setImageResource(R.drawable.driver_way_set_unselect);
						} else {
							driver_way_set_select_normal
									.setImageResource(R.drawable.driver_way_set_unselect);
							driver_way_set_select_more
									.setImageResource(R.drawable.driver_way_set_select);
						}
					}
				});
	}

	private void saveWaySet() {
		// Final local, so the anonymous listener below can capture it.
		final int sent = matchDegree;
		DriverService.saveWaySet(DriverWaySetActivity.this,
				String.valueOf(matchDegree),
				new Response.Listener<ResponseEntity>() {
					@Override
					public void onResponse(ResponseEntity response) {
						// Stores what was sent, not a choice changed while the request was
						// pending.
						SharedPreferenceUtil.setIntSPAttrs(
								DriverWaySetActivity.this,
								SharedPreferenceUtil.AttrInfo.USER_DRIVER_WAY_SET,
								sent);
						// The toast and onBackPressed run only in the response listener, so the
						// screen stays open until the server answers.
						Toast.makeText(DriverWaySetActivity.this, "修改成功！",
								Toast.LENGTH_LONG).show();
						onBackPressed();
					}
				});
	}
}
