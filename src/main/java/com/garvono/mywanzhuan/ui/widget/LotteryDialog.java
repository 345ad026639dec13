/*
 * Wraps a full-screen Dialog around an inflated layout, fills its message view in show, and closes
 * on any touch of the layout.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class LotteryDialog implements View.OnTouchListener {
	private View v;
	private Dialog dialog;
	private TextView msg_txt;

	public LotteryDialog(Context context) {
		// A custom layout passed to the other constructor must contain a view with id hint_msg_txt
		// for show to set the text.
		this(context, R.layout.dialog_lottery_reward);
	}

	public LotteryDialog(Context context, int res) {
		v = LayoutInflater.from(context).inflate(res, null);
		v.setOnTouchListener(this);
		msg_txt = (TextView) v.findViewById(R.id.hint_msg_txt);
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void show(String msg) {
		msg_txt.setText(msg);
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dialog.dismiss();
		// Returns false, so the touch is not consumed; the first event already dismisses.
		return false;
	}
}
