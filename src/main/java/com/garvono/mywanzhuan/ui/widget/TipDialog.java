/*
 * Shows a non-cancelable tip dialog whose confirm button stays disabled during a countdown. The
 * constructor posts INIT, which fills the tip text and disables the button. show starts a thread
 * that posts COUNT_DOWN once a second and then FINISH, and the handler, on the thread that built
 * the dialog, relabels the button and finally enables it. A click closes the dialog and drops its
 * references.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;

public class TipDialog implements View.OnClickListener {
	private static final int INIT=1;
	private static final int FINISH=2;
	private static final int COUNT_DOWN=3;
	private View v;
	private Dialog dialog;
	private TextView msg_txt;
	private Button sure_btn;
	
	private Runnable countDownRunnable=new Runnable() {
		@Override
		public void run() {
			// count is lowered before sending, so the labels read 14 down to 0 over about 15
			// seconds before FINISH.
			int count=15;
			while(count>0){
				count--;
				Message message=handler.obtainMessage();
				message.what=COUNT_DOWN;
				message.arg1=count;
				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(FINISH);
		}
	};
	
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				sure_btn.setEnabled(false);
				msg_txt.setText("1、任务玩币兑换率：1元=10000玩币\n2、申请兑换打款为工作日21点前\n3、多盟、有米任务更新多为晚上12点，赚更多可以关注\n4、下载完APP完成任务，不要立即删除，每天可以签到赚钱\n5、交流qq群：100000001 客服qq：100000002");
				sure_btn.setBackgroundResource(R.drawable.register_btn_unable);
				break;
			case COUNT_DOWN:
				sure_btn.setText("等等"+msg.arg1+"s");
				break;	
			case FINISH:
				sure_btn.setEnabled(true);
				sure_btn.setText("GO");
				sure_btn.setBackgroundResource(R.drawable.btn_cancel_back9);
				break;
			}
		}
	}; 
	
	
	/**
	 * 构造器
	 */
	public TipDialog(Context context) {
		v = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
		dialog = new Dialog(context, R.style.tip_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		msg_txt = (TextView) v.findViewById(R.id.tip_msg_txt);
		sure_btn=(Button) v.findViewById(R.id.tip_sure_btn);
		sure_btn.setOnClickListener(this);
		// Handled when the looper reaches the message, so the text and disabled state are applied
		// after the constructor returns.
		handler.sendEmptyMessage(INIT);
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		// Each call starts another countdown thread.
		new Thread(countDownRunnable).start();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The button is disabled until FINISH, so this runs only after the countdown. Afterwards
		// dialog is null, and show must not be called again.
		dialog.dismiss();
		dialog=null;
		msg_txt=null;
		sure_btn=null;
	}
}
