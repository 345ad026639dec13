/*
 * Sends form posts through one client shared by all calls, setting the request content charset to
 * UTF-8 before each post; the handler receives the response asynchronously.
 */
package com.garvono.mywanzhuan.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpClientPost {
	private static AsyncHttpClient client = new AsyncHttpClient();
	public static void post(String url,RequestParams params,AsyncHttpResponseHandler responseHandler){
		client.getHttpClient().getParams().setParameter("http.protocol.content-charset", "UTF-8");
		client.post(url, params, responseHandler);
	}
}
