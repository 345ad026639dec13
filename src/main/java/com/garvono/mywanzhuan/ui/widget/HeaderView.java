/*
 * Pull-to-refresh header: it wraps an inflated layout whose height starts at 0, so the header
 * stays hidden until a caller grows it with setHeaderHeight during a drag. The caller moves it
 * through setHeaderState, which swaps the arrow and spinner and the tip text. mState remembers the
 * last state so that repeated calls do nothing, and getHeaderHeight reads back the laid-out
 * height.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class HeaderView extends LinearLayout {
	private View mHeader = null;

	/* 头部状态 */
	public static final int STATE_NORMAL = 0;

	public static final int STATE_WILL_RELEASE = 1;

	public static final int STATE_LOADING = 2;

	/* 头部状态选择 */
	private int mState = STATE_NORMAL;

	private ImageView mArrow = null;

	private ProgressBar mProgressBar = null;

	private TextView mRefreshTips = null;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView(context);
	}

	private void initHeaderView(Context context) {
		// Height 0 keeps the header collapsed until setHeaderHeight opens it.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mHeader = LayoutInflater.from(context).inflate(R.layout.refresh_header, null);
		this.addView(mHeader, lp);
		mArrow = (ImageView) mHeader.findViewById(R.id.ivArrow);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.pbWaiting);
		mRefreshTips = (TextView) mHeader.findViewById(R.id.refresh_tips);
	}

	public void setHeaderState(int state) {
		// This also skips the first STATE_NORMAL call, since mState starts there, so the layout's
		// own arrow and text show until another state is set.
		if (mState == state) {
			return;
		}
		if (state == STATE_LOADING) {
			mArrow.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
		} else {
			mArrow.setVisibility(VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		// Any other value changes only the visibility above, yet it is still stored in mState.
		switch (state) {
		case STATE_NORMAL:
			mArrow.setImageResource(R.drawable.refresh_arrow_down);
			mRefreshTips.setText(R.string.pull_down_for_refresh);
			break;
		case STATE_WILL_RELEASE:
			mArrow.setImageResource(R.drawable.refresh_arrow_up);
			mRefreshTips.setText(R.string.release_for_refresh);
			break;
		case STATE_LOADING:
			mRefreshTips.setText(R.string.refreshing);
			break;
		}

		mState = state;
	}

	public int getCurrentState() {
		return mState;
	}

	public void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		// Negative heights clamp to 0, e.g. -30 gives 0.
		lp.height = height <= 0 ? 0 : height;
		mHeader.setLayoutParams(lp);
	}

	public int getHeaderHeight() {
		return mHeader.getHeight();
	}
}
