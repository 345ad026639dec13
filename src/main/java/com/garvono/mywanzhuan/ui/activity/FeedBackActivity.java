/*
 * Collects the user's feedback text and posts it to the server. onCreate inflates the layout and
 * wires the back image and the submit button to the inherited onClick. It also toggles the soft
 * keyboard so typing can start at once. Pressing submit plays the sure animation on the button,
 * and sendFeed runs only when that animation ends. sendFeed checks the text, puts the content and
 * the current user's token into OpinionParams, encrypts them with Des2 and posts them
 * asynchronously. The response handler owns its own loading and hint dialogs and decides whether
 * the screen closes.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.other.OpinionParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.widget.HintDialog;
import com.garvono.mywanzhuan.ui.widget.LoadingDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private View contentView;
	/**
	 * Declared as TextView but holds the EditText from the layout; only getText is used, so the
	 * wider type is enough.
	 */
	private TextView feed_back_txt;
	private Button sure_btn;
	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_feed_back, null);
		setContentView(contentView);

		// 初始化控件
		initView();
		// 初始化监听事件
		initListener();
		// 显示输入法
		showInput();
	}

	/** 初始化控件 **/
	private void initView() {
		back_img = (ImageView) findViewById(R.id.feed_back_back_img);
		sure_btn = (Button) findViewById(R.id.feed_back_sure_btn);
		feed_back_txt = (EditText) findViewById(R.id.feed_send_edt);
	}

	/** 初始化监听事件 **/
	private void initListener() {
		back_img.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
	}

	/** 显示输入法 **/
	private void showInput() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first, before the ids are dispatched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feed_back_back_img:
			FeedBackActivity.this.finish();
			break;
		case R.id.feed_back_sure_btn:
			commit();
			break;
		default:
			break;
		}
	}

	/** 提交 **/
	private void commit() {
		// The request is not sent directly on tap; it is chained to onAnimationEnd so the button
		// animation finishes before validation and posting begin.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.sure);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sendFeed();
			}
		});
		sure_btn.startAnimation(anim);
	}

	/** 发送反馈 **/
	private void sendFeed() {
		// Empty input gets its own message before the range check. For example, "" shows the empty
		// message, while a 5-character text shows the 10-300 message.
		if (feed_back_txt.getText().toString().equals("")) {
			showShortToast("内容不能为空");
		} else {
			// Length counts Java chars, so 10 Chinese characters already meet the minimum.
			if (feed_back_txt.getText().toString().length() < 10
					|| feed_back_txt.getText().toString().length() > 300) {
				showShortToast("输入内容为10-300个字符");
			} else {
				// 设置提交参数
				OpinionParams op = new OpinionParams();// 反馈参数
				op.setContent(feed_back_txt.getText().toString());// 内容
				op.setToken(Constant.User.getToken());// 操作码
				RequestParams params = new RequestParams();// 请求参数
				// The whole parameter object travels encrypted in a single form field named "p".
				params.put("p", Des2.toDESParams(op));// 加密后的参数
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
					// Both dialogs are created with the handler, so each submission gets a fresh
					// pair bound to this activity.
					private LoadingDialog loading = new LoadingDialog(
							FeedBackActivity.this, "等一下，亲");
					private HintDialog hintDialog = new HintDialog(
							FeedBackActivity.this, null);

					@Override
					public void onStart() {
						loading.show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						loading.dismiss();
						// On 200 the body is printed and parsed into BaseEntity. The thanks toast
						// appears only for result code "C_01309", but the activity finishes
						// whatever the code is.
						if (statusCode == 200) {
							System.out.println(content);
							GsonUtil gu = new GsonUtil();
							BaseEntity info = gu.getData(content,
									BaseEntity.class);
							if (info.getResult_code().equals("C_01309")) {
								showShortToast("谢谢您的反馈！");
							}
							FeedBackActivity.this.finish();
						} else if (statusCode == 408) {
							hintDialog.setMessage("网络超时");
							hintDialog.show();
							FeedBackActivity.this.finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure the activity stays open, so the typed text remains and the
						// user can submit again.
						hintDialog.setMessage("网络异常？");
						loading.dismiss();
						hintDialog.show();
					}
				};
				AsyncHttpClientPost.post("http://api.feedback.example/Opinion/send_opinion",
						params, handler);
			}
		}
	}
}
