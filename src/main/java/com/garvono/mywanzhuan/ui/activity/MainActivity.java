/*
 * Hosts the home screen: a five-page ViewPager whose pages are paired by index with five tab
 * images, plus two startup jobs. onCreate registers the activity in the shared activity map.
 * initData then creates the HTTP client, the JSON helper and the preferences helper, sends the
 * announcement-count request and checks the upgrade flag, all before initView builds the tabs and
 * pages. Tab clicks only move the pager, and the page-change listener is the one place that
 * repaints the tab images and plays the switch sound. The announcement response updates the global
 * count and may post a system notification that opens NotifyActivity in normal mode.
 */
package com.garvono.mywanzhuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.entity.NotifyCount;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.helper.NotifyHelper;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.helper.SoundEffectHelper;
import com.garvono.mywanzhuan.net.params.base.BaseParams;
import com.garvono.mywanzhuan.ui.activity.base.BaseFragmentActivity;
import com.garvono.mywanzhuan.ui.adapter.MainFragmentPagerAdapter;
import com.garvono.mywanzhuan.ui.fragment.CashFragment;
import com.garvono.mywanzhuan.ui.fragment.DiscoverFragment;
import com.garvono.mywanzhuan.ui.fragment.GameFragment;
import com.garvono.mywanzhuan.ui.fragment.MoreFragment;
import com.garvono.mywanzhuan.ui.fragment.PersonFragment;
import com.garvono.mywanzhuan.ui.widget.DownloadDialog;
import com.garvono.mywanzhuan.ui.widget.OptionDialog;
import com.garvono.mywanzhuan.ui.widget.TipDialog;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.GsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Description: 首页Activity
 */
public class MainActivity extends BaseFragmentActivity {

    private AsyncHttpClient client;
    private GsonUtil gsonUtil; // json解析器

    /**
     * Preference key for the one-time tip dialog; its value is stored as true the first time the
     * tip is shown.
     */
    private final String TIPS_FIRST_SHOW = "tipsfristshow"; // 提示框是否首次显示
    private SharedPreferencesHelper sph;

    private ViewPager pager; // 五个Tab布局
    private ImageView[] tabs; // 标签
    private Fragment cashFragment, discoverFragment, personFragment, moreFragment, gameFragment; // 五个分页
    private ArrayList<Fragment> fragmentList; // 五个分页列表
    private OptionDialog optionDialog;
    private SoundEffectHelper soundEffectHelper; // 音效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored in the shared map keyed by its class name.
        Constant.App.getActivityMap().put(this.getClass().getName(), this);
        setContentView(R.layout.activity_main);
        openExitDialog(true);
        soundEffectHelper = this.getSoundEffectHelper();
        // initData must run before initView, because initView reads sph, which initData creates.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 
     * 
     * Description: 初始化数据
     */
    private void initData() {
        client = new AsyncHttpClient();
        gsonUtil = new GsonUtil();
        sph = new SharedPreferencesHelper(this);
        getNotify();
        autoUpgrade();
    }

    /**
     * 
     * 
     * Description: 初始化View
     */
    private void initView() {
        // The flag is written before the dialog shows, so the tip appears only on a launch where
        // the key is still unset, even if the dialog is dismissed at once.
        if (!sph.getBoolean(TIPS_FIRST_SHOW)) {
            sph.putBoolean(TIPS_FIRST_SHOW, true);
            new TipDialog(this).show();
        }

        // Array index i is the tab's page index, because tabs and fragmentList are filled in the
        // same order (discovery, game, cash, personal, more), so TabOnClickListener(2) opens
        // CashFragment.
        tabs = new ImageView[5];
        tabs[0] = (ImageView) findViewById(R.id.main_discovery_img);
        tabs[1] = (ImageView) findViewById(R.id.main_game_img);
        tabs[2] = (ImageView) findViewById(R.id.main_cash_img);
        tabs[3] = (ImageView) findViewById(R.id.main_personal_img);
        tabs[4] = (ImageView) findViewById(R.id.main_more_img);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(new TabOnClickListener(i));
        }

        discoverFragment = new DiscoverFragment();
        cashFragment = new CashFragment();
        personFragment = new PersonFragment();
        moreFragment = new MoreFragment();
        gameFragment = new GameFragment();

        // Every page receives the same launch extras.
        discoverFragment.setArguments(getIntent().getExtras());
        cashFragment.setArguments(getIntent().getExtras());
        personFragment.setArguments(getIntent().getExtras());
        moreFragment.setArguments(getIntent().getExtras());
        gameFragment.setArguments(getIntent().getExtras());

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(discoverFragment);
        fragmentList.add(gameFragment);
        fragmentList.add(cashFragment);
        fragmentList.add(personFragment);
        fragmentList.add(moreFragment);

        pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new MainFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        // A limit of 4 with five pages keeps every other page alive whichever one is shown, so no
        // fragment is torn down when switching tabs.
        pager.setOffscreenPageLimit(4);

        // sph is not read again after this point.
        sph.close();
    }

    /**
     * 
     * 
     * Description: 初始化监听器
     */
    private void initListener() {
        // Without this listener the tab images would never change, since tab clicks only move the
        // pager.
        pager.setOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Description: Tab标签监听
     */
    private class TabOnClickListener implements android.view.View.OnClickListener {

        private int index;

        public TabOnClickListener(int idx) {
            index = idx;
        }

        @Override
        public void onClick(View v) {
            // Changing the item fires onPageSelected, which repaints the tabs; tapping the tab
            // already shown fires nothing.
            pager.setCurrentItem(index);
        }

    }

    /**
     * Description: ViewPager切换显示内容监听
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // All five tabs are reset to their normal drawables, then the switch gives only the
            // selected tab its highlighted image; a position outside 0 to 4 leaves every tab
            // unhighlighted.
            soundEffectHelper.play(true);
            tabs[0].setImageResource(R.drawable.main_discovery_btn_click_state);
            tabs[1].setImageResource(R.drawable.main_game_btn_click_state);
            tabs[2].setImageResource(R.drawable.main_cash_btn_click_state);
            tabs[3]
                    .setImageResource(R.drawable.main_personal_btn_click_state);
            tabs[4].setImageResource(R.drawable.main_more_btn_click_state);

            switch (pos) {
            case 0:
                tabs[pos]
                        .setImageResource(R.drawable.activity_main_discovery_ing);
                break;
            case 1:
                tabs[pos].setImageResource(R.drawable.activity_main_game_ing);
                break;
            case 2:
                tabs[pos].setImageResource(R.drawable.activity_main_cash_ing);
                break;
            case 3:
                tabs[pos]
                        .setImageResource(R.drawable.activity_main_personal_ing);
                break;
            case 4:
                tabs[pos].setImageResource(R.drawable.activity_main_more_ing);
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 
     * 
     * Description: 检测更新判断
     */
    private void autoUpgrade() {
        // The flag is cleared after the dialog is built, so the prompt does not appear again until
        // something sets the flag.
        if (Constant.App.isAllowUpgrade()) {
            showShortToast("当前有可更新版本，需要您更新到新版本后才可继续操作");
            initOptionDialog();
            Constant.App.setAllowUpgrade(false);
        }
    }

    /**
     * 
     * 
     * Description: 显示更新对话框
     */
    private void initOptionDialog() {
        // Cancel closes this activity, matching the toast that says the update is required before
        // use; the update button opens a DownloadDialog on the stored address.
        optionDialog = new OptionDialog(this);
        // When a release log is present, it is appended below the question after a blank line.
        if (Constant.App.getLOG() == null) {
            optionDialog.setMsg("检测到新版本，立即更新吗");
        } else {
            optionDialog.setMsg("检测到新版本，立即更新吗\n\n" + Constant.App.getLOG());
        }
        optionDialog.setButtonOne(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                finish();
            }
        }, "取消");
        optionDialog.setButtonTwo(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                final DownloadDialog downloadDialog = new DownloadDialog(
                        MainActivity.this, Constant.App.getAddress());
                downloadDialog.setDownloadListener(new DownloadDialog.DownloadListener() {

                    @Override
                    public void onTaskComplete() {
                        finish();
                    }

                    @Override
                    public void onNotSDcard() {
                        // Without storage the download cannot run, so the option dialog is shown
                        // again to let the user retry or cancel.
                        showShortToast("未检测到SDcard");
                        downloadDialog.dismiss();
                        optionDialog.show();
                    }
                });
                downloadDialog.show(false);
            }
        }, "立即更新");
        optionDialog.show();
    }

    /**
     * 
     * 
     * Description: 获取消息标志
     */
    private void getNotify() {
        // The request carries only the user token, passed through Des2.toDESParams into a single
        // form field named p.
        BaseParams bp = new BaseParams();
        bp.setToken(Constant.User.getToken());
        RequestParams params = new RequestParams();
        params.put("p", Des2.toDESParams(bp));
        client.post("http://api.app-server.example/Notice/get_notice_count", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Any status other than 200 sends the same request again by calling
                        // getNotify.
                        if (statusCode != 200) {
                            getNotify();
                        } else {
                            NotifyCount nc = gsonUtil.getData(content,
                                    NotifyCount.class);
                            // The global count is stored whatever the result code is, so a
                            // response with another code still overwrites it.
                            Constant.User.setNotifyCount(nc.getCount());
                            if (nc.getResult_code().equals("C_07001")) {
                                // Only code C_07001 with a nonzero count posts a notification;
                                // returning here also skips super.onSuccess.
                                if (nc.getCount() == 0) {
                                    return;
                                }
                                NotifyHelper nh = new NotifyHelper(
                                        MainActivity.this);
                                nh.setDefaultSound();
                                nh.setVibrate(false);
                                Bundle bundle = new Bundle();
                                // NORMAL_NOTIFY makes NotifyActivity load the announcement page
                                // when the notification is opened.
                                bundle.putInt(
                                        NotifyActivity.NOTIFY_MODE,
                                        NotifyActivity.NORMAL_NOTIFY);
                                nh.showNotify("玩赚：有" + nc.getCount() + "条新公告呢！",
                                        "信息", "有" + nc.getCount()
                                                + "条新公告，赶快看看吧！",
                                        NotifyActivity.class, bundle);
                                // Broadcast so that receivers listening for notify_count can
                                // refresh after a notification is posted.
                                sendBroadcast(new Intent("notify_count"));
                            }
                            super.onSuccess(statusCode, content);
                        }
                    }
                });
    }
}
