/*
 * Covers MainActivity's more tab: notice count, music switch, cache clearing, feedback, manual
 * update check, about, FAQ, sharing, copying the referral code and logout. login signs in and
 * opens MainActivity into the main field that most tests use. The @After method clears the version
 * properties that the update test sets, so no other test sees an update. Results are read from
 * toasts, dialogs, the next started activity or service, and the stub server's records.
 */
package com.garvono.mywanzhuan.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.db.DBManager;
import com.garvono.mywanzhuan.db.GameTable;
import com.garvono.mywanzhuan.db.PictureTable;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.global.MyApplication;
import com.garvono.mywanzhuan.helper.DBHelper;
import com.garvono.mywanzhuan.helper.SharedPreferencesHelper;
import com.garvono.mywanzhuan.service.FreshTaskService;
import com.garvono.mywanzhuan.ui.activity.AboutActivity;
import com.garvono.mywanzhuan.ui.activity.FAQActivity;
import com.garvono.mywanzhuan.ui.activity.FeedBackActivity;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;
import com.garvono.mywanzhuan.ui.activity.MainActivity;
import com.garvono.mywanzhuan.ui.activity.NotifyActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

public class MoreFragmentTest extends AppTestCase {
	private MainActivity main;

	private void login() {
		signIn("0");
		main = main();
	}

	@After
	public void noNewVersion() {
		System.clearProperty("stub.version");
		System.clearProperty("stub.version.log");
	}

	@Test
	public void noticeCountIsShownAndClearedOnceTheNoticePageHasLoaded() throws Exception {
		signIn("0");
		// A controller is kept here instead of calling main(), so the test can pause, stop,
		// restart and resume the activity around the notice page.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		main = ctl.get();
		// The stub counts unread notices as its 3 notices minus those the user has read, and a new
		// user has read none.
		waitFor(() -> "3".equals(text(main, R.id.more_notify_txt)));
		assertEquals("有3条新公告，赶快看看吧！", notice());
		click(main, R.id.more_notify_layout);
		// Main is paused and stopped as it would be when covered by the notice screen, so resuming
		// it later is what refreshes the count.
		ctl.pause().stop();
		NotifyActivity notify = open(NotifyActivity.class);
		WebView web = notify.findViewById(R.id.notify_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL carries the session token and device id. The stub looks up the user by that
		// token when it marks notices read.
		assertEquals("http://api.app-server.example/Notice/show_notice?token=" + Constant.User.getToken()
				+ "&device=" + IMEI, url);
		new URL(url).openStream().close();// the page loads, as the WebView would
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		notify.finish();
		ctl.restart().resume();
		assertEquals(View.GONE, main.findViewById(R.id.more_notify_txt).getVisibility());
		// the server marked them read: a new opening counts none and posts no notification
		app.getSystemService(NotificationManager.class).cancelAll();
		Constant.User.setNotifyCount(9);
		main();
		waitFor(() -> Constant.User.getNotifyCount() == 0);
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));
	}

	@Test
	public void musicSwitchIsStoredUnderKey11AndKeptOnTheNextOpening() {
		login();
		// Two passes toggle the switch each way. Each pass stores 1 or 0 under key11, then sets
		// the in-memory flag to the opposite, so the new MainActivity has to restore the state
		// from the stored value.
		for (int k = 0; k < 2; k++) {
			ToggleButton tb = main.findViewById(R.id.more_music_switch);
			boolean on = !tb.isChecked();
			tb.performClick();
			assertEquals(on, Constant.GameMusicControl.isOpen());
			assertEquals(on ? 1 : 0, new SharedPreferencesHelper(app).getInt("key11"));
			Constant.GameMusicControl.setOpen(!on);
			main = main();
			assertEquals(on, ((ToggleButton) main.findViewById(R.id.more_music_switch)).isChecked());
			assertEquals(on, Constant.GameMusicControl.isOpen());
		}
	}

	@Test
	public void clearCacheDeletesTheCachedFilesAndTheGameAndPictureCaches() throws Exception {
		login();
		// With storage unmounted, clearing is refused with a toast and nothing is deleted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(main, R.id.more_clear_cache_layout);
		assertEquals("未检测SD卡", lastToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(new File(MyApplication.cacheDir, "a.png").createNewFile());
		assertTrue(new File(MyApplication.cacheDir, "b.png").createNewFile());
		// One row goes into each of the game and picture tables, so finding both empty afterwards
		// shows that the clear reached both.
		DBManager.getInstance(app).insertGameJson(1, "{}");
		DBManager.getInstance(app).insertPicUrl("http://pic/1.png");
		click(main, R.id.more_clear_cache_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Clearing runs behind a dialog that closes when it is done. The test waits for the dialog
		// to close before it checks the files and tables.
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, MyApplication.cacheDir.listFiles().length);
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, GameTable.TABLE_NAME));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, PictureTable.TABLE_NAME));
	}

	@Test
	public void feedbackRefusesEmptyTextAndTextOutside10To300AndSendsGoodText() throws Exception {
		login();
		click(main, R.id.more_feed_back_layout);
		FeedBackActivity feed = open(FeedBackActivity.class);
		EditText edt = feed.findViewById(R.id.feed_send_edt);
		// Each row holds the input and the expected toast: empty text, 9 characters and 301
		// characters are all refused. ShadowToast.reset keeps the previous row's toast from
		// passing for this one.
		String[][] refused = { { "", "内容不能为空" }, { "123456789", "输入内容为10-300个字符" },
				{ "好".repeat(301), "输入内容为10-300个字符" } };
		for (String[] c : refused) {
			ShadowToast.reset();
			edt.setText(c[0]);
			click(feed, R.id.feed_back_sure_btn);
			idleFor(300);
			assertEquals(c[1], lastToast());
		}
		assertFalse(feed.isFinishing());
		// Ten characters is the lowest length allowed. The stub records the opinion, and the
		// screen finishes.
		edt.setText("这个游戏真的很好玩啊");
		click(feed, R.id.feed_back_sure_btn);
		idleFor(300);
		waitForToast("谢谢您的反馈！");
		assertTrue(feed.isFinishing());
	}

	@Test
	public void updateByHandSaysUpToDateOrOffersTheNewVersionWithItsLog() {
		login();
		click(main, R.id.more_upgrade_layout);
		// With stub.version unset the stub reports 1.0, the same as the app, so it answers
		// 当前版本是最新版本.
		waitForToast("当前版本是最新版本");
		System.setProperty("stub.version", "9.9");
		System.setProperty("stub.version.log", "新增猜数字");
		// With 9.9 the dialog shows the stub's log below the message, and its confirm button reads
		// 更新.
		click(main, R.id.more_upgrade_layout);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exit_message_txt) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检车到新版本，立即更新吗\n\n新增猜数字", text(dialog.findViewById(R.id.exit_message_txt)));
		assertEquals("更新", text(dialog.findViewById(R.id.exit_exit_btn)));
		// stub.garbled makes the stub answer this path with a 200 HTML page instead of JSON, and
		// the app reports that in a hint dialog.
		System.setProperty("stub.garbled", "/Version/manual_check_update");
		click(main, R.id.more_upgrade_layout);
		waitFor(() -> shown(R.id.hint_msg_btn) != null);
		assertEquals("网络异常？", text(shown(R.id.hint_msg_btn).findViewById(R.id.hint_msg_btn)));
	}

	@Test
	public void aboutShowsTheVersionNameAndFollowSucceeds() {
		login();
		click(main, R.id.more_about_wanzhuan_layout);
		AboutActivity about = open(AboutActivity.class);
		// 1.0 is also the version the stub reports by default, which is why the other checks find
		// no update.
		assertEquals("1.0", text(about, R.id.about_versionName));
		click(about, R.id.about_follow_layout);
		waitForToast("关注成功");
	}

	@Test
	public void faqListsSixQuestionsAndEachOpensItsAnswer() {
		login();
		// At xhdpi one dp and one sp are 2 px, so 40dp of padding is 80 px and 9sp text is 18 px.
		// The qualifier is set before FAQActivity is created so its views use it.
		RuntimeEnvironment.setQualifiers("+xhdpi");
		click(main, R.id.more_FAQ_layout);
		ExpandableListView list = open(FAQActivity.class).findViewById(R.id.faq_list_view);
		TextView question = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(80, question.getPaddingLeft());// 40dp
		assertEquals(18f, question.getTextSize(), 0);// 9sp
		// Each pair is a word from a question and a word from its answer.
		String[][] qa = { { "手续费", "第三方支付" }, { "提现", "支付宝" }, { "流量", "wifi" }, { "扣费", "恶意扣费插件" },
				{ "多个账号", "一个手机号码" }, { "更多问题", "feedback@mail.example" } };
		assertEquals(qa.length, list.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < qa.length; i++) {
			// Each expanded group adds its child rows ahead of the later groups, so the flat
			// position is recomputed for every group rather than assumed to be i.
			int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
			assertTrue(rowText(list, flat).contains(qa[i][0]));
			list.performItemClick(null, flat, i);
			assertTrue(list.isGroupExpanded(i));
			assertTrue(rowText(list, flat + 1).contains(qa[i][1]));
		}
	}

	/**
	 * getView with a null convertView builds a new row for the flat position, so its text can be
	 * read without laying out the list.
	 */
	private static String rowText(ExpandableListView list, int flat) {
		return text(list.getAdapter().getView(flat, null, list));
	}

	@Test
	public void sharesToEachPlatformSucceed() {
		login();
		for (int id : new int[] { R.id.more_share_weibo_layout, R.id.more_share_weixin_layout,
				R.id.more_share_qqzone_layout }) {
			// Reset before each platform, so the toast waited for comes from this click.
			ShadowToast.reset();
			click(main, id);
			waitForToast("分享成功");
		}
	}

	@Test
	public void copyCodePutsTheReferralCodeOnTheClipboard() {
		login();
		click(main, R.id.more_share_copy_btn);
		// user.referralcode is the code the stub holds for the signed-in user, and the clipboard
		// must carry exactly that string.
		String code = user.referralcode;
		ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制推荐码：" + code, lastToast());
	}

	@Test
	public void logoutDropsTheStoredUserAndAutoLoginStopsTheTaskServiceAndOpensLogin() {
		login();
		// Logging in stored the user in the local database. Logout must empty it, turn auto-login
		// off, stop FreshTaskService and open login.
		assertFalse(DBManager.getInstance(app).queryUser().isEmpty());
		click(main, R.id.more_logout_btn);
		assertTrue(DBManager.getInstance(app).queryUser().isEmpty());
		assertFalse(new SharedPreferencesHelper(app).getBoolean(LoginActivity.AUTO_LOGIN));
		assertEquals(FreshTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
