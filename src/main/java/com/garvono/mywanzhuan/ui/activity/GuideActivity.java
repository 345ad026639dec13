/*
 * Runs a three-page introduction in a ViewPager, with a row of dots tracking the current page.
 * initView inflates one layout per page and picks each background by screen width. It also builds
 * one dot per page and finds the start button inside the last page's view, which initListener then
 * hooks up. Each page change plays a click sound and enables only the matching dot. The start
 * button, the only view given this click listener, stores the "fristlauncher" preference, opens
 * LoginActivity and finishes this activity.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.helper.SoundEffectHelper;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.adapter.GuideAdapter;
import com.garvono.mywanzhuan.utils.DensityUtil;
import com.garvono.mywanzhuan.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 引导页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Loops index GUIDE_LAYOUT, PICS_HD and PICS_LD all by PICS_HD.length, so the three arrays
	 * must keep the same length.
	 */
	private static final int[] GUIDE_LAYOUT = {R.layout.page_guide1, R.layout.page_guide2, R.layout.page_guide3};
	private static final int[] PICS_HD = { R.drawable.activity_guide1_540dp,// 引导页图片
			R.drawable.activity_guide2_540p, R.drawable.activity_guide3_540p };
	private static final int[] PICS_LD = { R.drawable.activity_guide1_540dp,// 引导页图片
			R.drawable.activity_guide2_540p, R.drawable.activity_guide3_540p };
	private List<View> views;// 视图表
	private LinearLayout dots_layout;// 横幅预览页
	private ImageView[] dots_img;// 横幅点集合
	private ViewPager pager;// 横幅容器
	private GuideAdapter adapter;// 引导页适配器
	private Button start_btn;// 开始按钮
	private SharedPreferencesHelper sph;// 偏好参数帮助
	private SoundEffectHelper soundEffectHelper;// 翻页音效

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		openTransition(true);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 初始化数据 **/
	private void initData() {
		views = new ArrayList<View>();
		// One dot per guide page.
		dots_img = new ImageView[PICS_HD.length];
	}

	/** 初始化控件 **/
	private void initView() {
		sph = new SharedPreferencesHelper(GuideActivity.this);
		soundEffectHelper = new SoundEffectHelper(GuideActivity.this,
				R.raw.click);
		dots_layout = (LinearLayout) findViewById(R.id.guide_dots_layout);
		// Each dot is 10dp square with 5dp side margins, converted to pixels; one LayoutParams
		// object is shared by all dots.
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
		dotParams.setMargins(DensityUtil.dpToPx(this, 5), 0,
				DensityUtil.dpToPx(this, 5), 0);
		// 初始化图片
		for (int i = 0; i < PICS_HD.length; i++) {
			View v = LayoutInflater.from(this).inflate(GUIDE_LAYOUT[i], null);
			// Screens at least 720 pixels wide take PICS_HD. For example, 720 takes HD while 540
			// takes PICS_LD.
			if (ScreenUtil.getScreenParams(this).widthPixels >= 720) {
				v.setBackgroundResource(PICS_HD[i]);
			} else {
				v.setBackgroundResource(PICS_LD[i]);
			}
			views.add(v);
		}
		// 初始化点图片
		for (int j = 0; j < PICS_HD.length; j++) {
			dots_img[j] = new ImageView(GuideActivity.this);
			dots_img[j].setImageResource(R.drawable.dot_state);
			dots_img[j].setLayoutParams(dotParams);
			dots_layout.addView(dots_img[j]);
			// The first dot is enabled by hand because the page listener is attached only later in
			// initListener, so setCurrentItem(0) triggers no onPageSelected.
			if (j == 0) {
				dots_img[j].setEnabled(true);
			} else {
				dots_img[j].setEnabled(false);
			}
		}
		adapter = new GuideAdapter(views);
		pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// The button is searched inside the last page's inflated view, so it must live in that
		// page's layout. If it were not found, initListener would dereference null.
		start_btn = (Button) views.get(views.size() - 1).findViewById(
				R.id.guide_start_btn);
	}

	/** 初始化监听事件 **/
	private void initListener() {
		pager.setOnPageChangeListener(this);
		start_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stores true under the key exactly as spelled, then leaves the guide for the login
		// screen.
		sph.putBoolean("fristlauncher", true);
		openActivity(LoginActivity.class);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The sound plays on every selection, including swiping back to an earlier page.
		soundEffectHelper.play(true);
		for (int i = 0; i < dots_img.length; i++) {
			if (i == position) {
				dots_img[i].setEnabled(true);
			} else {
				dots_img[i].setEnabled(false);
			}
		}
	}
}
