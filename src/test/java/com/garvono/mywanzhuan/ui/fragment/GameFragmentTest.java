/*
 * Checks MainActivity's game tab: its WebView loads the server's root game page with JavaScript
 * enabled, keeps in-game links inside itself, and its back image makes one goBack call.
 */
package com.garvono.mywanzhuan.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garvono.mywanzhuan.AppTestCase;
import com.garvono.mywanzhuan.R;
import com.garvono.mywanzhuan.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class GameFragmentTest extends AppTestCase {

	@Test
	public void gameTabLoadsTheServersGamePageAndItsBackImageGoesBack() throws Exception {
		signIn("0");
		MainActivity main = main();
		WebView web = main.findViewById(R.id.game_web);
		ShadowWebView shadow = shadowOf(web);
		String url = shadow.getLastLoadedUrl();
		assertEquals("http://game.appserver.example/", url);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// a link in the game opens in the tab itself
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "more"));
		// The two history entries give the WebView a page to go back to. After one goBack the
		// current entry, and so the original URL, is the first page again.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(url + "more");
		click(main, R.id.game_back_img);
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(url, web.getOriginalUrl());
	}
}
