/*
 * Intro screen of three inflated pages in a ViewPager, with one dot per page marking the current
 * page. The enter button on the third page goes to the role picker while PROP_FIRST_USE_ROLE is
 * true or unset, otherwise to the main page, and this screen finishes.
 */
package com.braronia.huicar.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导页：三页图片，最后一页进入
 */
public class IntroActivity extends BaseActivity {

	private ViewPager guidePages;
	private ViewGroup viewGroup;
	/**
	 * Holds all page views for the life of the activity; the adapter only adds them to and removes
	 * them from the pager.
	 */
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		initView();
		initListener();
	}

	private void initView() {
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);

		pages.add(getLayoutInflater().inflate(R.layout.intro_page01, null));
		pages.add(getLayoutInflater().inflate(R.layout.intro_page02, null));
		pages.add(getLayoutInflater().inflate(R.layout.intro_page03, null));

		// 页码圆点
		dots = new ImageView[pages.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(this);
			dots[i].setPadding(10, 0, 10, 0);
			viewGroup.addView(dots[i]);
		}
		// onPageSelected is not called for the first page, so the first dot is lit here.
		selectDot(0);

		guidePages.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The stored view itself is the page key, which is why isViewFromObject compares
				// by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached and stays in pages, so it can be added again when the
				// user swipes back.
				container.removeView((View) object);
			}
		});
	}

	private void initListener() {
		guidePages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});

		// 进入：未选过角色先选角色，否则进主页
		pages.get(2).findViewById(R.id.enter_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (SharedPreferenceUtil.getBooleanSPAttrs(IntroActivity.this,
						SharedPreferenceUtil.AttrInfo.PROP_FIRST_USE_ROLE, true)) {
					intent.setClass(IntroActivity.this, ChooseUserRoleActivity.class);
				} else {
					intent.setClass(IntroActivity.this, MainActivityFragment.class);
				}
				startActivity(intent);
				// Finishing keeps Back from returning to the intro.
				finish();
			}
		});
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			// Lights the dot at position and greys all the others, so only one dot is lit at a
			// time.
			dots[i].setImageResource(i == position ? R.drawable.white_point : R.drawable.gray_point);
		}
	}
}
