/*
 * Second registration step: it shows the phone number from the RegisterInfo extra and lets the
 * user request an SMS code and check it against the server. A CountDownReceiver opened in initData
 * feeds the handler. The handler disables the resend button with a seconds countdown (what 2) and
 * re-enables it (what 1). The receiver is closed in onDestroy. getVerification posts the full
 * registration data and, on result C_02004, starts CountDownService. checkVerification posts the
 * phone and code and, on C_02009, closes this screen and the registration screen, then opens
 * LoginActivity with the phone.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.broadcast.CountDownReceiver;
import com.garvono.mywanzhuan.entity.RegisterInfo;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.user.CheckVerifycodeParams;
import com.garvono.mywanzhuan.net.params.user.RegisterParams;
import com.garvono.mywanzhuan.service.CountDownService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 核对验证码
 * 
 */
public class CheckActivity extends BaseActivity {

	/** 传给登录界面的注册手机号的键 */
	public static final String REGISTER_PHONE = "registerphone";
	public static final String FIRST_CHECK = "fristcheck";

	/**
	 * Built with handler in initData; the handler field already exists then, because field
	 * initialisers run before onCreate.
	 */
	private CountDownReceiver cdb;

	private EditText verification_edt;
	private Button get_verification_btn, check_verification_btn;
	private ImageButton back_btn;
	private TextView phoneNum_txt;

	/**
	 * Carries the phone, nickname, password, client id and referral code from the previous screen;
	 * set in initData and read by every request.
	 */
	private RegisterInfo registerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		openTransition(true);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Pairs with openReceiver in initData, so no countdown messages are handled once the
		// activity is gone.
		cdb.closeReceiver();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		cdb = new CountDownReceiver(handler, this);
		cdb.openReceiver();
		// The launcher must pass the RegisterInfo under the key "phone", because initView reads
		// its phone right away.
		registerInfo = getIntent().getExtras().getParcelable("phone");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		verification_edt = (EditText) findViewById(R.id.register_verification_edt);
		get_verification_btn = (Button) findViewById(R.id.register_get_verification_btn);
		check_verification_btn = (Button) findViewById(R.id.register_check_verification_btn);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		phoneNum_txt = (TextView) findViewById(R.id.register_phone);
		phoneNum_txt.setText("已向" + registerInfo.getPhone() + "发送短信");
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		get_verification_btn.setOnClickListener(this);
		check_verification_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.register_get_verification_btn:
			getVerification(v);
			break;
		case R.id.register_check_verification_btn:
			checkVerification(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 核对验证码
	 * 
	 * @param v
	 */
	private void checkVerification(View v) {
		// An empty code only shows a toast, and nothing is sent.
		if (verification_edt.getText().toString().equals("")) {
			showShortToast("验证码不能为空");
		} else {
			// The check request is sent only while the button is enabled.
			if (v.isEnabled()) {
				CheckVerifycodeParams cvp = new CheckVerifycodeParams();
				cvp.setPhone(registerInfo.getPhone());
				cvp.setVerifycode(verification_edt.getText().toString());

				RequestParams params = new RequestParams();
				params.put("p", Des2.toDESParams(cvp));

				AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
					LoadingDialog loading = new LoadingDialog(
							CheckActivity.this, "等一下，亲");
					HintDialog hintDialog = new HintDialog(CheckActivity.this,
							null);

					@Override
					public void onStart() {
						loading.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						loading.dismiss();
						if (statusCode == 200) {

							GsonUtil gu = new GsonUtil();
							BaseEntity baseEntity = gu.getData(content,
									BaseEntity.class);

							// Only C_02009 moves on to login; any other code shows the server's
							// msg text.
							if (baseEntity.getResult_code().equals("C_02009")) {
								// 验证成功
								toLogin();

							} else {
								showShortToast(baseEntity.getMsg());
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

				AsyncHttpClientPost.post("http://api-4.rewards-backend.example/User/regist_check_verify_code",
						params, responseHandler);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// what 2 carries the remaining seconds in arg1, so arg1 45 shows "45s重新发送" on a
			// disabled button; what 1 restores the label and enables the button.
			switch (msg.what) {
			case 1:
				get_verification_btn.setText("获取验证码");
				get_verification_btn.setEnabled(true);
				get_verification_btn.setBackgroundResource(R.drawable.btn_cancel_back9);
				break;
			case 2:
				get_verification_btn.setEnabled(false);
				get_verification_btn.setBackgroundResource(R.drawable.register_btn_unable);
				get_verification_btn.setText(msg.arg1 + "s重新发送");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	private void getVerification(View v) {
		// The handler disables this button while the countdown runs, so this check blocks a resend
		// until what 1 arrives.
		if (v.isEnabled()) {
			// The full registration data is sent to request the code, not only the phone.
			RegisterParams rp = new RegisterParams();
			rp.setClientid(registerInfo.getClientid());
			rp.setNickname(registerInfo.getNickname());
			rp.setPassword(registerInfo.getPassword());
			rp.setPhone(registerInfo.getPhone());
			rp.setReferralcode(registerInfo.getReferralcode());

			RequestParams params = new RequestParams();
			params.put("p", Des2.toDESParams(rp));

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				LoadingDialog loading = new LoadingDialog(CheckActivity.this,
						"等一下，亲");
				HintDialog hintDialog = new HintDialog(CheckActivity.this, null);

				@Override
				public void onStart() {
					loading.show();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					loading.dismiss();
					if (statusCode == 200) {
						System.out.println(content);
						GsonUtil gsonUtil = new GsonUtil();
						BaseEntity baseEntity = gsonUtil.getData(content,
								BaseEntity.class);

						if (baseEntity.getResult_code().equals("C_02004")) {
							// The countdown starts only after the server accepts the request; a
							// rejected request leaves the button enabled.
							startService(new Intent(CheckActivity.this,
									CountDownService.class));
							showShortToast("正在获取，请稍后");
						} else {
							showShortToast("获取失败，请稍后");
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
			AsyncHttpClientPost.post("http://api-4.rewards-backend.example/User/regist_get_verify_code",
					params, responseHandler);

		}
	}

	/**
	 * 转回登录界面
	 */
	private void toLogin() {
		Bundle bundle = new Bundle();
		// The phone is passed on to LoginActivity under REGISTER_PHONE.
		bundle.putString(REGISTER_PHONE, registerInfo.getPhone());

		((Activity) Constant.App.getActivityMap().get(
				RegisterActivity.class.getName())).finish();
		// RegisterActivity is looked up in the app's activity map, finished, and its entry
		// removed, so the map no longer refers to the closed screen.
		Constant.App.getActivityMap().remove(RegisterActivity.class.getName());
		// This screen finishes before LoginActivity opens, so pressing back from login does not
		// return to the code check.
		finish();
		openActivity(LoginActivity.class, bundle);
	}
}
