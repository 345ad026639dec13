/*
 * A cancelable dialog that asks for a phone number and requests a password-reset verification
 * code. The constructor registers a CountDownReceiver bound to the handler. A click with a
 * non-empty number starts CountDownService, copies the number into an optional outside field and
 * posts the request. Countdown messages disable the button and show the seconds left (what 2, with
 * the count in arg1), then restore it (what 1). The receiver stays registered until closeReceiver
 * is called.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.broadcast.CountDownReceiver;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.user.LostPasswordGetCodeParams;
import com.garvono.mywanzhuan.service.CountDownService;
import com.garvono.mywanzhuan.utils.Des2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class GetCodeDialog implements View.OnClickListener {

	
	
	private Dialog dialog;
	private View v;
	private EditText phone_edt;
	private Button get_btn;
	private Context context;
	private CountDownReceiver countDownBroadcast;
	/**
	 * Optional outside field that receives the number on each click; it stays null unless
	 * setLost_phone_edt is called.
	 */
	private  EditText lost_phone_edt;
	public GetCodeDialog(Context context) {
		this.context = context;
		v = LayoutInflater.from(context).inflate(R.layout.dialog_get_code, null);
		
		phone_edt =(EditText) v.findViewById(R.id.get_code_uid_edt);
		get_btn = (Button) v.findViewById(R.id.get_code_sure_btn);
		get_btn.setOnClickListener(this);
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		countDownBroadcast = new CountDownReceiver(handler, context);
		countDownBroadcast.openReceiver();
	}
	
	public void show(String phone) {
		// phone must not be null; an empty string keeps whatever text the field already has.
		if (!phone.isEmpty()) {
			phone_edt.setText(phone);
		}
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				get_btn.setText("获取");
				get_btn.setEnabled(true);
				get_btn.setBackgroundResource(R.drawable.btn_cancel_back9);
				break;
			case 2:
				get_btn.setEnabled(false);
				get_btn.setBackgroundResource(R.drawable.register_btn_unable);
				// e.g. arg1 30 shows "30s重新发送".
				get_btn.setText(m.arg1+"s重新发送");
				break;
			}
		}
	};


	@Override
	public void onClick(View v) {

		if(phone_edt.getText().toString().isEmpty()){
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The countdown starts before the request is sent, and it runs whatever the server
			// later answers.
			context.startService(new Intent(context,CountDownService.class));
			if(lost_phone_edt!=null){
				lost_phone_edt.setText(phone_edt.getText());
			}
			
			getCode();
		}
	
	}
	//关闭广播
	public void closeReceiver(){
		countDownBroadcast.closeReceiver();
	}
	public void setLost_phone_edt(EditText lost_phone_edt) {
		this.lost_phone_edt = lost_phone_edt;
	}
	
	private void getCode(){
		LostPasswordGetCodeParams lpgcp = new  LostPasswordGetCodeParams();
		lpgcp.setPhone(phone_edt.getText().toString());
		RequestParams params = new RequestParams();
		// The phone number travels only inside the single "p" field that Des2 builds.
		params.put("p", Des2.toDESParams(lpgcp));
		AsyncHttpClientPost.post("http://api.example/User/get_forget_password_verifycode", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String responseBody) {
				Toast.makeText(context, "请稍后", Toast.LENGTH_SHORT).show();
				System.out.println(responseBody);
				super.onSuccess(statusCode, responseBody);
			}
			
		});
	}
	
}
