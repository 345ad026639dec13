/*
 * Runs the login screen: onCreate sets up the database, preference and HTTP helpers, may show an
 * upgrade prompt, starts the push service when no push binding is stored, and then fills the phone
 * field. Clicking login checks both fields and posts phone and password as one Des2-encoded
 * parameter. Only the result code C_02011 stores the user data in Constant.User, the database and
 * preferences, opens MainActivity and finishes this screen. The other two links open the password
 * recovery and registration screens.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.UserInfo;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.net.params.user.LoginParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.DownloadDialog;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.ui.widget.OptionDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.garvono.mywanzhuan.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	private DBManager dbManager;
	private SharedPreferencesHelper sph;
	private AsyncHttpClient client;
	private EditText uid_edt, pwd_edt;
	private Button login_btn;
	private TextView register_txt, lost_pwd_txt;
	private GsonUtil gsonUtil;
	/**
	 * Preference key for the last phone that logged in successfully; initView reads it back to
	 * prefill the phone field.
	 */
	private final String USER_ID = "userid";
	/**
	 * Public so the same preference keys can be used outside this class; AUTO_LOGIN is set to true
	 * after each successful login.
	 */
	public static final String FIRST_LAUNCHER = "fristlauncher", AUTO_LOGIN = "autologin";
	private OptionDialog optionDialog;
	private LoadingDialog loading;
	/**
	 * Comes from the "registerphone" extra; it is null when there are no extras or that key is
	 * absent.
	 */
	private String registerPhone;
	/**
	 * Stored push binding, checked for the user_id and channel_id keys.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in the shared activity map, keyed by its class name.
		Constant.App.getActivityMap().put(getClass().getName(), this);
		setContentView(R.layout.activity_login);
		openTransition(false);
		openExitDialog(true);
		// initData must run before initView, because initView reads sph and registerPhone, which
		// initData sets.
		initData();
		initView();
		initListener();
	}

	private void initData() {
		dbManager = DBManager.getInstance(this);
		sph = new SharedPreferencesHelper(this);
		client = new AsyncHttpClient();
		gsonUtil = new GsonUtil();
		autoUpgrade();
		// Any extras at all trigger the registration toast, even when "registerphone" is missing.
		if (getIntent().getExtras() != null) {
			registerPhone = getIntent().getExtras().getString("registerphone", null);
			showShortToast("注册成功");
		}
		map = dbManager.queryPushInfo();
		// The push service starts if either id is missing; every login attempt starts it again in
		// onStart anyway.
		if (map.get("user_id") == null || map.get("channel_id") == null) {
			initPushManager();
		}
	}

	private void initView() {
		loading = new LoadingDialog(this, "等一下，亲");
		login_btn = (Button) findViewById(R.id.login_btn);
		uid_edt = (EditText) findViewById(R.id.login_uid_edt);
		pwd_edt = (EditText) findViewById(R.id.login_pwd_edt);
		register_txt = (TextView) findViewById(R.id.login_to_register_txt);
		lost_pwd_txt = (TextView) findViewById(R.id.login_lost_pwd_txt);
		if (sph.getString(USER_ID) != null && !sph.getString(USER_ID).isEmpty()) {
			uid_edt.setText(sph.getString(USER_ID));
		}
		// Runs after the saved-phone check, so a phone just registered overrides the one stored in
		// preferences.
		if (registerPhone != null) {
			uid_edt.setText(registerPhone);
		}
		// With false, the fields are left as they are.
		myDebug(false);
	}

	private void initListener() {
		login_btn.setOnClickListener(this);
		register_txt.setOnClickListener(this);
		lost_pwd_txt.setOnClickListener(this);
	}

	private void autoUpgrade() {
		if (Constant.App.isAllowUpgrade()) {
			showShortToast("当前有可更新版本，需要您更新到新版本后才可继续操作");
			initOptionDialog();
			// The flag is cleared once the prompt is shown, so the prompt appears only once until
			// Constant.App sets it again.
			Constant.App.setAllowUpgrade(false);
		}
	}

	/**
	 * 1.客户端上传 手机号码，存储用户信息 2.服务器产生Token 3.客户端进入App
	 */
	private void login() {
		// Only a completely empty field is rejected; whitespace passes through to the server.
		if (uid_edt.getText().toString().equals("")) {
			showShortToast("手机号不能为空");
		} else if (pwd_edt.getText().toString().equals("")) {
			showShortToast("密码不能为空");
		} else {
			LoginParams lp = new LoginParams();
			lp.setPhone(uid_edt.getText().toString());
			lp.setPassword(pwd_edt.getText().toString());
			RequestParams params = new RequestParams();
			// Both values are packed into LoginParams and sent encoded as a single "p" parameter.
			params.put("p", Des2.toDESParams(lp));
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				// Each request builds its own hint dialog for timeout and failure messages.
				private HintDialog hintDialog = new HintDialog(LoginActivity.this, null);

				@Override
				public void onStart() {
					loading.show();
					initPushManager();
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("login code:"+statusCode);
					loading.dismiss();
					// Only 200 and 408 are handled; any other status just dismisses the loading
					// dialog.
					if (statusCode == 200) {
						UserInfo info = gsonUtil.getData(content, UserInfo.class);
						// Login continues only when userException returns false for the parsed
						// info.
						if (!ServerException.getInstance().userException(info, LoginActivity.this)) {
							// Any result code other than C_02011 only shows the server's message
							// and stays on this screen.
							if (info.getResult_code().equals("C_02011")) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("userinfo", info);
								Constant.User.setToken(info.getToken());
								Constant.User.setPhone(uid_edt.getText().toString());
								Constant.User.setQq(info.getQq());
								Constant.User.setAlipay(info.getAlipay());
								Constant.User.setReferralcode(info.getReferralcode());
								Constant.User.setLevel(info.getLevel());
								ContentValues cv = new ContentValues();
								cv.put("token", info.getToken());
								cv.put("task", info.getNewbie_task());
								dbManager.insertUser(cv);
								sph.putString(USER_ID, uid_edt.getText().toString());
								sph.putBoolean(AUTO_LOGIN, true);
								// MainActivity receives the full UserInfo as a parcelable under
								// "userinfo".
								openActivity(MainActivity.class, bundle);
								finish();
							} else {
								showShortToast(info.getMsg());
							}
						}
					}else if(statusCode==408){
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
			client.post("http://api.app-server.example/User/login", params, responseHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_lost_pwd_txt:
			openActivity(LostPwdActivity.class);
			break;
		case R.id.login_to_register_txt:
			openActivity(RegisterActivity.class);
			break;
		}
		// The base class also gets every click, after the switch has handled it.
		super.onClick(v);
	}

	private void myDebug(boolean b) {
		if (b) {
			uid_edt.setText("13800000000");
			pwd_edt.setText("<password>");
		}
	}

	/**
	 * Cancel finishes this activity, so the user cannot log in without updating; update opens a
	 * DownloadDialog for Constant.App.getAddress().
	 */
	private void initOptionDialog() {
		optionDialog = new OptionDialog(this);
		if (Constant.App.getLOG() == null) {
			optionDialog.setMsg("检测到新版本，立即更新吗");
		} else {
			// The release log, when present, is added after a blank line.
			optionDialog.setMsg("检测到新版本，立即更新吗\n\n" + Constant.App.getLOG());
		}
		optionDialog.setButtonOne(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
				finish();
			}
		}, "取消");
		optionDialog.setButtonTwo(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
				final DownloadDialog downloadDialog = new DownloadDialog(LoginActivity.this, Constant.App.getAddress());
				downloadDialog.setDownloadListener(new DownloadDialog.DownloadListener() {
					@Override
					public void onTaskComplete() {
						finish();
					}

					@Override
					public void onNotSDcard() {
						// With no SD card the download dialog closes and the option dialog
						// returns, so the user can retry or cancel.
						showShortToast("未检测到SDcard");
						downloadDialog.dismiss();
						optionDialog.show();
					}
				});
				downloadDialog.show(false);
			}
		}, "立即更新");
		optionDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Preferences are closed before the base class tears down.
		sph.close();
		super.onDestroy();
	}

	private void initPushManager() {
		System.out.println("获取百度推送信息！");
		// login type 0: bind to the push service with the API key from the manifest
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(getApplicationContext(), "api_key"));
	}
}
