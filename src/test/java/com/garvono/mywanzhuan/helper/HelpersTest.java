/*
 * Drives the helper classes against a freshly signed-in user and the stub server. It covers
 * collecting, sharing and game sounds on a shadow MediaPlayer, plus money settlements and the
 * retries the helpers make when the server refuses a token.
 */
package com.garvono.mywanzhuan.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import cn.sharesdk.framework.Platform;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.ui.activity.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.math.BigDecimal;

public class HelpersTest extends AppTestCase {
	private MainActivity main;

	private void login() {
		// Balance 0, so the server balance after a settlement equals what the settlement added.
		signIn("0");
		main = main();
	}

	@Test
	public void collectSavesAnIdOnceThenSaysSaved() {
		login();
		CollectHelper collect = new CollectHelper(main);
		collect.collect(7);
		waitForToast("收藏成功");
		// The same id a second time gives the already-saved toast instead.
		collect.collect(7);
		waitForToast("已收藏");
	}

	@Test
	public void showShareSharesTextEndingInTheReferralCode() {
		login();
		new ShareSDKHelper(main).showShare(null);
		waitForToast("分享成功");
		// The text lastShare holds must end with the user's referral code.
		assertTrue(Platform.lastShare.getText().endsWith("推荐码：" + user.referralcode));
	}

	@Test
	public void gameMusicPlaysPausesAndReleasesARawSound() {
		// Gives the shadow player a 1000 ms length and no preparation delay for the raw resource's
		// URI, so the helper can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.click), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player that GameMusicHelper creates in its constructor.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		GameMusicHelper music = new GameMusicHelper(app, R.raw.click);
		assertTrue(player[0].isLooping());
		music.play();
		assertTrue(player[0].isPlaying());
		music.pause();
		assertEquals(State.PAUSED, shadowOf(player[0]).getState());
		// release reports true the first time and false once the player is gone.
		assertTrue(music.release());
		assertEquals(State.END, shadowOf(player[0]).getState());
		assertFalse(music.release());
	}

	@Test
	public void userDefinedClearIsSignedAndTheServerAddsTheMoneyUnderThePlatform() throws Exception {
		login();
		// 1.5 is the amount settled and 2 the amount already earned: the broadcast total is 3.5,
		// while the server balance only gains 1.5.
		new ClearMoneyHelper(main).userDefinedClear(1.5f, 2f, "有米");
		waitForToast("结算成功,您现在赚了1.5元");
		assertEquals(3.5f, lastMoney(), 0);
		assertEquals(new BigDecimal("1.50"), user.balance);
		// The fresh user has only this record, at index 0.
		JsonObject record = api("Game/get_task_records", "token", Constant.User.getToken()).getAsJsonArray("records").get(0).getAsJsonObject();
		assertEquals("有米", record.get("platforms").getAsString());
		assertEquals("您现在共赚了3.5元", notice());
	}

	@Test
	public void aRefusedLotteryKeyIsAskedForFourTimesThenTheSpinFails() {
		login();
		boolean[] failed = { false };
		ClearMoneyHelper helper = new ClearMoneyHelper(main);
		helper.setClearMoneyListener(new ClearMoneyHelper.ClearMoneyListener() {
			@Override
			public void onMoneyClear(int count) {
			}

			@Override
			public void onClearFailure() {
				failed[0] = true;
			}
		});
		// An unknown token makes the server refuse each request for a key.
		Constant.User.setToken("expired");
		String path = "/Game/dazhuanpan_settle_key";
		int before = server.hits(path);
		helper.getClearingCode(0.1f);
		waitFor(() -> failed[0]);
		// Four requests in all, counted on the server, before the failure listener fires.
		assertEquals(before + 4, server.hits(path));
		assertEquals("网络不给力，结算失败", lastToast());
	}

	@Test
	public void aRefusedSettlementIsRetriedAndGivenUpAfterTheFourthTry() {
		login();
		String[] tokenAtFourth = { "expired" };
		int[] calls = new int[1];
		ClearMoneyHelper helper = new ClearMoneyHelper(main) {
			@Override
			public void userDefinedClear(float customMoney, float finishedMoney, String platform) {
				// Swaps in tokenAtFourth on the fourth call, so the test chooses whether that try
				// succeeds.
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
		// With the token still expired at the fourth call, every try is refused, and
		// userDefinedClear runs five times before the error toast.
		assertEquals(5, calls[0]);
		// signum 0: nothing was added to the server balance.
		assertEquals(0, user.balance.signum());
		// counted afresh: three refusals, then the fourth try goes through
		calls[0] = 0;
		tokenAtFourth[0] = token;
		helper.userDefinedClear(1f, 0f, "有米");
		waitForToast("结算成功,您现在赚了1.0元");
		assertEquals(4, calls[0]);
		assertEquals(new BigDecimal("1.00"), user.balance);
	}
}
