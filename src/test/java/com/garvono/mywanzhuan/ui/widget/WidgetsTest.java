/*
 * Unit-tests the custom widgets inside a bare Activity: SelectDialog's four type options and its
 * close on an outside touch, LotteryDialog's fallback to the reward layout, ListViewPull's footer
 * mode kept per list, and DiscoverScrollView's header and footer callbacks on release.
 */
package com.garvono.mywanzhuan.ui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class WidgetsTest extends AppTestCase {

	@Test
	public void selectDialogHandsEachTypeClickToItsListenerAndABackgroundTouchClosesIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> clicked = new ArrayList<>();
		// The listener given to the constructor receives every option click in click order, and
		// the test records each clicked view's id.
		SelectDialog dialog = new SelectDialog(a, new View(a), v -> clicked.add(v.getId()));
		dialog.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		View menu = dialog.getContentView();
		List<Integer> types = List.of(R.id.offLine_puzzle_txt, R.id.offLine_guess_txt, R.id.offLine_question_txt,
				R.id.offLine_all_txt);
		for (int id : types) {
			menu.findViewById(id).performClick();
		}
		assertEquals(types, clicked);
		// A dialog built without a listener takes one later through setClickListener. The negated
		// ids tell its calls apart from the first dialog's.
		SelectDialog later = new SelectDialog(a, new View(a));
		later.setClickListener(v -> clicked.add(-v.getId()));
		later.getContentView().findViewById(R.id.offLine_all_txt).performClick();
		assertEquals(-R.id.offLine_all_txt, (int) clicked.get(clicked.size() - 1));
		assertTrue(dialog.isShowing());
		// A down event at (-1, -1) lies outside the menu, and that closes the popup.
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aLotteryDialogWithoutALayoutShowsTheRewardOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new LotteryDialog(a).show("恭喜");
		assertEquals("恭喜", text(shown(R.id.hint_msg_txt).findViewById(R.id.hint_msg_txt)));
	}

	@Test
	public void eachPullListKeepsItsOwnFooterMode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<ListViewPull> loaded = new ArrayList<>();
		ListViewPull pulled = new ListViewPull(a), tapped = new ListViewPull(a);
		// A list made after setFooterMode still starts in the default tap mode, which shows the
		// mode is not shared between lists.
		pulled.setFooterMode(FooterView.FOOTER_OPTIONS_PULL);
		new ListViewPull(a);// a third list, in the default tap mode
		for (ListViewPull list : List.of(pulled, tapped)) {
			list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, List.of("row")));
			list.setmOnRefreshListener(new ListViewPull.OnRefreshListener() {
				@Override
				public void onHeaderRefresh() {
				}

				@Override
				public void onFooterRefresh() {
					loaded.add(list);
				}
			});
			// A tap on the footer loads more only in tap mode, so only tapped reaches
			// onFooterRefresh.
			list.findViewById(R.id.footer_content).performClick();
		}
		assertEquals(List.of(tapped), loaded);
	}

	@Test
	public void discoverScrollViewReleasedAtTheTopOrNearTheBottomCallsItsListener() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DiscoverScrollView scroll = new DiscoverScrollView(a, Robolectric.buildAttributeSet().build());
		View content = new View(a);
		// Content 1000 px tall in a 300 px view gives a largest scroll of 700. That makes 0 the
		// top, 400 the middle and 690 within 10 px of the bottom.
		content.setMinimumHeight(1000);
		scroll.addView(content, new ViewGroup.LayoutParams(100, 1000));
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 300);
		List<String> calls = new ArrayList<>();
		scroll.setOnOutOfScrollViewListener(new DiscoverScrollView.OnOutOfScrollViewListener() {
			@Override
			public void outOfHeader() {
				calls.add("header@" + scroll.getScrollY());
			}

			@Override
			public void outOfFooter() {
				calls.add("footer@" + scroll.getScrollY());
			}
		});
		for (int y : new int[] { 0, 400, 690 }) {
			scroll.scrollTo(0, y);
			// Each position gets a down and an up at the same point with no move, so only the
			// scroll position at release decides the call. At 400 neither listener is called.
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 150, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 150, 0));
		}
		assertEquals(List.of("header@0", "footer@690"), calls);
	}
}
