/*
 * Home tab that opens the ad, lucky wheel and beginner task screens. It keeps one PushType per ad
 * mode, filled by a token-bearing request encoded with Des2 when the view is created and refreshed
 * by the update_ads_type broadcast; both paths go through keep, which files each type under its
 * mode. Tapping an ad entry passes the mode and its PushType to AdsActivity, or shows a toast and
 * refetches while that slot is still empty. The receiver lives from onCreate to onDestroy, tied to
 * the fragment rather than its view.
 */
package com.garvono.mywanzhuan.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.PushType;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.activity.AdsActivity;
import com.garvono.mywanzhuan.ui.activity.FreshActivity;
import com.garvono.mywanzhuan.ui.activity.game.LotteryGameActivity;
import com.garvono.mywanzhuan.ui.fragment.Base.BaseFragment;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 描述：发现（首页）：广告赚钱、幸运大转盘、新手任务的入口
 */
public class DiscoverFragment extends BaseFragment {
	private View fragmentView;
	/** 三种广告（点击、展示、弹出）的推送类型，下标为模式减1 */
	private PushType[] pushTypes = new PushType[3];
	private GsonUtil gsonUtil = new GsonUtil();

	/** AdsActivity更新进度和下次时间后发来的广告类型 */
	private BroadcastReceiver adsTypeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects extras with a PushType under ads_type, the same key openAds uses when
			// launching AdsActivity.
			keep(intent.getExtras().getParcelable("ads_type"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().registerReceiver(adsTypeReceiver,
				new IntentFilter("update_ads_type"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_discovery, container,
				false);
		initListener();
		// Fetched each time the view is created, so returning to the tab refreshes the ad types.
		getPushTypes();
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(adsTypeReceiver);
		super.onDestroy();
	}

	/** 初始化监听 */
	private void initListener() {
		fragmentView.findViewById(R.id.discovery_ads_type1_img).setOnClickListener(this);
		fragmentView.findViewById(R.id.discovery_ads_type2_img).setOnClickListener(this);
		fragmentView.findViewById(R.id.discovery_ads_type3_img).setOnClickListener(this);
		fragmentView.findViewById(R.id.discovery_lottery_layout).setOnClickListener(this);
		fragmentView.findViewById(R.id.discovery_fresh_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discovery_ads_type1_img:
			openAds(1);
			break;
		case R.id.discovery_ads_type2_img:
			openAds(2);
			break;
		case R.id.discovery_ads_type3_img:
			openAds(3);
			break;
		case R.id.discovery_lottery_layout:
			openActivity(LotteryGameActivity.class);
			break;
		case R.id.discovery_fresh_layout:
			openActivity(FreshActivity.class);
			break;
		}
		super.onClick(v);
	}

	/** 打开广告页，推送类型未取到时重新获取 */
	private void openAds(int mode) {
		// Mode is 1 to 3, so index mode - 1 stays within the three slots; e.g. tapping the third
		// image reads pushTypes[2].
		if (pushTypes[mode - 1] == null) {
			showShortToast("加载中，请稍后再试");
			// The refetch fills the slot asynchronously; the user has to tap again afterwards.
			getPushTypes();
			return;
		}
		Bundle b = new Bundle();
		b.putInt("ads_mode", mode);
		b.putParcelable("ads_type", pushTypes[mode - 1]);
		openActivity(AdsActivity.class, b);
	}

	/** 按类型（1点击、2展示、3弹出）保存推送类型 */
	private void keep(PushType pushType) {
		// Type arrives as text; e.g. "2" is stored into pushTypes[1], while values outside 1 to 3
		// are ignored.
		int mode = Integer.parseInt(pushType.getType());
		if (mode >= 1 && mode <= 3) {
			pushTypes[mode - 1] = pushType;
		}
	}

	/** 获取广告的推送类型 */
	private void getPushTypes() {
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		// The whole parameter object is encoded by Des2.toDESParams and sent as the single field
		// p.
		params.put("p", Des2.toDESParams(bp));

		AsyncHttpClientPost.post("http://api.app-service.example/Game/get_push_types", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						PushTypeInfo info = gsonUtil.getData(json, PushTypeInfo.class);
						// Order matters: a null parse stops first, then an expired login is
						// handled with a toast and the login screen and stops, and only a result
						// code of C_01304 lets the list be stored.
						if (info != null && !ServerException.getInstance().userException(info, getActivity())
								&& "C_01304".equals(info.getResult_code())) {
							// Each entry goes through keep, so a later entry of the same mode
							// replaces an earlier one.
							for (PushType pushType : info.getPush_types()) {
								keep(pushType);
							}
						}
					}
				});
	}

	/** 大转盘结算的一次性密钥 */
	public static class KeyInfo extends BaseEntity {
		/**
		 * Holds one key string next to the shared result code and message; the setter lets it be
		 * built locally as well as parsed.
		 */
		private String key;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}

	/** 广告推送类型列表 */
	public static class PushTypeInfo extends BaseEntity {
		private List<PushType> push_types;

		public List<PushType> getPush_types() {
			return push_types;
		}
	}
}
