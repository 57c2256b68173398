/*
 * Tests the More screen's exit button, its five help rows and its update row against the test
 * backend. Each test builds its own More activity, clicks a view, and then checks the screen,
 * preference, page or dialog that the click leads to. waitFor polls until the condition holds,
 * because the server round trips finish after the click returns.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** J3 log out, J4 help pages, J5 update check, from the More screen. */
public class MoreTest extends AppTest {

	@Test
	public void logoutResetsCredentialsEndsSessionAndOpensLogin() throws Exception {
		BackendServer.Account account = signedIn("13900002222");
		// This precondition shows the session exists, so the final wait can prove that logging out
		// ended it.
		assertTrue(backend.signedIn(account));

		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.btn_exit).performClick();
		follow(more, Login.class);
		// The default is "" and not "0", so this passes only if logout writes "0" under the
		// "mobile" key, not if the key is removed.
		assertEquals("0", context().getSharedPreferences("login", Context.MODE_PRIVATE).getString("mobile", ""));
		waitFor(() -> !backend.signedIn(account));
	}

	@Test
	public void helpRowsOpenWebViewWithServerPages() throws Exception {
		More more = Robolectric.buildActivity(More.class).setup().get();
		// The rows are clicked only after More has set aboutUsUrl, so they have addresses to open.
		waitFor(() -> more.aboutUsUrl != null);
		// The three arrays are parallel: rows[i] must open pages[i] under the title titles[i].
		int[] rows = { R.id.relative1, R.id.relative2, R.id.relative3, R.id.relative4, R.id.relative5 };
		String[] pages = { "/h5/faq.html", "/h5/user_guide.html", "/h5/ticket_protocol.html",
				"/h5/app_protocol.html", "/h5/about_us.html" };
		String[] titles = { "常见问题", "用户指南", "购票、退票规则", "使用协议", "关于我们" };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			webView page = follow(more, webView.class);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
			WebView web = (WebView) page.getWindow().getDecorView().findViewWithTag("web");
			assertEquals("https://api.coach-app.example" + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void updateRowReportsNoUpdate() throws Exception {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.relative6).performClick();
		// The dialog appears only after the version check answers, so the test polls for it before
		// casting.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("最新版本:1.0", shadowOf(dialog).getMessage().toString());
	}
}
