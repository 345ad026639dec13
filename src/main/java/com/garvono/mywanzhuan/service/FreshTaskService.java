/*
 * Background service that tracks a task flow through start intents and calls
 * ClearMoneyHelper.finishTask when a started task ends. Each start command rereads the task count
 * from the database, and records the start flag unless the intent marks an end. It finishes only
 * if the intent's action equals that count and a start has been seen. The helper's clear callback
 * resets the start flag, so a repeated end intent does nothing.
 */
package com.garvono.mywanzhuan.service;

import android.content.Intent;
import android.os.Bundle;

import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.helper.ClearMoneyHelper;
import com.garvono.mywanzhuan.service.base.BaseService;

public class FreshTaskService extends BaseService{
	public static final String FRESH_START = "fresh_start" ;
	public static final String FRESH_END = "fresh_end" ;
	public static final String FRESH_ACTION = "fresh_action" ;
	public static final int FRESH_NULL = 0 ;//初始化
	public static final int FRESH_CHARGE = 1 ;//充值
	public static final int FRESH_TASK = 2 ;//作业
	public static final int FRESH_GAME = 3 ;//游戏
	public static final int FRESH_SHARE = 4 ;//分享
	public static final int FRESH_GUIDE = 5 ;//新手向导
	public static final int FINISH = 201 ;
	public static final int START = 202 ;//任务启动
	public static final int FINISHED = 203 ;//任务结束
	
	private boolean isStart ;
	private int taskCount ;
	private ClearMoneyHelper clearMoneyHelper ;
	private DBManager dbManager ;
	
	@Override
	public void onCreate() {
		initData();
		super.onCreate();
	}
	
	public void initData() {
		clearMoneyHelper = new ClearMoneyHelper(this) ;
		clearMoneyHelper.setClearMoneyListener(new ClearMoneyHelper.ClearMoneyListener() {
			@Override
			public void onMoneyClear(int count) {
				isStart = false ;
			}

			@Override
			public void onClearFailure() {
				return ;
			}
		});
		dbManager = DBManager.getInstance(this) ;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		taskCount = dbManager.queryTaskCount();
		if(intent != null){
			Bundle bundle = intent.getExtras() ;
			boolean isEnd = bundle.getBoolean(FRESH_END, false);
			if(!isEnd){
				//在任务结束时 忽略开启
				this.isStart  = bundle.getBoolean(FRESH_START, false) ;
			}
			// Example: after an intent with FRESH_START true, a later intent with FRESH_END true
			// and FRESH_ACTION 2 finishes the task when the database holds 2 tasks and no clear
			// callback has reset isStart.
			if(taskCount == bundle.getInt(FRESH_ACTION, FRESH_NULL) && isStart){
				System.out.println("任务开始:"+isStart);
				finish(isEnd);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void finish(boolean isEnd) {
			if(isEnd){
				System.out.println("任务结束:"+isStart);
				System.out.println("任务结束:"+isEnd);
				clearMoneyHelper.finishTask();
			}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
