/*
 * ScrollView that tells a listener when a touch ends with the view at the top, or near the bottom,
 * of its single child. The child is captured on ACTION_DOWN and checked on ACTION_UP.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class DiscoverScrollView extends ScrollView {
	private OnOutOfScrollViewListener onOutOfScrollViewListener;
	private View contentView;
	public DiscoverScrollView(Context context) {
		super(context);
	}
	public DiscoverScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DiscoverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this XML constructor hides the vertical scroll bar.
		setVerticalScrollBarEnabled(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			contentView = getChildAt(0);
			break;
		case MotionEvent.ACTION_UP:
			// Returns false and skips ScrollView's own handling of this up event.
			if(contentView==null||onOutOfScrollViewListener==null){
				return false;
			}
			// At the top only outOfHeader fires, even when the child is shorter than the view.
			if(getScrollY()==0){
				onOutOfScrollViewListener.outOfHeader();
				break;
			}
			// near the bottom: within 20px of the content's end
			if( contentView.getMeasuredHeight() <= getScrollY() + getHeight()+20){
				// E.g. a child of 1000 px with scrollY 400 and height 590 gives 400 + 590 + 20 =
				// 1010 ≥ 1000, so outOfFooter fires.
				onOutOfScrollViewListener.outOfFooter();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	public static interface OnOutOfScrollViewListener{
		public void outOfHeader();
		public void outOfFooter();
	}
	public void setOnOutOfScrollViewListener(OnOutOfScrollViewListener onOutOfScrollViewListener) {
		this.onOutOfScrollViewListener = onOutOfScrollViewListener;
	}
}
