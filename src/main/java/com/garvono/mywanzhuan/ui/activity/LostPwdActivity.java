/*
 * Lets a user reset a password with a phone number and a verification code. initView builds the
 * dialogs and gives the phone field to GetCodeDialog, which the verification link opens with the
 * current phone text. The change button validates the phone, a password of at least six characters
 * and the code, then posts them Des2-encoded as one "p" parameter. Result code C_02016 returns to
 * LoginActivity; any other result code shows the server message.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.user.NewPasswordParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.GetCodeDialog;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LostPwdActivity extends BaseActivity {
	private ImageButton back_img;
	private EditText uid_edt, pwd_edt, code_edt;
	private TextView get_code_txt;
	private Button change_btn;
	private GetCodeDialog getCodeDialog;
	private LoadingDialog loadingDialog;
	private HintDialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_pwd);
		openTransition(true);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Relies on initView having created getCodeDialog during onCreate; it runs before the base
		// teardown.
		getCodeDialog.closeReceiver();
		super.onDestroy();
	}

	private void initData() {
	}

	private void initView() {
		back_img = (ImageButton) findViewById(R.id.back_btn);
		uid_edt = (EditText) findViewById(R.id.lost_uid_edt);
		pwd_edt = (EditText) findViewById(R.id.lost_pwd_edt);
		code_edt = (EditText) findViewById(R.id.lost_verification_edt);
		change_btn = (Button) findViewById(R.id.lost_change_btn);
		get_code_txt = (TextView) findViewById(R.id.lost_get_verification_txt);
		loadingDialog = new LoadingDialog(this, "正在修改");
		hintDialog = new HintDialog(this);
		getCodeDialog = new GetCodeDialog(this);
		// The dialog is given the phone field itself, not a copy of its text.
		getCodeDialog.setLost_phone_edt(uid_edt);
	}

	private void initListener() {
		change_btn.setOnClickListener(this);
		get_code_txt.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler sees the click before the switch acts on it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.lost_get_verification_txt:
			// Passes the current phone text unchecked, so it may be empty here.
			getCodeDialog.show(uid_edt.getText().toString());
			break;
		case R.id.lost_change_btn:
			changePassword();
			break;
		}
	}

	private void changePassword() {
		// Checks run in order and only the first failure is reported; an empty phone with a short
		// password shows only the phone toast.
		if (uid_edt.getText().toString().isEmpty()) {
			showShortToast("手机号码不能为空");
		} else if (pwd_edt.getText().toString().isEmpty()) {
			showShortToast("密码不能为空");
		} else if (pwd_edt.getText().toString().length() < 6) {
			showShortToast("密码不能少于6位");
		} else if (code_edt.getText().toString().isEmpty()) {
			showShortToast("验证码不能为空");
		} else {
			NewPasswordParams npp = new NewPasswordParams();
			npp.setPhone(uid_edt.getText().toString());
			npp.setPassword(pwd_edt.getText().toString());
			npp.setVerifycode(code_edt.getText().toString());
			RequestParams params = new RequestParams();
			params.put("p", Des2.toDESParams(npp));
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					loadingDialog.show();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					loadingDialog.dismiss();
					hintDialog.setMessage("网络异常");
					hintDialog.show();
					// After the dialogs are shown, the stack trace is also printed.
					error.printStackTrace();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					loadingDialog.dismiss();
					GsonUtil gsonUtil = new GsonUtil();
					// The body is parsed before the status is checked, for every success callback.
					BaseEntity baseEntity = gsonUtil.getData(content, BaseEntity.class);
					if (statusCode == 200) {
						// Both branches toast the server message; only C_02016 also leaves this
						// screen.
						if (baseEntity.getResult_code().equals("C_02016")) {
							showShortToast(baseEntity.getMsg());
							// Opens a new LoginActivity and closes this one, so back does not
							// return here.
							openActivity(LoginActivity.class);
							finish();
						} else {
							showShortToast(baseEntity.getMsg());
						}
					}
				}
			};
			// Posts through the shared static AsyncHttpClientPost helper instead of a client owned
			// by this activity.
			AsyncHttpClientPost.post("http://api.app-server.example/User/set_forget_password_verifycode", params,
					responseHandler);
		}
	}

}
