/*
 * Shows a non-cancelable dialog with an animated image and a message, optionally counting down
 * three seconds and then closing itself. When the countdown is requested, a background thread
 * posts UPDATE once a second and then END to the handler, which changes the text and dismisses.
 * show starts the image animation, and dismiss stops it and notifies the CancelListener.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

@SuppressLint("HandlerLeak") public class LoadingDialog extends Dialog {
	private static final int UPDATE=1;
	private static final int END=2;
	private Context context;
	private View v;
	private ImageView pro_img;
	private TextView msg_txt;
	/**
	 * Seconds left, written by the countdown thread and read by the handler for the label.
	 */
	private int count;
	private CancelListener cancelListener;
	private UpdateDialog updateDialog;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The label shows 3, 2 and 1 a second apart, and END follows about three seconds after
			// the start.
			count=3;
			while (count > 0) {
				handler.sendEmptyMessage(UPDATE);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count--;
			}
			handler.sendEmptyMessage(END);
		}
	};
	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the dialog,
	 * so the view updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				msg_txt.setText("神操作"+count+"s");
				break;
			case END:
				// dismiss also runs the CancelListener, so a timed close reports onCancel before
				// countDownFinish.
				dismiss();
				if (updateDialog != null)
					updateDialog.countDownFinish();
				break;    
			}
		}
	};

	public LoadingDialog(Context context, String msg) {
		this(context, msg, false);
	}

	/**
	 * @param countDown
	 *            是否显示倒计时
	 */
	public LoadingDialog(Context context, String msg, boolean countDown) {
		super(context, R.style.loading_dialog);
		init(context, msg, countDown);
	}

	public void init(Context context, String msg, boolean countDown) {
		this.context = context;
		v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		pro_img = (ImageView) v.findViewById(R.id.loading_pro_img);
		msg_txt = (TextView) v.findViewById(R.id.loading_msg_txt);
		setCancelable(false);
		msg_txt.setText(msg);

		setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The countdown starts here at construction, not at show.
		if (countDown) {
			new Thread(runnable).start();
		}
	}

	@Override
	public void show() {
		pro_img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading));
		super.show();
	}

	@Override
	public void dismiss() {
		pro_img.clearAnimation();
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
		super.dismiss();
	}

	
	 
	public UpdateDialog getUpdateDialog() {
		return updateDialog;
	}

	public void setUpdateDialog(UpdateDialog updateDialog) {
		// A null argument keeps whichever listener is already set.
		if(updateDialog!=null)
		this.updateDialog = updateDialog;
	}
	

	public interface CancelListener {
		public void onCancel();
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	public interface UpdateDialog{
		public void countDownFinish();
	}
}
