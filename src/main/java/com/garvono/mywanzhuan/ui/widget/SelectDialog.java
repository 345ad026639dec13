/*
 * Shows a wrap-content popup menu of four text options that share one click listener, and
 * dismisses when the menu view itself receives a touch.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class SelectDialog extends PopupWindow implements View.OnTouchListener {
	private static final int IMG_COUNT = 4;
	private View mMenu;
	private TextView[] txts;
	private View.OnClickListener clickListener;

	/**
	 * This constructor skips the menu setup, so mMenu and txts stay null.
	 */
	public SelectDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectDialog(Context context, View contentView) {
		this(context, contentView, null);
	}

	public SelectDialog(Context context, View contentView, View.OnClickListener clickListener) {
		// The passed view is content only until setContentView replaces it with the inflated menu.
		super(contentView);
		mMenu = LayoutInflater.from(context).inflate(R.layout.dialog_select_type, null);
		setContentView(mMenu);// 设置弹出窗体的View
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		setFocusable(true);// 设置弹出窗体可点击
		setAnimationStyle(R.style.moreMenu_anim);
		// With a null listener the field stays null, and the text views get no click handler until
		// setClickListener.
		if (clickListener != null)
			this.clickListener = clickListener;
		// Listeners are bound to the four text views here, and again by setClickListener.
		initImg();
		initListener();
	}

	private void initImg() {
		txts = new TextView[IMG_COUNT];
		txts[0] = (TextView) mMenu.findViewById(R.id.offLine_puzzle_txt);
		txts[1] = (TextView) mMenu.findViewById(R.id.offLine_guess_txt);
		txts[2] = (TextView) mMenu.findViewById(R.id.offLine_question_txt);
		txts[3] = (TextView) mMenu.findViewById(R.id.offLine_all_txt);
		for (int i = 0; i < IMG_COUNT; i++) {
			// The four lookups repeat on each call, so setClickListener rebinds the same views.
			txts[i].setOnClickListener(clickListener);
		}
	}

	private void initListener() {
		mMenu.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismiss();
		// Consumes the touch and dismisses on its first event.
		return true;
	}

	/**
	 * Binds the four text views to this listener.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		initImg();
	}
}
