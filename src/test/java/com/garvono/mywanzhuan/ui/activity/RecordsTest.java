/*
 * Tests for the two record screens, ChargeRecordActivity for exchanges and TaskRecordActivity for
 * earnings. Records are created by calling the stub server's API directly, then the lists are read
 * through their wrapped adapters. Both lists show ten records a page, newest first. The footer
 * loads the next page, and pulling down reloads the first. A page that fails to load is requested
 * again on the next footer tap. A failed first load hides the spinner and leaves the list empty.
 * An empty history shows a toast.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.global.Constant;
import com.garvono.mywanzhuan.utils.Des2;
import com.garvono.mywanzhuan.utils.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecordsTest extends AppTestCase {

	private static ListAdapter rows(ListView list) {
		// Unwraps the header and footer, so the count covers only record rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i as the list draws it. */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh view for row i.
		return rows(list).getView(i, null, list);
	}

	/**
	 * A null state skips the state text and the check that the time reads as digits in the pattern
	 * 0000-00-00 00:00:00.
	 */
	private static void assertRow(ListView list, int i, String price, String state) {
		View v = row(list, i);
		assertEquals(price, text(v.findViewById(R.id.item_price_txt)));
		if (state != null) {
			assertEquals(state, text(v.findViewById(R.id.item_state_txt)));
			assertTrue(text(v.findViewById(R.id.item_log_txt)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
	}

	/**
	 * Applies for an exchange straight through the API with the current token and account "a".
	 */
	private static void exchange(String type, String price) throws Exception {
		api("Exchange/apply_exchange", "token", Constant.User.getToken(), "account", "a", "price", price, "type_id", type);
	}

	/**
	 * Presses at y 10, then moves to y 60, 160, 260, 360 and 460, idling 20 ms after each, and
	 * releases at 460. This drags the list 450 px down to start a refresh.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
			idleFor(20);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
	}

	@Test
	public void exchangeRecordsNewestFirstTenAPageFooterLoadsMorePullReloads() throws Exception {
		signIn("30");
		// One type 1 exchange of 10 comes first, then eleven type 5 exchanges of 1. That makes 12
		// records: the first page holds ten type 5 rows, and the footer adds the last type 5 row
		// and the type 1 row.
		exchange("1", "10");
		for (int i = 0; i < 11; i++) {
			exchange("5", "1");
		}
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.record_pull_list);
		waitFor(() -> rows(list).getCount() == 10);
		// Type 5 rows show the arrived state with the dazhuanpan icon. The oldest row, type 1,
		// shows the processing state with the phone icon.
		assertRow(list, 0, "兑换1元", "已到账");
		assertDrawable(R.drawable.record_dazhuanpan, ((ImageView) row(list, 0).findViewById(R.id.item_type_img)).getDrawable());
		list.findViewById(R.id.footer_content).performClick();
		waitFor(() -> rows(list).getCount() == 12);
		assertRow(list, 11, "兑换10元", "处理中");
		assertDrawable(R.drawable.fragment_cash_phone, ((ImageView) row(list, 11).findViewById(R.id.item_type_img)).getDrawable());
		// After a new exchange of 2, the pull must reload the first page: ten rows again, with the
		// new record on top.
		exchange("5", "2");
		pull(list);
		waitFor(() -> rows(list).getCount() == 10 && "兑换2元".equals(text(row(list, 0).findViewById(R.id.item_price_txt))));
	}

	@Test
	public void aFailedLoadStopsTheSpinnerAndAFailedPageIsAskedForAgain() throws Exception {
		signIn("30");
		for (int i = 0; i < 11; i++) {
			exchange("5", "1");
		}
		// The task-records path is down, so loading ends with the spinner hidden and no rows.
		System.setProperty("stub.down", "/Game/get_task_records");
		TaskRecordActivity t = Robolectric.buildActivity(TaskRecordActivity.class).setup().get();
		waitFor(() -> t.findViewById(R.id.record_loading_img).getVisibility() == View.GONE);
		assertEquals(0, rows((ListView) t.findViewById(R.id.record_pull_list)).getCount());
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.record_pull_list);
		waitFor(() -> rows(list).getCount() == 10);
		// The stub is taken down only after the first page has loaded, so the footer's request for
		// page two fails with the network toast. Once the path is back, a second footer tap must
		// bring the eleventh row.
		System.setProperty("stub.down", "/Exchange/exchange_record");
		ShadowToast.reset();
		list.findViewById(R.id.footer_content).performClick();
		waitForToast("网络异常");
		System.clearProperty("stub.down");
		list.findViewById(R.id.footer_content).performClick();
		waitFor(() -> rows(list).getCount() == 11);
	}

	@Test
	public void withoutRecordsBothListsSaySo() {
		signIn("0");
		Robolectric.buildActivity(ChargeRecordActivity.class).setup();
		waitForToast("没有兑换记录");
		Robolectric.buildActivity(TaskRecordActivity.class).setup();
		waitForToast("没有游戏或任务记录");
	}

	/**
	 * Creates eleven earnings in this order: five newbie tasks of 0.1, one type 1 ad click, one
	 * big-wheel settle of 1, and four puzzle settles of 0.5. The wheel settle sends back the key
	 * the server handed out, after Des2.decrypt. Each puzzle settle carries an Md5 sign built from
	 * the phone, money and ts.
	 */
	@Test
	public void earningRecordsShowEachPlatformsIconAndAmountTenAPage() throws Exception {
		signIn("0");
		String t = Constant.User.getToken();
		for (int i = 0; i < 5; i++) {
			api("User/finish_newbie_task", "token", t);
		}
		api("Game/push_click", "token", t, "type_id", 1);
		String key = Des2.decrypt(api("Game/dazhuanpan_settle_key", "token", t).get("key").getAsString(), Des2.KEY);
		api("Game/dazhuanpan_settle", "token", t, "key", key, "money", "1");
		for (int i = 0; i < 4; i++) {
			api("Game/userdefined_settle_accounts", "token", t, "phone", phone, "platforms", "拼图", "ts", "1", "money", "0.5",
					"sign", Md5.encrypt(phone + "0.5" + "1" + "SIGN_SALT_PLACEHOLDER"));
		}
		TaskRecordActivity a = Robolectric.buildActivity(TaskRecordActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.record_pull_list) != null && ((ListView) a.findViewById(R.id.record_pull_list)).getAdapter() != null);
		ListView list = (ListView) a.findViewById(R.id.record_pull_list);
		assertEquals(10, rows(list).getCount());
		// Newest first: rows 0 to 3 are puzzle, 4 is the wheel, 5 is the ad, and 6 to 9 are newbie
		// tasks. Earning icons are checked as the image view's background.
		Object[][] want = { { 0, "拼图获得：0.5元", R.drawable.record_puzzle }, { 4, "大转盘获得：1.0元", R.drawable.record_dazhuanpan },
				{ 5, "看广告获得：0.02元", R.drawable.record_ads }, { 6, "新手任务获得：0.1元", R.drawable.record_fresh } };
		for (Object[] w : want) {
			View v = row(list, (Integer) w[0]);
			assertEquals((String) w[1], text(v.findViewById(R.id.item_price_txt)));
			assertDrawable((Integer) w[2], v.findViewById(R.id.item_type_img).getBackground());
		}
		list.findViewById(R.id.footer_content).performClick();
		waitFor(() -> rows(list).getCount() == 11);
		// The eleventh record, on page two, is the first newbie task.
		assertRow(list, 10, "新手任务获得：0.1元", null);
	}
}
