/*
 * Shows the FAQ as an expandable list, where each question group expands to its answer, with a
 * back button that closes the screen.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.adapter.FAQAdapter;

/**
 * 常见问题：点开问题显示答案
 */
public class FAQActivity extends BaseActivity {

	private ImageView back_img;
	private ExpandableListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		initView();
		// initView must run first, since initListener uses back_img, which initView assigns.
		initListener();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.faq_back_img);
		list_view = (ExpandableListView) findViewById(R.id.faq_list_view);
		list_view.setAdapter(new FAQAdapter(this));
	}

	private void initListener() {
		back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, then the back button finishes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.faq_back_img:
			finish();
			break;
		default:
			break;
		}
	}
}
