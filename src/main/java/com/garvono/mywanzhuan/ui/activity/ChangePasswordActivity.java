/*
 * Lets a logged-in user change their password. The confirm button plays an animation whose start
 * triggers changePassword. That method checks the three fields, packs them with the token and
 * phone from Constant.User into ChangePasswordParams, encrypts them with Des2 into a single "p"
 * parameter and posts it. When the reply has the expected result code, dismissing the hint dialog
 * logs the user out: it deletes the stored user, removes autologin, opens LoginActivity and
 * finishes both the registered MainActivity and this activity.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.user.ChangePasswordParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ChangePasswordActivity extends BaseActivity {

	private ImageView back_img;
	private TextView commit_txt;

	private EditText old_txt;
	private EditText new_txt;
	private EditText confirm_txt;

	private SharedPreferencesHelper sph;
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initData();
		initView();
		initListener();
	}

	private void initData() {
		sph = new SharedPreferencesHelper(this);
		dbManager = DBManager.getInstance(this);
	}

	private void initView() {
		old_txt = (EditText) findViewById(R.id.change_pwd_old_edt);
		new_txt = (EditText) findViewById(R.id.change_pwd_new_edt);
		confirm_txt = (EditText) findViewById(R.id.change_pwd_confirm_edt);
		back_img = (ImageView) findViewById(R.id.change_password_back_img);
		commit_txt = (TextView) findViewById(R.id.change_password_sure_txt);
	}

	private void initListener() {
		back_img.setOnClickListener(this);
		commit_txt.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		sph.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the click is dispatched by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_password_back_img:
			finish();
			break;

		case R.id.change_password_sure_txt:
			commit();
			break;
		}
	}

	private void commit() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.sure2);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The request is sent as the animation starts, not after it ends.
				changePassword();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		commit_txt.startAnimation(animation);
	}

	private void changePassword() {
		// Checks run in order and stop at the first empty field, so only one toast is shown per
		// press.
		if (old_txt.getText().toString().isEmpty()) {
			showShortToast("密码不能为空");
		} else if (new_txt.getText().toString().isEmpty()) {
			showShortToast("新密码不能为空");
		} else if (confirm_txt.getText().toString().isEmpty()) {
			showShortToast("确认密码不能为空");
		} else {
			ChangePasswordParams cpp = new ChangePasswordParams();
			cpp.setToken(Constant.User.getToken());
			cpp.setPassword(old_txt.getText().toString());
			cpp.setConfirmpassword(confirm_txt.getText().toString());
			cpp.setNewpassword(new_txt.getText().toString());
			cpp.setPhone(Constant.User.getPhone());

			RequestParams params = new RequestParams();
			// The whole params object travels encrypted as the single "p" value.
			params.put("p", Des2.toDESParams(cpp));

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				// Both dialogs are created once per request, when the handler is built, and are
				// shared by its callbacks.
				HintDialog hintDialog = new HintDialog(
						ChangePasswordActivity.this, null);
				LoadingDialog loadingDialog = new LoadingDialog(
						ChangePasswordActivity.this, "正在加载");

				@Override
				public void onStart() {
					loadingDialog.show();
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					loadingDialog.dismiss();
					GsonUtil gu = new GsonUtil();
					// The body is parsed before the status is checked; only the 200 branch reads
					// the result.
					BaseEntity baseEntity = gu.getData(content,
							BaseEntity.class);
					if (statusCode == 200) {
						System.out.println(content);
						// Only this exact result code leads to the logout dialog; any other code
						// shows the failure toast.
						if (baseEntity.getResult_code().equals("C_02016")) {
							hintDialog.setMessage(baseEntity.getMsg());
							hintDialog.setClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dbManager.deleteUser();
									// Removing autologin together with the stored user keeps the
									// old credentials from being reused on the next launch.
									sph.remove("autologin");
									hintDialog.dismiss();
									openActivity(LoginActivity.class);
									((Activity) Constant.App
											.getActivityMap()
											.get(MainActivity.class.getName()))
											.finish();
									// MainActivity is found in the Constant.App activity map by
									// class name, finished, and then removed so the map no longer
									// holds it.
									Constant.App.getActivityMap().remove(
											MainActivity.class.getName());
									finish();
								}
							});
							hintDialog.show();
						} else {
							showShortToast("修改失败");
						}

					} else if (statusCode == 408) {
						hintDialog.setMessage("网络超时");
						hintDialog.show();
					}
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Transport failures close the loading dialog and show a network error hint
					// instead of parsing a reply.
					loadingDialog.dismiss();
					hintDialog.setMessage("网络异常？");
					hintDialog.show();
					super.onFailure(error, content);
				}
			};
			AsyncHttpClientPost.post("http://api.example/User/modifypassword",
					params, responseHandler);
		}
	}
}
