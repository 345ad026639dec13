/*
 * Base activity for fragment-hosting screens: it plays a click sound on key presses and clicks,
 * reports resume and pause to Umeng analytics, hides the soft keyboard on touch-down, and offers
 * an exit confirmation on Back. The sound helper is built in onStart, so onKeyDown, onClick and
 * finish rely on onStart having run. The exit path goes from openExitDialog, to Back showing the
 * dialog, to the exit button setting isExit and finishing, and then to onDestroy stopping
 * FreshTaskService and ending the process.
 */
package com.garvono.mywanzhuan.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.helper.SoundEffectHelper;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.widget.OptionDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	/** 软键盘控制器 */
	protected InputMethodManager imm = null;
	/** 退出确认dialog */
	protected OptionDialog exitDialog;

	private SoundEffectHelper clickSoundEffect;// 按钮的音效管理
	private boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset on every creation, so the process is ended only after an exit request made in this
		// instance.
		isExit = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// While this activity is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 设置音量改变到音乐
		// A new helper is built on every start and replaces the one from the previous start.
		clickSoundEffect = new SoundEffectHelper(getApplicationContext(),
				R.raw.click);
	}

	/**
	 * Activity resume，供友盟分析平台统计使用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 跳转到指定Activity
	 * 
	 * @param toActivity
	 *            指定页面
	 */
	protected void openActivity(Class<?> toActivity) {
		// A null bundle means the intent is started without extras.
		openActivity(toActivity, null);
	}

	/**
	 * 跳转到指定Activity
	 * 
	 * @param toActivity
	 *            指定页面
	 * @param parameter
	 *            数据对象
	 */
	protected void openActivity(Class<?> toActivity, Bundle parameter) {
		Intent intent = new Intent(this, toActivity);

		if (parameter != null) {
			intent.putExtras(parameter);
		}

		startActivity(intent);
	}

	/**
	 * 创建长提醒信息
	 * 
	 * @param pMsg
	 *            提醒信息
	 */
	protected void showLongToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建短提醒信息
	 * 
	 * @param pMsg
	 *            提醒信息
	 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置过场动画
	 * 
	 * @param enable
	 *            启动动画
	 */
	protected void openTransition(Boolean enable) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException.
		if (enable) {
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * 按下时如果有获得焦点的View，则隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Looked up again on every touch and stored in the protected field for subclasses.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 获得当前获得焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会导致不是EditText）
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Hiding the keyboard does not consume the touch; the event still goes to default
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化KeyReturn退出确认框
	 * 
	 * @param flag
	 *            未使用
	 */
	protected void openExitDialog(Boolean flag) {
		exitDialog = new OptionDialog(this);
		// Both dialog buttons report to this activity's onClick, which tells them apart by view
		// id.
		exitDialog.setButtonTwo(this, null);
		exitDialog.setButtonOne(this, null);
	}

	/**
	 * 监听按下的回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听音效
		clickSoundEffect.play(true);
		// Back is intercepted only after openExitDialog has created the dialog; otherwise default
		// Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && exitDialog != null) {
			exitDialog.show();
			return true;// 由退出确认框决定是否退出
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// 监听音效
		clickSoundEffect.play(true);
		switch (v.getId()) {
		case R.id.exit_cancel_btn:
			// 关闭退出程序dialog
			exitDialog.dismiss();
			break;
		case R.id.exit_exit_btn:
			// 退出程序
			exitDialog.dismiss();
			// The flag must be set before finish so that onDestroy stops the service and ends the
			// process.
			setExit(true);
			finish();
			stopService(new Intent(this, FreshTaskService.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 消除finish音效
	 */
	@Override
	public void finish() {
		super.finish();
		// Resets the system sound effects with true; finish(boolean) lets the caller choose the
		// argument.
		clickSoundEffect.resetSystemSoundEffects(true);
	}

	/**
	 * 消除finish音效
	 * 
	 * @param resetSound
	 *            传给resetSystemSoundEffects的参数
	 */
	public void finish(boolean resetSound) {
		super.finish();
		clickSoundEffect.resetSystemSoundEffects(resetSound);
	}

	/**
	 * 获取SoundEffectHelper 对象
	 * 
	 * @return SoundEffectHelper
	 */
	public SoundEffectHelper getSoundEffectHelper() {
		// Covers calls made before onStart, using the activity itself as context instead of the
		// application context.
		if (clickSoundEffect == null) {
			clickSoundEffect = new SoundEffectHelper(this, R.raw.click);
		}
		return clickSoundEffect;
	}

	@Override
	protected void onDestroy() {
		System.out.println("activity is onDestroy()");
		super.onDestroy();
		// Only an exit request (the exit button or setExit(true)) makes destruction stop the
		// service and kill the process; ordinary destruction leaves both running.
		if (isExit) {
			stopService(new Intent(this, FreshTaskService.class));
			System.exit(0);
		}
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
}
