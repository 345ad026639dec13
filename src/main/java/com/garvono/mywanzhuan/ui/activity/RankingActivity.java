/*
 * Shows two ranking lists in one container, each a RankingFragment told by its rankingfunction
 * argument which list to load. Two buttons switch between them by hiding the current fragment and
 * showing the chosen one. Only the friends fragment reports counts back through onReturnCount,
 * which fills and reveals the friend count text, and isShowFriendCount remembers this so the text
 * shows again when returning to the friends tab. On creation the activity also posts the token to
 * the ranking award endpoint and repeats that request whenever the status is not 200.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseFragmentActivity;
import com.garvono.mywanzhuan.ui.fragment.RankingFragment;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 排名
 * 
 */
public class RankingActivity extends BaseFragmentActivity implements RankingFragment.RankingListener {
  private ImageView back_img;// 返回键
  private Button friends_btn, total_btn;// 好友排行、全球排行
  private RankingFragment totalFragment, friendsFragment, currFragment;// 全球排行，好友排行，当前Fragment
  private TextView count_txt;
  private GsonUtil gsonUtil;
  /**
   * False until the friends fragment first reports its counts; read when switching back to the
   * friends tab.
   */
  private boolean isShowFriendCount;// 是否显示好友数量

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initView's findViewById calls and before the fragment is added
    // into ranking_container_layout.
    setContentView(R.layout.activity_ranking);
    initData();
    initView();
    initListener();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void initData() {
    isShowFriendCount = false;
    gsonUtil = new GsonUtil();
    getAward();
  }

  private void initView() {
    initFragment();
    // currFragment already points to friendsFragment, so this first call hides, adds and shows the
    // same fragment.
    toFragment(friendsFragment);
    back_img = (ImageView)findViewById(R.id.ranking_back_img);
    friends_btn = (Button)findViewById(R.id.ranking_friends_btn);
    total_btn = (Button)findViewById(R.id.ranking_total_btn);
    count_txt = (TextView)findViewById(R.id.ranking_count_txt);
  }

  private void initListener() {
    back_img.setOnClickListener(this);
    friends_btn.setOnClickListener(this);
    total_btn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ranking_back_img:
        finish();
        break;
      case R.id.ranking_friends_btn:
        toFragment(friendsFragment);
        friends_btn.setTextColor(getResources().getColor(R.color.title));
        total_btn.setTextColor(getResources().getColor(R.color.deep_grey));
        if (isShowFriendCount) {
          count_txt.setVisibility(View.VISIBLE);
        } else {
          count_txt.setVisibility(View.GONE);
        }
        break;
      case R.id.ranking_total_btn:
        toFragment(totalFragment);
        total_btn.setTextColor(getResources().getColor(R.color.title));
        friends_btn.setTextColor(getResources().getColor(R.color.deep_grey));
        // The count text belongs to the friends list only, so it is always hidden on the world
        // tab.
        count_txt.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * 初始化fragment
   */
  private void initFragment() {
    friendsFragment = new RankingFragment();
    // Only the friends fragment gets the listener, so only it can call onReturnCount.
    friendsFragment.setRankingListener(this);
    totalFragment = new RankingFragment();
    Bundle totalBundle = new Bundle();
    totalBundle.putString("rankingfunction", "get_world_player");
    totalFragment.setArguments(totalBundle);
    Bundle friendsBundle = new Bundle();
    friendsBundle.putString("rankingfunction", "get_friends");
    friendsFragment.setArguments(friendsBundle);
    // currFragment must be non-null before the first toFragment call, because every transaction
    // hides it.
    currFragment = friendsFragment;

  }

  /**
   * 显示fragment
   */
  private void toFragment(RankingFragment fragment) {
    if (fragment != null) {
      // A fragment that is already added is simply shown again and keeps its loaded list; the
      // first visit adds it to the container.
      if (fragment.isAdded()) {
        getFragmentManager().beginTransaction().hide(currFragment).show(fragment).commit();
      } else {
        getFragmentManager().beginTransaction().hide(currFragment).add(R.id.ranking_container_layout, fragment).show(fragment)
            .commit();
      }
      currFragment = fragment;
    }

  }

  /** fragment显示好友数量监听,成为赚钱好友数量 */
  @Override
  public void onReturnCount(Fragment fragment, int count, int valid_count) {
    // count_txt is null if this call arrives before initView assigns it. The call is then dropped
    // and isShowFriendCount stays false.
    if (count_txt != null) {
      if (friendsFragment.getId() == fragment.getId()) {//判断是否是我的好友排名
        isShowFriendCount = true;
        count_txt.setVisibility(View.VISIBLE);
        // For a count of 12 and a valid_count of 5, the text reads 总好友:12, 赚钱好友:5.
        count_txt.setText("总好友:" + count + ", 赚钱好友:" + valid_count);
      }
    }
  }

  /** 判断是否领取过奖励 */
  private void getAward() {
    BaseParams bp = new BaseParams();
    bp.setToken(Constant.User.getToken());
    RequestParams params = new RequestParams();
    params.put("p", Des2.toDESParams(bp));
    AsyncHttpClientPost.post("http://api.app.example/User/ranking_award", params,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String responseBody) {
            // A 200 body is parsed and handed to userException, and nothing else is done with it
            // here. Any other status sends the same request again, with no limit or delay.
            if (statusCode == 200) {
              BaseEntity baseEntity = gsonUtil.getData(responseBody, BaseEntity.class);
              if (ServerException.getInstance().userException(baseEntity, RankingActivity.this)) {
                return;
              }
            } else {
              getAward();//再次判断是否领取排名奖励
            }
            super.onSuccess(statusCode, responseBody);
          }
        });
  }

}
