/*
 * Shows the five newcomer tasks as a row of strips, all drawn from one number: the count of
 * remaining tasks read from DBManager. The layout and that count are rebuilt in onStart, so coming
 * back to the screen redraws progress. The strip at index TOTAL_TASK - taskCount is the current
 * task. Earlier strips read as finished, the current one is highlighted and enabled, and the rest
 * stay disabled. Tapping the current strip shows its tip, or opens the guide for the first strip.
 * If no task is running yet, it also starts FreshTaskService with that task's action and sets the
 * shared Constant.User start flag.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;

/**
 * @describe 新手教程
 */
public class FreshActivity extends BaseActivity {
	private ImageView back_img;// 返回
	private DBManager dbManager;// 数据库管理
	private LinearLayout[] taskLayout;// 任务条
	private TextView[] finishTxt;// 完成情况
	private TextView[] tipTxt;// 提示
	/**
	 * Remaining tasks, not finished ones. For example, 3 left gives current index 5 - 3 = 2, the
	 * game strip. Values outside 0..TOTAL_TASK would index outside the arrays.
	 */
	private int taskCount = 0;// 剩余任务数
	/**
	 * Sizes the strip and status arrays; tipTxt has one slot fewer because the guide strip has no
	 * tip.
	 */
	private final int TOTAL_TASK = 5;// 任务总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Layout and state are loaded in onStart rather than onCreate, so each return to this
		// activity re-reads the task count from the database.
		setContentView(R.layout.activity_fresh);
		initData();
		initView();
		initListener();
		super.onStart();
	}

	/** 初始化数据 **/
	private void initData() {
		// Tip indices are shifted by one against strip indices: tip 0 belongs to strip 1 (share),
		// and tip 3 to strip 4 (cash).
		tipTxt = new TextView[TOTAL_TASK - 1];
		taskLayout = new LinearLayout[TOTAL_TASK];
		finishTxt = new TextView[TOTAL_TASK];
		dbManager = DBManager.getInstance(getApplicationContext());
		taskCount = dbManager.queryTaskCount();
	}

	/** 初始化控件 **/
	private void initView() {
		back_img = (ImageView) findViewById(R.id.fresh_back_img);
		taskLayout[0] = (LinearLayout) findViewById(R.id.fresh_guide_layout);
		taskLayout[1] = (LinearLayout) findViewById(R.id.fresh_share_layout);
		taskLayout[2] = (LinearLayout) findViewById(R.id.fresh_game_layout);
		taskLayout[3] = (LinearLayout) findViewById(R.id.fresh_task_layout);
		taskLayout[4] = (LinearLayout) findViewById(R.id.fresh_cash_layout);
		finishTxt[0] = (TextView) findViewById(R.id.fresh_guide_txt);
		finishTxt[1] = (TextView) findViewById(R.id.fresh_share_txt);
		finishTxt[2] = (TextView) findViewById(R.id.fresh_game_txt);
		finishTxt[3] = (TextView) findViewById(R.id.fresh_task_txt);
		finishTxt[4] = (TextView) findViewById(R.id.fresh_cash_txt);
		tipTxt[0] = (TextView) findViewById(R.id.fresh_shareTip_txt);
		tipTxt[1] = (TextView) findViewById(R.id.fresh_gameTip_txt);
		tipTxt[2] = (TextView) findViewById(R.id.fresh_taskTip_txt);
		tipTxt[3] = (TextView) findViewById(R.id.fresh_cashTip_txt);
		for (int i = 0; i < taskLayout.length; i++) {
			// This condition holds only when taskCount is 0, meaning every task is done. Each
			// strip then turns white, is disabled and is marked finished.
			if (TOTAL_TASK - taskCount == TOTAL_TASK) {
				taskLayout[i].setBackgroundColor(getResources().getColor(
						R.color.white));
				taskLayout[i].setEnabled(false);
				finishTxt[i].setText("已完成");
			} else {
				// Otherwise every strip is disabled and the current one is painted white. Strips
				// before the current index get "已完成" and those after get "未完成". The current strip
				// keeps its layout text. Trace with taskCount 3: i=0 and i=1 pass 5-i>3, i=2
				// matches neither test, and i=3 and i=4 pass 5-i<3.
				taskLayout[TOTAL_TASK - taskCount].setBackgroundColor(
						getResources().getColor(R.color.white));
				taskLayout[i].setEnabled(false);
				if (TOTAL_TASK - i > taskCount) {
					finishTxt[i].setText("已完成");
				} else if (TOTAL_TASK - i < taskCount) {
					finishTxt[i].setText("未完成");
				}
			}
		}
		// Only the current strip is re-enabled and highlighted. If a task is already running, it
		// shows "进行中" and its tip, using strip index minus one; the guide strip at index 0 has no
		// tip.
		if (taskCount != 0) {
			taskLayout[TOTAL_TASK - taskCount].setEnabled(true);
			taskLayout[TOTAL_TASK - taskCount].setBackgroundColor(getResources().getColor(R.color.light_yellow));
			if (Constant.User.isTaskStart()) {
				finishTxt[TOTAL_TASK - taskCount].setText("进行中");
				if (TOTAL_TASK - taskCount > 0) {
					openTip(TOTAL_TASK - taskCount - 1);
				}
			}
		}
	}

	/** 初始化监听事件 **/
	private void initListener() {
		back_img.setOnClickListener(this);
		for (int i = 0; i < taskLayout.length; i++) {
			taskLayout[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each strip maps to one FreshTaskService action. Its tip index is the strip index minus
		// one.
		switch (v.getId()) {
		case R.id.fresh_back_img:
			finish();
			break;
		case R.id.fresh_guide_layout:
			openGuide();
			clickTask(FreshTaskService.FRESH_GUIDE);
			break;
		case R.id.fresh_share_layout:
			openTip(0);
			clickTask(FreshTaskService.FRESH_SHARE);
			break;
		case R.id.fresh_game_layout:
			openTip(1);
			clickTask(FreshTaskService.FRESH_GAME);
			break;
		case R.id.fresh_task_layout:
			openTip(2);
			clickTask(FreshTaskService.FRESH_TASK);
			break;
		case R.id.fresh_cash_layout:
			openTip(3);
			clickTask(FreshTaskService.FRESH_CHARGE);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	/** 点击任务 **/
	private void clickTask(int action) {
		// Constant.User.isTaskStart is global state shared beyond this screen. Once it is set,
		// further taps only show a reminder toast instead of starting the service again.
		if (!Constant.User.isTaskStart()) {
			showShortToast("任务开始");
			Bundle bundle = new Bundle();
			bundle.putInt("fresh_action", action);
			bundle.putBoolean("fresh_start", true);
			// The service receives the task action under "fresh_action" and a start marker under
			// "fresh_start".
			openService(FreshTaskService.class, bundle);
			Constant.User.setTaskStart(true);
			finishTxt[TOTAL_TASK - taskCount].setText("进行中");
		} else {
			showShortToast("任务已经开始啦，按照提示步骤即可完成咯");
		}
	}

	/** 打开攻略 **/
	private void openGuide() {
		Bundle bundle = new Bundle();
		// The guide strip opens NotifyActivity in FRESH_NOTIFY mode instead of showing a tip.
		bundle.putInt(NotifyActivity.NOTIFY_MODE, NotifyActivity.FRESH_NOTIFY);
		openActivity(NotifyActivity.class, bundle);
	}

	/** 打开提示 **/
	private void openTip(int index) {
		// Hides every tip and shows only the one at index. The slide-in animation plays only while
		// no task has started. Because onClick calls openTip before clickTask sets the flag, the
		// first tap animates and later tips appear without animation.
		for (int i = 0; i < tipTxt.length; i++) {
			tipTxt[i].setVisibility(View.GONE);
			if (i == index) {
				tipTxt[i].setVisibility(View.VISIBLE);
				if (!Constant.User.isTaskStart()) {
					tipTxt[i].setAnimation(AnimationUtils.loadAnimation(this, R.anim.tip_show));
				}
			}
		}
	}
}
