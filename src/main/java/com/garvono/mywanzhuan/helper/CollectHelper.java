/*
 * Adds a game to the user's favorites with one POST and reports the outcome in short toasts. The
 * game id and token travel DES-wrapped in field p. The parsed response first goes to
 * ServerException.userException, and the result code is read only when that returns false.
 */
package com.garvono.mywanzhuan.helper;

import android.app.Activity;
import android.widget.Toast;

import com.garvono.mywanzhuan.entity.base.BaseEntity;
import com.garvono.mywanzhuan.exception.ServerException;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.net.AsyncHttpClientPost;
import com.garvono.mywanzhuan.net.params.other.AddCollectParams;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 
 * @描述：收藏帮助类.
 */
public class CollectHelper {
	private Activity activity;
	
	public CollectHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	  * 方法描述：收藏游戏.
	  * @param id 游戏的id号
	 */
	public void collect(int id){
		AddCollectParams acp = new AddCollectParams();
		acp.setA_id(String.valueOf(id));
		acp.setToken(Constant.User.getToken());
		RequestParams params = new RequestParams();
		params.put("p",Des2.toDESParams(acp));
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
			// A transport failure shows the same toast as an unrecognized result code.
			public void onFailure(Throwable error, String content) {
				showToast("收藏失败");
			};

			@Override
			public void onSuccess(int statusCode, String response) {
				System.out.println(response);
				// A non-200 status is shown as a timeout and the body is not parsed.
				if (statusCode != 200) {
					Toast.makeText(activity, "连接超时", Toast.LENGTH_SHORT).show();
				}else{
					GsonUtil gu = new GsonUtil();
					BaseEntity entity = gu.getData(response,
							BaseEntity.class);
					// If userException returns true, no toast is shown here.
					if(!ServerException.getInstance().userException(entity ,activity)){
						String code = entity.getResult_code();
						// One code means the game was newly added and the other that it was
						// already saved; every other code counts as a failure.
						if (code.equals("C_05006")) {
							showToast("收藏成功");
						} else if(code.equals("C_05008")){
							showToast("已收藏");
						}else{
							showToast("收藏失败");
						}
					}
				}
			}
		};
		AsyncHttpClientPost.post("http://api.app-service.example/Favorites/add_favorites", params, asyncHttpResponseHandler);
	}
	
	private void showToast(String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
