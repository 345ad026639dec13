/*
 * Shows announcement pages in a WebView, choosing the title and the page by the mode passed in the
 * launch extras. Normal mode loads the announcement page for the current token and device IMEI.
 * Fresh mode loads the same page and also starts a countdown thread. Any other mode loads the url
 * extra if one is given. The countdown reports to a Handler, and only a full run, not one cut
 * short when onDestroy clears isLive, starts FreshTaskService with the guide-finished flags.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.base.BaseActivity;
import com.garvono.mywanzhuan.utils.DeviceInfoUtil;

/**
 * Description: 消息公告Activity
 */
public class NotifyActivity extends BaseActivity {

    /**
     * Keys and mode values for the launch extras; a missing mode reads as 100, which skips all
     * view setup in initView.
     */
    public static final String NOTIFY_MODE = "mode";
    public static final String LOAD_URL = "load_url";
    public static final int NORMAL_NOTIFY = 101; // 普通信息模式
    public static final int FRESH_NOTIFY = 102; // 新手指南模式
    public static final int SIMPLE_NOTIFY = 103; // 简单说明模式

    private TextView title_txt;
    private ImageView back_img;
    private ImageView pro_img;
    private WebView web;

    private int mode;
    private String url;

    /**
     * volatile so that the timer thread sees the false written by onDestroy.
     */
    private volatile boolean isLive; // 是否保持继续计时状态（计时线程读取）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notify);
        initData();
        initView();
        initListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isLive = false;
        super.onDestroy();
    }

    /**
     * 
     * 
     * Description: 初始化数据
     */
    private void initData() {
        // getExtras() is used without a null check, so this activity expects to be started with
        // extras.
        mode = getIntent().getExtras().getInt(NOTIFY_MODE, 100);
        url = getIntent().getExtras().getString(LOAD_URL);
    }

    /**
     * 
     * 
     * Description: 初始化View
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        if (mode != 100) {
            title_txt = (TextView) findViewById(R.id.notify_title_txt);
            back_img = (ImageView) findViewById(R.id.notify_back_img);
            pro_img = (ImageView) findViewById(R.id.notify_loading_img);
            web = (WebView) findViewById(R.id.notify_web);
            web.getSettings().setJavaScriptEnabled(true);
            switch (mode) {
            case NORMAL_NOTIFY:
                title_txt.setText("公告");
                web.loadUrl("http://api.app-server.example/Notice/show_notice?token="
                        + Constant.User.getToken() + "&device="
                        + DeviceInfoUtil.getInstance().getIMEI());
                break;
            case FRESH_NOTIFY:
                // isLive is set before the thread starts, so its first check passes.
                isLive = true;
                title_txt.setText("新手指南");
                web.loadUrl("http://api.app-server.example/Notice/show_notice?token="
                        + Constant.User.getToken() + "&device="
                        + DeviceInfoUtil.getInstance().getIMEI());
                countDown.start();
                break;
            default:
                title_txt.setText("公告");
                if (url != null) {
                    web.loadUrl(url);
                }
                break;
            }
        }
    }

    /**
     * 
     * 
     * Description: 初始化监听器
     */
    private void initListener() {
        back_img.setOnClickListener(this);
        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent progress the loading image is hidden and the page is shown.
                if (newProgress == 100) {
                    pro_img.setVisibility(View.GONE);
                    web.setVisibility(View.VISIBLE);
                }
            }

        });
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pro_img.clearAnimation();
                // Any finished load counts as reading the announcements, so the global count drops
                // to zero.
                Constant.User.setNotifyCount(0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pro_img.startAnimation(AnimationUtils.loadAnimation(
                        NotifyActivity.this, R.anim.dialog_loading));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // On an error both the spinner and the page are hidden and a network toast is
                // shown.
                pro_img.clearAnimation();
                pro_img.setVisibility(View.GONE);
                web.setVisibility(View.GONE);
                showShortToast("网络异常");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.notify_back_img:
            // Back steps through the WebView history first and closes the activity only when there
            // is no history left.
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
            break;
        }
        super.onClick(v);
    }

    // 计时器线程
    private Thread countDown = new Thread() {
        // The post-decrement test passes for 5, 4, 3, 2, 1 and 0, so an uninterrupted run sleeps
        // six times, about six seconds, before sending 1.
        int totalSeconds = 5;

        public void run() {
            // Messages 0 and 2 fall to the handler's default branch and do nothing.
            handler.sendEmptyMessage(0);
            while (totalSeconds-- >= 0) {
                // isLive is checked only between sleeps, so after onDestroy the thread may take up
                // to a second to send 2 and stop.
                if (isLive) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(2);
                    return;
                }
            }
            handler.sendEmptyMessage(1);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                showShortToast("任务结束");
                Bundle bundle = new Bundle();
                // These flags tell FreshTaskService that the guide step has ended.
                bundle.putInt("fresh_action", FreshTaskService.FRESH_GUIDE);
                bundle.putBoolean("fresh_end", true);
                openService(FreshTaskService.class, bundle);
                break;
            default:
                break;
            }
        }
    };
}
