/*
 * Fragment that loads a player ranking from the server and shows it in a pull-to-refresh list. The
 * endpoint name comes from the RANKING_FUNCTION argument. getRanking posts the encoded token, and
 * on a good reply stores the players in datas and sends its mode to the handler. The handler
 * builds the adapter on the first load and swaps the data on later refreshes. A registered
 * RankingListener receives the total count and the valid count.
 */
package com.garvono.mywanzhuan.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.Ranking;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.adapter.RankingAdapter;
import com.garvono.mywanzhuan.ui.widget.ListViewPull;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment implements
		AdapterView.OnItemClickListener,ListViewPull.OnRefreshListener
{


	/**
	 * These codes serve both as handler message codes and as the request mode. INIT_DATA must
	 * arrive before any REFRESH_DATA, because only INIT_DATA creates the adapter.
	 */
	private static final int INIT_DATA = 0;
	private static final int REFRESH_DATA = 1;
	
	private ListViewPull list;
	private View fragmentView;
	public final static String RANKING_FUNCTION = "rankingfunction";
	private String function;
	private ImageView loading_img;
	private List<Ranking.Players> datas;
	private GsonUtil gsonUtil;
	private RankingAdapter adapter;
	private RankingListener rankingListener;
	
	public static interface RankingListener{
		public void onReturnCount(Fragment fragment,int allPeople,int partPeople);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			// msg.what is the mode passed to getRanking, and datas already holds the new players.
			switch (msg.what)
			{
				case INIT_DATA:
				{
					adapter = new RankingAdapter(getActivity(), datas);
					list.setAdapter(adapter);
					break;
				}
				case REFRESH_DATA:
				{
					// A refresh reuses the adapter from INIT_DATA and then ends the pull-down
					// header animation.
					adapter.setDatas(datas);
					adapter.notifyDataSetChanged();
					list.headerLoadFinish();
					
				}
			}

		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this argument, function stays null and getRanking returns before it sends any
		// request.
		if(getArguments()!=null){
		 function = getArguments().getString(RANKING_FUNCTION);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_ranking, null);
		
		// initData must run before initView, because initView starts the first request and the
		// reply reads gsonUtil and replaces datas.
		initData();
		initView();
		initListener();
		return fragmentView;
	}


	private void initData(){
		this.datas=new ArrayList<Ranking.Players>(); 
		this.gsonUtil = new GsonUtil();
	}
	private void initView()
	{
		list = (ListViewPull) fragmentView
				.findViewById(R.id.ranking_list);
		// The footer is hidden and onFooterRefresh only stops it, so only the header pull fetches
		// data.
		list.setHideFooterView(true);
		list.getmHeaderView().setBackgroundResource(R.color.light_grey);
		loading_img = (ImageView) fragmentView.findViewById(R.id.ranking_loading_img);
		loading_img.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.dialog_loading));	
		getRanking(INIT_DATA);
	}

	private void initListener()
	{
		list.setOnItemClickListener(this);
		list.setmOnRefreshListener(this);
	}


	@Override
	public void onHeaderRefresh()
	{
		getRanking(REFRESH_DATA);
	}



	@Override
	public void onFooterRefresh()
	{
		list.stopLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

	}


	private void getRanking(final int mode){
		// With no function there is no request and no callback, so the loading image keeps
		// animating.
		if(function==null)return;
		BaseParams bp = new BaseParams();
		bp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		// The token is wrapped in BaseParams and sent, encoded by Des2, as the single parameter p.
		params.put("p", Des2.toDESParams(bp));
		AsyncHttpClientPost.post("http://api.example/User/"+function, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable throwable, String error) {
				// On failure the loading image is removed and the header refresh is ended, so a
				// pull-down does not stay open.
				loading_img.clearAnimation();
				loading_img.setVisibility(View.GONE);
				list.headerLoadFinish();
				Toast.makeText(loading_img.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
				super.onFailure(throwable, error);
			}
			@Override
			public void onSuccess(int statusCode, String json) {
				loading_img.clearAnimation();
				loading_img.setVisibility(View.GONE);
				if(statusCode==200){
					Ranking ranking = gsonUtil.getData(json, Ranking.class);
					// Returns early when ServerException handles a user-level error in the reply.
					if(ServerException.getInstance().userException(ranking,getActivity()))return;
					// Only this result code replaces datas and notifies the handler and the
					// listener.
					if (ranking.getResult_code().equals("C_01304")) {
						datas = ranking.getPlayers();
						list.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(mode);
						System.out.println(json);
						if(rankingListener!=null){
							rankingListener.onReturnCount(RankingFragment.this,ranking.getCount(),ranking.getValid_count());
						}
					}
				}
				super.onSuccess(statusCode, json);
			}
		});
	}

	public void setRankingListener(RankingListener rankingListener) {
		this.rankingListener = rankingListener;
	}


}
