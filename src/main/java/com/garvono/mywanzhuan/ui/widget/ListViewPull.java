/*
 * Extends ListView so that dragging past the top grows a header and dragging past the bottom grows
 * a footer, and releasing either beyond its measured full height reports a refresh through
 * OnRefreshListener. onTouchEvent turns finger movement into height changes and, on release, into
 * state changes. resetHeader, resetFooter and headerLoadFinish then start one shared Scroller, and
 * computeScroll applies its value to whichever view iScrollWhich names. The host calls stopRefresh
 * or stopLoad when its data arrives, and a drag cannot open one view while the other is not in its
 * normal state.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.garvono.mywanzhuan.R;

/**
 * 自定义带有下拉与上拉刷新功能的ListView
 */
public class ListViewPull extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "PullLV";

	// 头部视图
	private HeaderView mHeaderView = null;
	private RelativeLayout mHeaderContent = null;
	/**
	 * Full height of the header content, recorded after the first layout. It stays 0 until then,
	 * so before layout any pulled height counts as past the release threshold.
	 */
	private int iHeaderHeight = 0;
	// 尾部视图
	private FooterView mFooterView = null;
	private RelativeLayout mFooterContent = null;
	/**
	 * Footer counterpart of iHeaderHeight, also 0 until the footer is laid out.
	 */
	private int iFooterHeight = 0;
	/**
	 * Set just before each startScroll so computeScroll knows which view the single Scroller is
	 * driving.
	 */
	private int iScrollWhich = 0; // 表示头部视图还是尾部视图进行滑动操作
	private static final int SCROLL_HEADER = 0;
	private static final int SCROLL_FOOTER = 1;
	/**
	 * Finger movement is multiplied by this, so a 20 px drag changes the height by 14 px.
	 */
	private static final float OFFSET_Y = 0.7f; // 滑动偏移量

	private boolean isBack = false; // 拉取数据标识符

	private Scroller mScroller = null; // 实现滑动功能
	/**
	 * Y of the previous touch event; each ACTION_MOVE measures its offset from here and then
	 * replaces it.
	 */
	private float iLastY = 0f;

	private OnRefreshListener mOnRefreshListener;
	/**
	 * Taken from onScroll's totalItemCount, which counts header and footer rows, so position
	 * mTotalNumber - 1 is the last row, the footer when it is attached.
	 */
	private int mTotalNumber = 0; // Listview内子视图的总个数
	private OnListViewScrollingListener onListViewScrollingListener;// listview滚动事件监听

	public ListViewPull(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ListViewPull(Context context) {
		this(context, null);
	}

	public ListViewPull(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The list is its own scroll listener so that mTotalNumber stays current. The decelerating
	 * interpolator shapes every snap-back animation.
	 */
	private void initView(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		initHeaderView(context);
		initFooterView(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter so the list wraps the adapter with it. The
		// count check keeps repeated calls from adding it twice and re-adds it after
		// setHideFooterView(true).
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 状态值：0 普通，1 松开刷新，2 刷新中；尾部模式 1 为按钮模式
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float iCurrentY = 0f;
		float iYOffset = 0f;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			iCurrentY = ev.getY();
			iYOffset = iCurrentY - iLastY;
			iLastY = iCurrentY;

			// Header pull needs the list at its top and either a downward move or an already open
			// header, so moving back up shrinks it again.
			if (canHeaderPull() && getFirstVisiblePosition() == 0
					&& (iYOffset > 0 || mHeaderView.getHeaderHeight() > 0)) {
				updateHeaderState(iYOffset * OFFSET_Y);
			} else if (canFooterPull() && getLastVisiblePosition() == mTotalNumber - 1
					&& (iYOffset < 0 || mFooterView.getFooterHeight() > 0)) { // 向上滑动或尾部视图的高度已经大于0
				// Upward movement is negative, so it is negated to grow the footer.
				updateFooterState(-iYOffset * OFFSET_Y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getFirstVisiblePosition() == 0) { // 头部视图可见
				if (mHeaderView.getHeaderHeight() > iHeaderHeight) { // 手指抬起的那一下，头部视图的高度已经大于完整视图高度
					mHeaderView.setHeaderState(HeaderView.STATE_LOADING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onHeaderRefresh();
					}
					// Arms computeScroll to call stopRefresh whenever the Scroller rests at 0.
					isBack = true;

					// 下拉刷新时隐藏按钮模式的尾部视图
					if (mFooterView.getFooterViewOptions() == FooterView.FOOTER_OPTIONS_CLICK) {
						mFooterView.hide();
					}
				}

				// Runs whether or not a refresh began: with a full height of 100, a release at 150
				// snaps to 100 and holds while loading, and a release at 60 in the normal state
				// collapses to 0.
				resetHeader();
			} else if (getLastVisiblePosition() == mTotalNumber - 1) { // 底部视图可见
				if (mFooterView.getFooterHeight() > iFooterHeight) { // 手指抬起的那一下，尾部视图的高度大于完整视图高度
					mFooterView.setFooterState(FooterView.STATE_LOADING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onFooterRefresh();
					}
				}
				resetFooter();
			}

			break;
		}

		// The parent handler still gets every event, so the list keeps its own scrolling alongside
		// the pull.
		return super.onTouchEvent(ev);
	}

	/** 实现滑动功能 **/
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (iScrollWhich == SCROLL_HEADER) {
				mHeaderView.setHeaderHeight(mScroller.getCurrY());
			} else if (iScrollWhich == SCROLL_FOOTER) {
				mFooterView.setFooterHeight(mScroller.getCurrY());
			}
		}
		// Checked even when no animation runs; stopRefresh acts only while the header is loading,
		// so repeat calls do nothing.
		if (mScroller.getCurrY() == 0 && isBack) {
			stopRefresh();
		}
		// Fires on every computeScroll call, not only when the list scrolls.
		if (onListViewScrollingListener != null)
			this.onListViewScrollingListener.listViewScrolling();
		super.computeScroll();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalNumber = totalItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * canFooterPull mirrors this check, so a drag cannot open one view while the other is busy.
	 */
	private boolean canHeaderPull() {
		return mFooterView.getCurrentState() == FooterView.STATE_NORMAL;
	}

	private boolean canFooterPull() {
		return mHeaderView.getCurrentState() == HeaderView.STATE_NORMAL;
	}

	/** 结束下拉刷新 **/
	public void stopRefresh() {
		// The state is set to normal first so that resetHeader collapses the header to 0 instead
		// of returning early.
		if (mHeaderView.getCurrentState() == HeaderView.STATE_LOADING) { // 首部视图处于刷新状态
			mHeaderView.setHeaderState(HeaderView.STATE_NORMAL);
			resetHeader();

			// Brings back the button-mode footer that was hidden when the refresh started.
			if (mFooterView.getFooterViewOptions() == FooterView.FOOTER_OPTIONS_CLICK) {
				mFooterView.show();
			}
		}
	}

	/** 头部视图初始化 **/
	private void initHeaderView(Context context) {
		mHeaderView = new HeaderView(context);
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.header_content);
		addHeaderView(mHeaderView);
		// Records the content height after the first layout and then unregisters, so the height is
		// read only once.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				iHeaderHeight = mHeaderContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/** 根据下拉的高度更新头部视图的显示状态 **/
	private void updateHeaderState(float iOffset) {
		// The int cast truncates; at 90 an offset of 14 gives 104, past a full height of 100, so
		// the state becomes WILL_RELEASE.
		mHeaderView.setHeaderHeight((int) (mHeaderView.getHeaderHeight() + iOffset));

		// A loading header keeps its state while being dragged.
		if (mHeaderView.getCurrentState() != HeaderView.STATE_LOADING) {
			if (mHeaderView.getHeaderHeight() > iHeaderHeight) {
				mHeaderView.setHeaderState(HeaderView.STATE_WILL_RELEASE);
			} else {
				mHeaderView.setHeaderState(HeaderView.STATE_NORMAL);
			}
		}

		// Keeps the list on its first row so the growing header stays in view.
		setSelection(0);
	}

	/** 现在恢复头部视图原来的状态 **/
	public void resetHeader() {
		int iHeight = mHeaderView.getHeaderHeight();

		if (iHeight != 0) {
			int iFinalHeight = 0;

			// Above full height the header snaps to full height; at or below, it collapses to 0
			// unless loading, in which case it stays where it is.
			if (iHeight > iHeaderHeight) {
				iFinalHeight = iHeaderHeight;
			} else {
				if (mHeaderView.getCurrentState() == HeaderView.STATE_LOADING) {
					return;
				}
			}

			iScrollWhich = SCROLL_HEADER;
			// Animates from the current height by the difference over 250 ms, and computeScroll
			// applies each value.
			mScroller.startScroll(0, iHeight, 0, iFinalHeight - iHeight, 250);
			invalidate();
		}
	}

	/**
	 * Collapses the header to 0 whatever its state, without changing that state.
	 */
	public void headerLoadFinish() {
		int iHeight = mHeaderView.getHeaderHeight();

		if (iHeight != 0) {
			iScrollWhich = SCROLL_HEADER;
			mScroller.startScroll(0, iHeight, 0, 0 - iHeight, 250);
			invalidate();
		}
	}

	/**
	 * In button mode updateFooterState and resetFooter ignore the footer, and the content's click
	 * listener starts the load instead.
	 */
	public void setFooterMode(int iMode) {
		mFooterView.setFooterViewOptions(iMode);
		invalidate();
	}

	/** 结束加载更多，即停止刷新 **/
	public void stopLoad() {
		// Acts only while the footer is loading; otherwise the call does nothing.
		if (mFooterView.getCurrentState() == FooterView.STATE_LOADING) {
			mFooterView.setFooterState(FooterView.STATE_NORMAL);
			resetFooter();// 拉出的尾部视图收回（按钮模式下不变）

			// 同时把头部视图置为普通状态
			mHeaderView.setHeaderState(HeaderView.STATE_NORMAL);
		}
	}

	/** Footer视图的初始化 **/
	private void initFooterView(Context context) {
		mFooterView = new FooterView(context);
		mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.footer_content);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only from the normal state, so taps during a load do not call onFooterRefresh
				// again.
				if (mFooterView.getFooterViewOptions() == FooterView.FOOTER_OPTIONS_CLICK && mFooterView.getCurrentState() == FooterView.STATE_NORMAL) {
					mFooterView.setFooterState(FooterView.STATE_LOADING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onFooterRefresh();
					}
				}
			}
		});

		mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				iFooterHeight = mFooterContent.getHeight();
				Log.d(TAG, "iFooterHeight = " + iFooterHeight);
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/** 根据手指上拉的高度更新尾部视图的状态显示 **/
	private void updateFooterState(float iOffset) {
		// In button mode, dragging leaves the footer height and state unchanged.
		if (mFooterView.getFooterViewOptions() != FooterView.FOOTER_OPTIONS_CLICK) {
			mFooterView.setFooterHeight((int) (mFooterView.getFooterHeight() + iOffset));

			if (mFooterView.getCurrentState() != FooterView.STATE_LOADING) {
				if (mFooterView.getFooterHeight() > iFooterHeight) {
					mFooterView.setFooterState(FooterView.STATE_WILL_RELEASE);
				} else {
					mFooterView.setFooterState(FooterView.STATE_NORMAL);
				}
			}
		}
	}

	/** 取消手指上拉操作，恢复尾部视图的原来状态 **/
	private void resetFooter() {
		int iHeight = mFooterView.getFooterHeight();

		if (iHeight != 0) {
			// Uses the same targets as resetHeader; button-mode footers are never animated.
			if (mFooterView.getFooterViewOptions() != FooterView.FOOTER_OPTIONS_CLICK) {
				int iFinalHeight = 0;

				if (iHeight > iFooterHeight) {
					iFinalHeight = iFooterHeight;
				} else {
					if (mFooterView.getCurrentState() == FooterView.STATE_LOADING) {
						return;
					}
				}

				iScrollWhich = SCROLL_FOOTER;
				mScroller.startScroll(0, iHeight, 0, iFinalHeight - iHeight, 250);
				invalidate();
			}
		}
	}

	/** 刷新监听器 **/
	public interface OnRefreshListener {
		public void onHeaderRefresh();

		public void onFooterRefresh();
	}

	/**
	 * Replaces any earlier listener; with null, the refresh callbacks are skipped.
	 */
	public void setmOnRefreshListener(OnRefreshListener mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}

	public HeaderView getmHeaderView() {
		return mHeaderView;
	}

	/**
	 * true hides and removes the footer; false only makes it visible, so a removed footer comes
	 * back only through the next setAdapter.
	 */
	public void setHideFooterView(boolean b) {
		if (b) {
			mFooterView.setVisibility(View.GONE);
			removeFooterView(mFooterView);
		} else
			mFooterView.setVisibility(View.VISIBLE);
	}

	public interface OnListViewScrollingListener {
		void listViewScrolling();
	}

	public OnListViewScrollingListener getOnListViewScrollingListener() {
		return onListViewScrollingListener;
	}

	public void setOnListViewScrollingListener(OnListViewScrollingListener onListViewScrollingListener) {
		this.onListViewScrollingListener = onListViewScrollingListener;
	}
}
