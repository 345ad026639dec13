/*
 * Runs the registration screen: it checks the phone, password and nickname fields and posts them
 * as one Des2-encoded parameter. If the server accepts, it opens CheckActivity with the submitted
 * data and starts CountDownService. A CountDownReceiver, opened in initData and closed in
 * onDestroy, drives the button text through the handler with countdown messages. A bundled raw
 * resource can prefill the referral code and hide or show its row.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.broadcast.CountDownReceiver;
import com.garvono.mywanzhuan.entity.RegisterInfo;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.user.RegisterParams;
import com.garvono.mywanzhuan.service.CountDownService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.garvono.mywanzhuan.utils.WifiUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class RegisterActivity extends BaseActivity {

	private ImageButton back_btn;
	private Button register_btn;
	private TextView uid_edt, pwd_edt, nickname_edt, referral_code_edt;
	private LinearLayout referral_code_layout;//推荐人布局
	/**
	 * Snapshot of the submitted form, rebuilt on every register() call and parcelled to
	 * CheckActivity under PHONE when the server accepts the request.
	 */
	private RegisterInfo registerInfo;
	// 短信广播相关
	public static final String PHONE = "phone";// 手机号广播
	public static final int UPDATE_SECONDS = 11;// 重新获取验证码
	/**
	 * Receives this activity's handler and drives it with the countdown messages handled below; it
	 * must be opened before use and closed on destroy.
	 */
	private CountDownReceiver cdb;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 倒计时完毕
				register_btn.setText("获取验证码");
				register_btn.setEnabled(true);
				register_btn.setBackgroundResource(R.drawable.login_btn_click_state);
				break;

			case 2:// 倒计时
				register_btn.setEnabled(false);
				register_btn.setBackgroundResource(R.drawable.register_btn_unable);
				register_btn.setText(msg.arg1 + "s重新发送");
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the app-wide activity map under its class name.
		Constant.App.getActivityMap().put(getClass().getName(), this);// 添加到map集合
		setContentView(R.layout.activity_register);
		openTransition(true);
		initData();
		initView();
		initListener();
	}

	/**
	 * 关闭广播
	 */
	@Override
	protected void onDestroy() {
		// Pairs with openReceiver in initData; onCreate always runs initData, so cdb is set by the
		// time this runs.
		cdb.closeReceiver();
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		cdb = new CountDownReceiver(handler, this);
		cdb.openReceiver();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		uid_edt = (TextView) findViewById(R.id.register_uid_edt);
		pwd_edt = (TextView) findViewById(R.id.register_pwd_edt);
		nickname_edt = (TextView) findViewById(R.id.register_nickname_edt);
		referral_code_edt = (TextView) findViewById(R.id.register_referral_code_edt);
		referral_code_layout = (LinearLayout) findViewById(R.id.register_referral_code_layout);
		  InputStream in;
		try {
		          in = getResources().openRawResource(R.raw.code);  
		          // available() is taken as the full resource length, and a single read() fills
		          // the buffer.
		          int length = in.available();     //获取文件的字节数  
		          byte[] buffer = new byte[length];   //创建byte数组  
		          in.read(buffer);     //将文件中的数据读到byte数组中  
		         String res = EncodingUtils.getString(buffer,"UTF-8");  
		         if(res != null) {
		           if(res.isEmpty()) {
		        	   referral_code_edt.setHint("推荐码(选填)");
		           } else {
		        	   String[] str = res.split(",");
		        	   if(Integer.parseInt(str[1])==0) {
		        		   referral_code_layout.setVisibility(View.GONE);
		        	   } else {
		        		   referral_code_layout.setVisibility(View.VISIBLE);
		        	   }
		        	   referral_code_edt.setText(str[0]);
		           }
		         }
		        in.close();  
		     }catch (Exception e){  
		          e.printStackTrace();  
		     } 
		
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		register_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:

			finish();

			break;

		case R.id.register_btn:

			register();

			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {

		registerInfo = new RegisterInfo();
		// Checks run in order, and only the first failure shows a toast; no request is sent unless
		// all pass. A five-character password such as 12345 fails the length check.
		if (uid_edt.getText().toString().isEmpty()) {

			showShortToast("手机号不能为空");

		} else if (pwd_edt.getText().toString().isEmpty()) {

			showShortToast("密码不能为空");
		} else if (pwd_edt.getText().length() < 6) {

			showShortToast("密码不能少于6位");
		} else if (nickname_edt.getText().toString().isEmpty()) {

			showShortToast("昵称不能为空");
		} else {

			RegisterParams rp = new RegisterParams();
			rp.setPhone(uid_edt.getText().toString());
			rp.setPassword(pwd_edt.getText().toString());
			rp.setNickname(nickname_edt.getText().toString());
			// The client id is the Wi-Fi MAC as reported by WifiUtil.
			rp.setClientid(WifiUtil.getWifiMac(RegisterActivity.this));
			rp.setReferralcode(referral_code_edt.getText().toString());
			RequestParams params = new RequestParams();
			// All fields travel in the single parameter p, which is the Des2 encoding of the
			// params object.
			params.put("p", Des2.toDESParams(rp));
			// The same values go into registerInfo, so CheckActivity receives exactly what was
			// submitted.
			registerInfo.setPhone(uid_edt.getText().toString());
			registerInfo.setPassword(pwd_edt.getText().toString());
			registerInfo
					.setClientid(WifiUtil.getWifiMac(RegisterActivity.this));
			registerInfo.setNickname(nickname_edt.getText().toString());
			registerInfo.setReferralcode(referral_code_edt.getText().toString());

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

				LoadingDialog loading = new LoadingDialog(RegisterActivity.this, "等一下，亲");
				HintDialog hintDialog = new HintDialog(RegisterActivity.this, null);

				@Override
				public void onStart() {

					loading.show();
				}

				@Override
				public void onSuccess(int statusCode, String responseBody) {

					loading.dismiss();
					// Only status 200 is parsed. Status 408 shows a timeout hint, and any other
					// status just closes the loading dialog.
					if (statusCode == 200) {

						GsonUtil gu = new GsonUtil();
						BaseEntity baseEntity = gu.getData(responseBody, BaseEntity.class);
						showShortToast(baseEntity.getMsg());
						// Only result code C_02004 moves on: it opens CheckActivity, starts the
						// countdown service and dismisses the hint dialog. Every other result only
						// shows the server's message.
						if (baseEntity.getResult_code().equals(
								"C_02004")) {

							System.out.println("跳转！");
							Bundle bundle = new Bundle();
							bundle.putParcelable(PHONE, registerInfo);
							openActivity(CheckActivity.class, bundle);
							startService(new Intent(RegisterActivity.this,
									CountDownService.class));// 开启倒计时服务
							onStop(hintDialog);
						}

					} else if (statusCode == 408) {

						hintDialog.setMessage("网络超时");
						hintDialog.show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {

					hintDialog.setMessage("网络异常？");
					loading.dismiss();
					hintDialog.show();
				}
			};

			AsyncHttpClientPost
					.post("http://api.app.example/User/regist_get_verify_code", params, responseHandler);
		}
	}

	/**
	 * 停止
	 */
	protected void onStop(HintDialog hintDialog) {

		if (hintDialog != null) {

			hintDialog.dismiss();
		}
	}

}
