/*
 * A list footer that shows a progress bar and a tip text from an inflated layout, and can collapse
 * to zero height. The option decides its visibility: click mode shows it at wrap-content height,
 * and pull mode collapses it. Construction picks click mode. setFooterState swaps the tip text and
 * the bar, and setFooterHeight lets a caller resize the footer.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class FooterView extends LinearLayout {
	private View mFooter = null;

	/* 底部状态 */
	public static final int STATE_NORMAL = 0;

	public static final int STATE_WILL_RELEASE = 1;

	public static final int STATE_LOADING = 2;

	public static final int STATE_FINISH = 3;

	/* 底部状态选择 */
	private int mState = STATE_NORMAL;

	/* 底部出现方式 */
	public static final int FOOTER_OPTIONS_PULL = 0;

	public static final int FOOTER_OPTIONS_CLICK = 1;

	private int mFooterOps = FOOTER_OPTIONS_PULL;

	private ProgressBar mProgressBar = null;

	private TextView mLoaderTips = null;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooterView(context);
	}

	private void initFooterView(Context context) {
		// Starting at height 0 keeps the footer collapsed until show or setFooterHeight changes
		// it.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mFooter = LayoutInflater.from(context)
				.inflate(R.layout.loader_footer, null);
		this.addView(mFooter, lp);
		mProgressBar = (ProgressBar) mFooter.findViewById(R.id.pbLoaderWaiting);
		mLoaderTips = (TextView) mFooter.findViewById(R.id.loader_tips);
		setFooterViewOptions(FOOTER_OPTIONS_CLICK);
	}

	public void setFooterViewOptions(int options) {
		mFooterOps = options;
		// Any other value is stored but leaves the height unchanged.
		switch (mFooterOps) {
		case FOOTER_OPTIONS_CLICK:
			this.show();
			break;
		case FOOTER_OPTIONS_PULL:
			this.hide();
			break;
		}
	}

	public int getFooterViewOptions() {
		return mFooterOps;
	}

	public void setFooterState(int state) {
		// mState starts at STATE_NORMAL, so asking for NORMAL on a new footer changes nothing.
		if (mState == state) {
			return;
		}
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		// STATE_WILL_RELEASE has no case here: it hides the bar and keeps the current text.
		switch (state) {
		case STATE_NORMAL:
			mLoaderTips.setText(R.string.click_for_more);
			break;
		case STATE_LOADING:
			mLoaderTips.setText(R.string.loading);

			break;
		case STATE_FINISH:
			mLoaderTips.setText(R.string.click_for_more);
			break;
		}

		mState = state;
	}

	public int getCurrentState() {
		return mState;
	}

	public void setFooterHeight(int height) {
		int realHeight = 0;
		// Negative heights clamp to 0, e.g. -20 becomes 0.
		if (height <= 0) {
			realHeight = 0;
		} else {
			realHeight = height;
		}
		// The cast holds because mFooter was added to this LinearLayout with LinearLayout params.
		LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
		lp.height = realHeight;
		mFooter.setLayoutParams(lp);
	}

	public int getFooterHeight() {
		// This is the measured height, which is 0 before the first layout pass.
		return mFooter.getHeight();
	}

	public void hide() {
		mProgressBar.setVisibility(VISIBLE);
		this.setFooterHeight(0);
	}

	/**
	 * mState is left unchanged.
	 */
	public void show() {
		mLoaderTips.setText(R.string.click_for_more);
		mLoaderTips.setVisibility(VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mFooter.setLayoutParams(lp);
	}
}
