package com.garvono.mywanzhuan.net.params.other;

import com.garvono.mywanzhuan.net.params.base.BaseParams;

/**
 * 收藏列表
 */
public class GetCollectListParams extends BaseParams{
	
}
