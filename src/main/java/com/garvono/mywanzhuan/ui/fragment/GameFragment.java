/*
 * Shows a web game page in a WebView with JavaScript enabled, keeps link navigation inside that
 * view, and steps back through its history when the back image is tapped. initView must run before
 * initListener, because the listeners attach to the views it finds.
 */
package com.garvono.mywanzhuan.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.ui.fragment.Base.BaseFragment;

/** 
 * 描述：游戏界面
 */
public class GameFragment extends BaseFragment {
	private View fragmentView;
	private WebView web;
	private ImageView back_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		// Inflated with no parent, so the root's XML layout params are not resolved against a
		// container.
		fragmentView = inflater.inflate(R.layout.fragment_game, null);
		initView();
		initListener();
		return fragmentView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		web = (WebView) fragmentView.findViewById(R.id.game_web);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("http://game.appserver.example/");
		back_img = (ImageView) fragmentView.findViewById(R.id.game_back_img);
	}

	private void initListener() {
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load every link itself instead of passing it
				// to another app.
				return false;
			}
		});
		back_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back_img has this listener, so every click here means going back.
		web.goBack();
		super.onClick(v);
	}
}
