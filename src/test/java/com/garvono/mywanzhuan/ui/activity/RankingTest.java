/*
 * Tests for RankingActivity against the stub server. The friends tab counts the user's referred
 * friends and how many of them have earned, and lists them with the user by earnings. The total
 * tab hides that count and ranks everyone by earnings. The first three rows carry the first,
 * second and third badges. A request that fails after the screen is gone must only show the
 * network error toast.
 */
package com.garvono.mywanzhuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class RankingTest extends AppTestCase {

	/** The rows of the shown ranking list as "rank name money"; checks the top three's badges on the way. */
	private List<String> shown(RankingActivity a) {
		ViewGroup box = (ViewGroup) a.findViewById(R.id.ranking_container_layout);
		List<String> rows = new ArrayList<>();
		for (int c = 0; c < box.getChildCount(); c++) {
			ListView list = (ListView) box.getChildAt(c).findViewById(R.id.ranking_list);
			if (box.getChildAt(c).getVisibility() == View.VISIBLE && list.getAdapter() != null) {
				ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
				int[] badges = { R.drawable.activity_ranking_frist, R.drawable.activity_ranking_second, R.drawable.activity_ranking_third };
				for (int i = 0; i < adapter.getCount(); i++) {
					View v = adapter.getView(i, null, list);
					TextView num = (TextView) v.findViewById(R.id.ranking_num_txt);
					if (i < 3) {
						// Rows 0 to 2 must show the badge for their place, and every later row
						// must have no background.
						assertDrawable(badges[i], num.getBackground());
					} else {
						assertNull(num.getBackground());
					}
					rows.add(num.getText() + " " + ((TextView) v.findViewById(R.id.ranking_name_txt)).getText() + " "
							+ ((TextView) v.findViewById(R.id.ranking_money_txt)).getText());
				}
			}
		}
		return rows;
	}

	@Test
	public void aRequestThatFailsAfterTheScreenClosedOnlySaysSo() {
		signIn("0");
		System.setProperty("stub.down", "/User/get_friends");
		synchronized (server) {// the answer comes after the screen has closed
			ActivityController<RankingActivity> c = Robolectric.buildActivity(RankingActivity.class).setup();
			c.pause().stop().destroy();
		}
		waitForToast("网络异常");
	}

	@Test
	public void friendsAreCountedAndTheWorldIsRankedByEarningsWithTheTopThreeBadged() throws Exception {
		signIn("0");
		// Three new users are created with the signed-in user's referral code as their referrer.
		String[] friends = { phone + "1", phone + "2", phone + "3" };
		for (String f : friends) {
			StubServer.User u = server.addUser(f, "pw", "friend" + f);
			synchronized (server) {
				u.referrer = user.referralcode;
			}
		}
		// Only the first friend finishes a newbie task. That friend earns 0.1, which makes three
		// friends in total and one earning friend.
		api("User/finish_newbie_task", "token", token(friends[0], "pw"));
		RankingActivity a = Robolectric.buildActivity(RankingActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.ranking_count_txt).getVisibility() == View.VISIBLE);
		assertEquals("总好友:3, 赚钱好友:1", text(a, R.id.ranking_count_txt));
		List<String> rows = shown(a);
		// Four rows are expected: the three friends and the user. The earning friend is first with
		// 0.1, and the rest show 0.0.
		assertEquals(4, rows.size());
		assertEquals("1 friend" + friends[0] + " 0.1", rows.get(0));
		assertTrue(rows.get(1).endsWith(" 0.0") && String.join("\n", rows).contains(" " + user.nickname + " 0.0"));
		click(a, R.id.ranking_total_btn);
		// The total tab adds a second child to the container. The test waits for it and for a
		// filled visible list.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.ranking_container_layout)).getChildCount() == 2 && !shown(a).isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.ranking_count_txt).getVisibility());
		rows = shown(a);
		// Ranks must run 1, 2, 3 and so on, and money must never rise from one row to the next.
		float last = Float.MAX_VALUE;
		for (int i = 0; i < rows.size(); i++) {
			String[] r = rows.get(i).split(" ");
			assertEquals(String.valueOf(i + 1), r[0]);
			assertTrue(Float.parseFloat(r[2]) <= last);
			last = Float.parseFloat(r[2]);
		}
		// The trailing newline makes " 0.1\n" match only a whole amount, so a longer amount
		// starting with 0.1 cannot match.
		String world = String.join("\n", rows) + "\n";
		assertTrue(world.contains(" friend" + friends[0] + " 0.1\n") && world.contains(" " + user.nickname + " 0.0\n"));
	}
}
