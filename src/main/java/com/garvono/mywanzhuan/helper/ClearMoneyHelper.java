/*
 * Settles the user's earnings with the server for the prize wheel, ad clicks, custom exchanges and
 * the newbie task. Each settlement is an asynchronous POST whose field p carries the parameters
 * wrapped by Des2. The wheel runs in two steps: getClearingCode fetches an encrypted key, making
 * up to four attempts, and clearingTask then sends the amount with that decrypted key. On success
 * the code broadcasts an updatemoney intent carrying totalmoney, shows a notification or dialog
 * and reports to ClearMoneyListener. The retry counters are instance fields, so concurrent
 * settlements of the same kind on one helper share one count.
 */
package com.garvono.mywanzhuan.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.entity.game4.ClearLottery;
import com.garvono.mywanzhuan.entity.money.AdAward;
import com.garvono.mywanzhuan.entity.money.BaseMoney;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.net.params.game.ClearingTaskParams;
import com.garvono.mywanzhuan.net.params.other.CustomParams;
import com.garvono.mywanzhuan.net.params.other.PushClearParams;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.fragment.DiscoverFragment;
import com.garvono.mywanzhuan.ui.widget.LotteryDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.garvono.mywanzhuan.utils.Md5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 * @描述：点击广告结算时帮助类.
 */
public class ClearMoneyHelper {
	/**
	 * Message codes for handler; each maps to exactly one toast text.
	 */
	private static final int TOAST_CLEAR_FAIL = 0x33;
	private static final int TOAST_NET_ERROR = 0x34;
	private static final int TOAST_TIMEOUT = 0x35;
	private static final int TOAST_CLEAR_SUCCEED = 0x36;
	private static final int TOAST_START = 0x37;
	private Context context;
	private NotifyHelper notifyHelper;
	private LotteryDialog rewardDialog;
	private LotteryDialog failDialog;

	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
	 * helper must be created on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST_CLEAR_FAIL:
				showShortToast("网络不给力，结算失败");
				break;
			case TOAST_NET_ERROR:
				showShortToast("网络异常，结算失败");
				break;
			case TOAST_TIMEOUT:
				showShortToast("网络连接超时，结算失败");
				break;
			case TOAST_CLEAR_SUCCEED:
				showShortToast("结算成功");
				break;
			case TOAST_START:
				showShortToast("开始结算");
			default:
				break;
			}
		};
	};
	private DBManager dbManager;
	/**
	 * Requests made so far by userDefinedClear; it is raised in onStart and reset on success or
	 * when giving up.
	 */
	private int userDefinedCount = 0;
	/**
	 * Reset to 0 when a usable key arrives, on a transport failure, or when the limit is hit.
	 */
	private int clearingCodeCount = 0;// 连续请求大转盘密钥的次数
	/**
	 * One client is shared by every request this helper sends.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private GsonUtil gsonUtil = new GsonUtil();
	private ClearMoneyListener clearMoneyListener;

	/**
	 * The dialogs and the notifier are created once here and reused for every settlement; the
	 * notifier is set to play the default sound.
	 */
	public ClearMoneyHelper(Context context) {
		dbManager = DBManager.getInstance(context);
		this.context = context;
		notifyHelper = new NotifyHelper(context);
		notifyHelper.setDefaultSound();
		rewardDialog = new LotteryDialog(context, R.layout.dialog_lottery_reward);
		failDialog = new LotteryDialog(context,R.layout.dialog_lottery_fail);
	}

	/**
	  * 方法描述：大转盘结算，获取DES密钥.
	  * @param money
	 */
	public void getClearingCode(final float money) {
		// Trace: the counter goes 0→1→2→3→4 across four requests, so the fifth call sees 4,
		// resets, notifies the listener and shows the fail toast.
		if (clearingCodeCount > 3) {// 连续4次没有取到密钥，结算失败
			clearingCodeCount = 0;
			if(clearMoneyListener != null)
				clearMoneyListener.onClearFailure();
			handler.sendEmptyMessage(TOAST_CLEAR_FAIL);
			return;
		}
		// Counted before the request goes out, so a recursive retry sees the new value.
		clearingCodeCount++;
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(bp));
		client.post("http://api.app-service.example/Game/dazhuanpan_settle_key", params,
				new AsyncHttpResponseHandler() {
					public void onStart() {
						handler.sendEmptyMessage(TOAST_START);
						super.onStart();
					}

					public void onSuccess(int statusCode, String response) {
						System.out.println("DES_KEY: " + response);
						// A non-200 status only shows the timeout toast; there is no retry and the
						// listener is not called.
						if (statusCode != 200) {
							handler.sendEmptyMessage(TOAST_TIMEOUT);
						} else {
							DiscoverFragment.KeyInfo keyInfo = gsonUtil.getData(response,
									DiscoverFragment.KeyInfo.class);
							// A response with no result code counts as a failed attempt and
							// triggers another request.
							if (keyInfo.getResult_code() == null) {
								getClearingCode(money);
								return;
							}

							// Only this code carries a key; any other code retries until the
							// four-attempt limit.
							if (keyInfo.getResult_code().equals("C_01304")) {
								clearingCodeCount = 0;
								try {
									// The key arrives DES-encrypted; if decryption throws, only
									// the fail toast is shown and the listener is not told.
									String key = Des2.decrypt(
											keyInfo.getKey(), "DES_KEY_PLACEHOLDER");
									clearingTask(money, key);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(TOAST_CLEAR_FAIL);
								}
							} else {
								getClearingCode(money);
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						// A transport failure never retries: it resets the count and reports
						// failure at once.
						clearingCodeCount = 0;
						//通知调用者结算失败
						if(clearMoneyListener != null)
							clearMoneyListener.onClearFailure();
						handler.sendEmptyMessage(TOAST_NET_ERROR);
					}
				});
	}

	/**
	 * 方法描述：大转盘结算进行
	 * @param money
	 * @param key
	 */
	public void clearingTask(final float money, String key) {
		// The amount is sent as a string with the decrypted key; the token goes both inside p and
		// as a plain field.
		ClearingTaskParams ctp = new ClearingTaskParams();
		ctp.setKey(key);
		ctp.setMoney(String.valueOf(money));
		ctp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(ctp));
		params.put("token", Constant.User.getToken());
		client.post("http://api.app-service.example/Game/dazhuanpan_settle", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String response) {
						System.out.println(response);
						if (statusCode != 200) {
							handler.sendEmptyMessage(TOAST_TIMEOUT);
						} else {
							ClearLottery info = gsonUtil.getData(response,
									ClearLottery.class);
							// Only this code means the settlement was accepted; the listener then
							// gets the server's count of remaining chances.
							if (info.getResult_code().equals("C_03009")) {
								//把剩余次数告诉调用者
								if(clearMoneyListener != null)
									clearMoneyListener.onMoneyClear(info.getCount());
								// A money value of 0 is treated as a miss: the fail dialog shows
								// the remaining chances, and no broadcast or notification is sent.
								if (money > 0) {
									rewardDialog.show(
											"恭喜你获得" + money + "元,已加入你的收益");
									notifyHelper.showNotify("玩赚：恭喜你赚得"
											+ info.getBalance() + "元", "又赚钱咯!", "您现在共赚了" + info.getBalance() + "元");
									// Receivers of the updatemoney action read the server's new
									// balance from the totalmoney extra.
									Intent intent = new Intent(
											"updatemoney");
									Bundle bundle = new Bundle();
									bundle.putFloat("totalmoney",
											info.getBalance());
									intent.putExtras(bundle);
									context.sendBroadcast(intent);
									//发送提示信息
									handler.sendEmptyMessage(TOAST_CLEAR_SUCCEED);
								} else {
									failDialog.show("真遗憾, 没中奖你还剩下"
											+ info.getCount() + "次机会");
								}
							} else {
								// Any other code, like a transport failure below, shows the fail
								// toast and calls onClearFailure; this step never retries.
								handler.sendEmptyMessage(TOAST_CLEAR_FAIL);
								if(clearMoneyListener != null)
									clearMoneyListener.onClearFailure();
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						handler.sendEmptyMessage(TOAST_CLEAR_FAIL);
						if(clearMoneyListener != null)
							clearMoneyListener.onClearFailure();
					}
				});
	}
	
	/**
	  * 方法描述：完成新手任务，获得奖励.
	 */
	public void finishTask(){
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		params.put("p",Des2.toDESParams(bp));
		client.post("http://api.app-service.example/User/finish_newbie_task",params, new AsyncHttpResponseHandler(){
			// Only the one-argument onSuccess is overridden, so the status code is not checked
			// here.
			public void onSuccess(String json) {
				System.out.println("task clear:" + json);
				BaseMoney moneyInfo = gsonUtil.getData(json, BaseMoney.class);
				if(moneyInfo.getResult_code().equals("C_02037") || moneyInfo.getResult_code().equals("C_02037")){
					Intent intent = new Intent("updatemoney");
					Bundle bundle = new Bundle();
					bundle.putFloat("totalmoney",moneyInfo.getBalance());
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					//更新显示
					showLongToast("新手任务完成,您现在赚了0.1元");
					// Lowers the locally stored task count by one (for example 3 becomes 2) and
					// clears the task-started flag.
					int count = dbManager.queryTaskCount();
					ContentValues cv = new ContentValues();
					cv.put("task",count -1);
					dbManager.updateUser(cv);
					Constant.User.setTaskStart(false);
					if(clearMoneyListener != null)
						clearMoneyListener.onMoneyClear(0);
				}
				super.onSuccess(json);
			};
		});
	}
	
	private void showShortToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void showLongToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * onMoneyClear receives a count taken from the server in the wheel and ad flows, and a fixed 0
	 * after the newbie task; onClearFailure is raised only by the wheel flow.
	 */
	public interface ClearMoneyListener{
		public void onMoneyClear(int count);
		public void onClearFailure();
	}

	/**
	 * 方法描述：结算回调接口.
	 * @return
	 */
	public ClearMoneyListener getClearMoneyListener() {
		return clearMoneyListener;
	}

	/**
	 * @param clearmoneylistener
	 * 设置ClearMoneyListener
	 */
	public void setClearMoneyListener(ClearMoneyListener clearmoneylistener) {
		this.clearMoneyListener = clearmoneylistener;
	}
	
	/**
	 * 方法描述：自定义结算.
	 * @param customMoney
	 * @param finishedMoney
	 * @param platform
	 */
	public void userDefinedClear(final float customMoney,final float finishedMoney,final String platform){
		// The count rises in onStart, so requests one to four are sent; the fifth call sees 4,
		// resets it and only shows a toast with the amount, without calling the listener.
		if(userDefinedCount > 3){
			userDefinedCount = 0;
			showLongToast("结算异常，您这次兑换了:" + customMoney + "，请联系客服增加吧");
		}else{
			// The same timestamp goes into ts and into the MD5 sign over phone, amount, timestamp
			// and a fixed suffix, so both must use this one value.
			long timestamp = System.currentTimeMillis();
			CustomParams cp = new CustomParams();
			cp.setToken(Constant.User.getToken());
			cp.setPhone(Constant.User.getPhone());
			cp.setPlatforms(platform);
			cp.setTs(timestamp);
			cp.setMoney(customMoney);
			cp.setSign(Md5.encrypt(String.valueOf(Constant.User.getPhone()) + customMoney + timestamp + "SIGN_SALT_PLACEHOLDER"));
			System.out.println("new json:" + gsonUtil.toJson(cp));
			RequestParams params = new RequestParams();
			params.put("p", Des2.toDESParams(cp));
			// Computed locally, not read from the server: exchanging 1.5 with 3.0 already finished
			// shows a total of 4.5.
			final float resultMoney = customMoney + finishedMoney;
			client.post("http://api.app-service.example/Game/userdefined_settle_accounts", params,
					new AsyncHttpResponseHandler() {
						public void onStart() {
							userDefinedCount ++;
							super.onStart();
						}

						public void onSuccess(String json) {
							BaseEntity be = gsonUtil.getData(json,
									BaseEntity.class);
							// On this code the count resets and FreshTaskService is started with
							// FRESH_TASK and fresh_end set to true.
							if (be.getResult_code().equals("C_03006")) {
								increaseMoney(resultMoney, customMoney);
								userDefinedCount = 0;
								Bundle bundle = new Bundle();
								bundle.putInt("fresh_action", FreshTaskService.FRESH_TASK);
								bundle.putBoolean("fresh_end", true);
								context.startService(new Intent(context, FreshTaskService.class).putExtras(bundle));// 新手任务“完成一个任务”
							}else{
								// Any other code retries with the same arguments, building a new
								// timestamp and signature.
								userDefinedClear(customMoney, finishedMoney,platform);
							}
							super.onSuccess(json);
						}

						public void onFailure(Throwable error, String content) {
							// Unlike the wheel key request, transport failures here also retry.
							userDefinedClear(customMoney, finishedMoney,platform);
							super.onFailure(error, content);
						}
					});
		}
	}
	
	
	/**
	 * 在调用广告时，通知服务器，增加用户余额
	 */
	public void pushClear(int id){
		// Reports an ad click of the given type id; the server replies with the award, the new
		// balance and a count.
		PushClearParams pcp = new PushClearParams();
		pcp.setToken(Constant.User.getToken());
		pcp.setType_id(id);
		RequestParams params = new RequestParams();
		params.put("p", Des2.toDESParams(pcp));
		client.post("http://api.app-service.example/Game/push_click", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String json) {
				System.out.println("pushClear:" + json);
				AdAward award = gsonUtil.getData(json, AdAward.class);
				// A 0000 code ends quietly; every other code passes the count to the listener, but
				// only C_03006 also announces the new balance.
				if(!award.getResult_code().equals("0000")){
					if(award.getResult_code().equals("C_03006"))
						increaseMoney(award.getBalance() , award.getAward());
					if(clearMoneyListener != null)
						clearMoneyListener.onMoneyClear(award.getCount());
				}
				super.onSuccess(json);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
		});
	}
	
	/**
	 * Shared success path: a notification naming awardMoney, an updatemoney broadcast with
	 * resultMoney as totalmoney, and a short toast.
	 */
	private void increaseMoney(float resultMoney , float awardMoney){
		notifyHelper.showNotify("玩赚：恭喜你获得"+awardMoney + "元", "又赚钱咯!", "您现在共赚了" + resultMoney + "元");
		Bundle bundle = new Bundle();
		Intent intent = new Intent("updatemoney");
		bundle.putFloat("totalmoney", resultMoney);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
		Toast.makeText(context, "结算成功,您现在赚了" + awardMoney + "元", Toast.LENGTH_SHORT).show();
	}
}
