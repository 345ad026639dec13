/*
 * Shows the user's task records as a paged pull-to-refresh list. getRecord posts the current page
 * with the user token and fills temp in the response callback. It then sends the mode it was
 * called with to the handler, which merges temp into records on the UI thread. INIT builds the
 * list, REFRESH replaces it with page 1, and ADD appends the next page.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.money.TaskRecord;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.params.other.GetRecord;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.adapter.TaskRecordAdapter;
import com.garvono.mywanzhuan.ui.widget.ListViewPull;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class TaskRecordActivity extends BaseActivity implements
		ListViewPull.OnRefreshListener {

	// 变量相关
	private static final int INIT = 101;
	private static final int REFRESH = 102;
	private static final int ADD = 103;
	private int page;// 页码

	private ListViewPull list;// 记录列表
	private TaskRecordAdapter adapter;// 适配器
	/**
	 * temp holds a single response page and is cleared at each request; records is the accumulated
	 * list the adapter shows.
	 */
	private List<TaskRecord.Record> records, temp;// 记录集合
	private GsonUtil gu;// 序列化工具

	// 组件相关
	private ImageView load_img, back_img;// 加载动画,返回

	// 句柄相关
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// INIT creates the adapter and binds the list and its refresh listener. REFRESH and
			// ADD, which use list and adapter, can only come from that listener, so they arrive
			// after INIT.
			case INIT:// 初始化
				load_img.setVisibility(View.GONE);
				load_img.clearAnimation();
				records.addAll(temp);
				adapter = new TaskRecordAdapter(TaskRecordActivity.this,
						records);
				list = (ListViewPull) findViewById(R.id.record_pull_list);
				list.setmOnRefreshListener(TaskRecordActivity.this);
				list.setAdapter(adapter);
				break;
			case REFRESH:// 刷新

				// REFRESH replaces everything with page 1, so an empty temp clears the list.
				records.clear();
				records.addAll(temp);
				adapter.setRecords(records);
				adapter.notifyDataSetChanged();
				list.headerLoadFinish();
				break;
			case ADD:// 翻页

				records.addAll(temp);
				adapter.setRecords(records);
				adapter.notifyDataSetChanged();
				list.headerLoadFinish();
				list.stopLoad();
				break;
			}

		};
	};

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_record);
		initData();
		initView();
		initListener();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		records = new ArrayList<TaskRecord.Record>();
		temp = new ArrayList<TaskRecord.Record>();
		gu = new GsonUtil();
		page = 1;
		getRecord(INIT);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		load_img = (ImageView) findViewById(R.id.record_loading_img);
		back_img = (ImageView) findViewById(R.id.task_back_img);
		load_img.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.dialog_loading));
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		back_img.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.task_back_img:

			finish();
			break;
		}

		super.onClick(v);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh() {

		page = 1;
		getRecord(REFRESH);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh() {

		// Moves to the next page; onFailure undoes this, so if page 3 fails, page returns to 2 and
		// the next pull asks for 3 again.
		page++;
		getRecord(ADD);
	}

	/**
	 * 加载游戏或任务记录
	 */
	private void getRecord(final int mode) {

		temp.clear();
		GetRecord gr = new GetRecord();
		gr.setToken(Constant.User.getToken());
		gr.setPage(page);
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(gr));
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.post("http://api.app.example/Game/get_task_records", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(int code, String json) {
						System.out.println(json);
						// A non-200 code only shows a toast, and no message is posted.
						if (code != 200) {

							showShortToast("连接超时");
						} else {
							TaskRecord tr = gu.getData(json, TaskRecord.class);
							// If userException returns true, nothing more happens here.
							if (!ServerException.getInstance().userException(
									tr, TaskRecordActivity.this)) {
								// Any code other than C_05002 shows a toast but still posts the
								// message, with temp empty.
								if (tr.getResult_code().equals(
										"C_05002")) {

									if (tr.getRecords() != null) {
										temp.addAll(tr.getRecords());
									}

								} else {

									showShortToast("没有游戏或任务记录");
								}
								handler.sendEmptyMessage(mode);
								super.onSuccess(code, json);
							}
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

						showShortToast("网络异常");
						if (mode == ADD) {
							page--;// 这一页没有取到，下次再取
						}
						// Posting on failure still ends the loading state; temp is empty, having
						// been cleared when the request began.
						handler.sendEmptyMessage(mode);
						super.onFailure(error, content);
					}

				});
	}

}
