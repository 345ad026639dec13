package com.garvono.mywanzhuan.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import cn.sharesdk.framework.Platform;

import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.stubserver.StubServer;
import com.garvono.mywanzhuan.ui.activity.LoginActivity;
import com.garvono.mywanzhuan.ui.fragment.LoggedInMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

public class HelpersTest extends LoggedInMain {

	@Test
	public void collectSavesAnIdOnceThenSaysSavedAndAnExpiredTokenGoesToLogin() {
		login();
		CollectHelper collect = new CollectHelper(main);
		collect.collect(7);
		waitForToast("收藏成功");
		collect.collect(7);
		waitForToast("已收藏");
		Constant.User.setToken("expired");
		collect.collect(8);
		waitForToast("登录已过期，请重新登陆");
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void showShareSharesTextEndingInTheReferralCode() {
		login();
		new ShareSDKHelper(main).showShare(null);
		waitForToast("分享成功");
		assertTrue(Platform.lastShare.getText().endsWith("推荐码：" + server.user(phone).referralcode));
	}

	@Test
	public void gameMusicPlaysPausesAndReleasesARawSound() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.click), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		GameMusicHelper music = new GameMusicHelper(app, R.raw.click);
		assertTrue(player[0].isLooping());
		music.play();
		assertTrue(player[0].isPlaying());
		music.pause();
		assertEquals(State.PAUSED, shadowOf(player[0]).getState());
		assertTrue(music.release());
		assertEquals(State.END, shadowOf(player[0]).getState());
		assertFalse(music.release());
	}

	@Test
	public void userDefinedClearIsSignedAndTheServerAddsTheMoneyUnderThePlatform() throws Exception {
		login();
		float[] total = new float[1];
		main.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				total[0] = intent.getFloatExtra("totalmoney", 0);
			}
		}, new IntentFilter("updatemoney"));
		new ClearMoneyHelper(main).userDefinedClear(1.5f, 2f, "有米");
		waitForToast("结算成功,您现在赚了1.5元");
		assertEquals(3.5f, total[0], 0);
		StubServer.User u = server.user(phone);
		assertEquals(new BigDecimal("1.50"), u.balance);
		Field f = StubServer.User.class.getDeclaredField("earnings");
		f.setAccessible(true);
		Object rec = ((List<?>) f.get(u)).get(0);
		f = rec.getClass().getDeclaredField("name");
		f.setAccessible(true);
		assertEquals("有米", f.get(rec));
		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals("玩赚：恭喜你获得1.5元", shown.get(0).tickerText.toString());
	}

	@Test
	public void aRefusedSettlementIsRetriedAndGivenUpAfterTheFourthTry() {
		login();
		String[] tokenAtFourth = { "expired" };
		int[] calls = new int[1];
		ClearMoneyHelper helper = new ClearMoneyHelper(main) {
			@Override
			public void userDefinedClear(float customMoney, float finishedMoney, String platform) {
				if (++calls[0] == 4) {
					Constant.User.setToken(tokenAtFourth[0]);
				}
				super.userDefinedClear(customMoney, finishedMoney, platform);
			}
		};
		String token = Constant.User.getToken();
		Constant.User.setToken("expired");
		helper.userDefinedClear(1f, 0f, "有米");
		waitForToast("结算异常，您这次兑换了:1.0，请联系客服增加吧");
		assertEquals(5, calls[0]);
		assertEquals(0, server.user(phone).balance.signum());
		// counted afresh: three refusals, then the fourth try goes through
		calls[0] = 0;
		tokenAtFourth[0] = token;
		helper.userDefinedClear(1f, 0f, "有米");
		waitForToast("结算成功,您现在赚了1.0元");
		assertEquals(4, calls[0]);
		assertEquals(new BigDecimal("1.00"), server.user(phone).balance);
	}
}
