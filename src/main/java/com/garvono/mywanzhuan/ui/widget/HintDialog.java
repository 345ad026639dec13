/*
 * A non-cancelable message dialog with one button that closes it by default. setClickListener
 * replaces that button's listener. After that, the button closes the dialog only if the new
 * listener calls dismiss.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class HintDialog implements android.view.View.OnClickListener {

	private Dialog dialog;
	private View v;
	private Button sure_btn;
	private TextView msg_txt;
	private View.OnClickListener clickListener;

	public HintDialog(Context context) {
		// With a null message, the text from the layout stays.
		this(context, null);
	}

	public HintDialog(Context context, String msg) {
		v = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		msg_txt = (TextView) v.findViewById(R.id.hint_msg_btn);
		sure_btn = (Button) v.findViewById(R.id.hint_sure_btn);
		sure_btn.setOnClickListener(this);
		if (msg != null) {
			msg_txt.setText(msg);
		}
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Reached only while this object is still the button's listener.
		dialog.dismiss();
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	public void setMessage(String msg){
		msg_txt.setText(msg);
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * The new listener fully replaces the default one.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		sure_btn.setOnClickListener(clickListener);
	}
}
