/*
 * Lists the user's exchange records in a pull-to-refresh list, loading them page by page.
 * getRecord sends the token and page number as a DES-encoded p parameter, and the response appends
 * its rows to rows. The handler then hands rows to the adapter on the main thread. The message
 * code equals the request mode: INIT_DATA hides the loading spinner and finishes the header
 * refresh, while ADD_DATA ends the footer load. A header pull clears the list and restarts at page
 * 1; a footer pull advances page before requesting.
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
import com.garvono.mywanzhuan.entity.RecordInfo;
import com.garvono.mywanzhuan.entity.Row;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.other.GetRecord;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.ui.adapter.ChargeRecordAdapter;
import com.garvono.mywanzhuan.ui.widget.ListViewPull;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 * 
 */
public class ChargeRecordActivity extends BaseActivity implements
		ListViewPull.OnRefreshListener {
	private ListViewPull pull_list;
	private ImageView loading_img;
	private ImageView back_img;
	private ChargeRecordAdapter adapter;

	/**
	 * rows holds every record loaded so far across pages and is what the adapter shows; rows_temp
	 * holds only the last page received.
	 */
	private List<Row> rows;
	private List<Row> rows_temp;
	/**
	 * Last requested page number, reset to 1 by each INIT_DATA request.
	 */
	private int page;

	/**
	 * These constants serve both as request modes and as handler message codes.
	 */
	private static final int INIT_DATA = 1;
	private static final int ADD_DATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_record);

		initData();
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		rows = new ArrayList<Row>();
		rows_temp = new ArrayList<Row>();
		adapter = new ChargeRecordAdapter(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		back_img = (ImageView) findViewById(R.id.record_back_img);
		pull_list = (ListViewPull) findViewById(R.id.record_pull_list);
		pull_list.setAdapter(adapter);
		loading_img = (ImageView) findViewById(R.id.record_loading_img);
		loading_img.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.dialog_loading));
		// The first load starts as soon as the views exist, and the spinner keeps running until
		// the handler's INIT_DATA case stops it.
		getRecord(INIT_DATA);
	}

	private void initListener() {
		back_img.setOnClickListener(this);
		pull_list.setmOnRefreshListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.record_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh() {
		getRecord(INIT_DATA);
	}

	@Override
	public void onFooterRefresh() {
		// Incremented before the request so getRecord sends the next page number; for example,
		// after page 1 a footer pull requests page 2.
		page++;
		getRecord(ADD_DATA);
	}

	/**
	 * 获取数据
	 */
	private void getRecord(final int mode) {
		GetRecord gcr = new GetRecord();
		gcr.setToken(Constant.User.getToken());
		// INIT_DATA empties both lists and restarts at page 1 before the request goes out, so the
		// list is cleared even if the reload then fails.
		if (mode == INIT_DATA) {
			rows.clear();
			rows_temp.clear();
			page = 1;
			gcr.setPage(page);
		} else if (mode == ADD_DATA) {
			gcr.setPage(page);
		}

		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(gcr));

		AsyncHttpResponseHandler rsp = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				showShortToast("网络异常");
				if (mode == ADD_DATA) {
					page--;// 这一页没有取到，下次再取
				}
				// The mode is sent even on failure so the handler still stops the spinner or the
				// footer loader.
				handler.sendEmptyMessage(mode);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println(content);
				if (statusCode == 200) {
					GsonUtil gsonUtil = new GsonUtil();
					RecordInfo recordInfo = gsonUtil.getData(content,
							RecordInfo.class);
					if (!ServerException.getInstance().userException(
							recordInfo, ChargeRecordActivity.this)) {
						// Result code C_04008 shows a toast and adds nothing; any other result
						// appends the page's rows if there are any.
						if (recordInfo.getResult_code().endsWith("C_04008")) {
							showShortToast("没有兑换记录");
						} else {
							rows_temp = recordInfo.getPage().getRow();
							if (rows_temp != null && rows_temp.size() != 0) {
								rows.addAll(rows_temp);
							}

						}
						// The handler is messaged only on this path; a non-200 status or a
						// response taken by userException sends no message.
						handler.sendEmptyMessage(mode);
					}

				} else {
					showShortToast("连接超时");
				}
			}
		};

		AsyncHttpClientPost.post("http://api-4.rewards-backend.example/Exchange/exchange_record", params, rsp);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				System.out.println("初始化");
				loading_img.clearAnimation();
				loading_img.setVisibility(View.GONE);
				pull_list.setVisibility(View.VISIBLE);
				pull_list.headerLoadFinish();
				// The adapter gets the same accumulated rows list each time and then
				// notifyDataSetChanged redraws it.
				adapter.setDatas(rows);
				adapter.notifyDataSetChanged();
				break;
			case ADD_DATA:
				pull_list.stopLoad();
				adapter.setDatas(rows);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
}
