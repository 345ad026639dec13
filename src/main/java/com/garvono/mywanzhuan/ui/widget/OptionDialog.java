/*
 * Builds a non-cancelable two-button confirmation dialog from a layout. Callers set the message
 * and each button's text and click handler, then call show and dismiss themselves.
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

public class OptionDialog {
	private View v;
	private Dialog dialog;
	private TextView msg_txt;
	private Button exit_btn;
	private Button cancel_btn;

	public OptionDialog(Context context) {
		v = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
		exit_btn = (Button) v.findViewById(R.id.exit_exit_btn);
		cancel_btn = (Button) v.findViewById(R.id.exit_cancel_btn);
		msg_txt = (TextView) v.findViewById(R.id.exit_message_txt);
		// Default exit prompt, which setMsg can replace.
		msg_txt.setText("确定要退出吗，亲？");
		dialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot close it, so one of the button listeners has to call dismiss.
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	public void setButtonOne(View.OnClickListener exitListener, String msg) {
		// A null text keeps the layout's label while the listener, which may also be null, is
		// still set.
		if (msg != null)
			exit_btn.setText(msg);
		exit_btn.setOnClickListener(exitListener);
	}

	public void setButtonTwo(View.OnClickListener cancelListener, String msg) {
		if (msg != null)
			cancel_btn.setText(msg);
		cancel_btn.setOnClickListener(cancelListener);
	}

	public void setMsg(String msg) {
		if (msg != null)
			msg_txt.setText(msg);
	}
}
