/*
 * Walks the SMS login screen from requesting a code to a stored login. The get-code button stays
 * unclickable for a ten-digit number and becomes clickable at eleven; a wrong code and a code with
 * a space are both refused without leaving the screen; after a 60-second idle the button is
 * enabled again; and the issued code opens Host, finishes the login screen and writes mobile, sms
 * code and id into the login preferences.
 */
package com.seldatix.busdock2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** J2: SMS login. */
public class LoginTest extends AppTest {

	@Test
	public void smsLoginStoresCredentialsAndOpensHost() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.rg_et_phone);
		phone.setText("1390000123");
		assertFalse(login.findViewById(R.id.rg_btn_getCode).isClickable());
		phone.setText("13900001234");
		assertTrue(login.findViewById(R.id.rg_btn_getCode).isClickable());
		login.findViewById(R.id.rg_btn_getCode).performClick();
		waitFor(() -> backend.smsCode("13900001234") != null);
		// The sent toast only appears once the backend has issued a code for the number.
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.rg_ed_code)).setText("000000".equals(backend.smsCode("13900001234")) ? "111111" : "000000");
		login.findViewById(R.id.rg_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Toasts are reset so the next wait must see a new toast and not the previous one.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.rg_ed_code)).setText("12 34");
		login.findViewById(R.id.rg_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		// The get-code button stays disabled after a send until 60 seconds of idle time have
		// passed.
		assertFalse(login.findViewById(R.id.rg_btn_getCode).isEnabled());
		idle(60000);
		assertTrue(login.findViewById(R.id.rg_btn_getCode).isEnabled());
		ShadowToast.reset();
		login.findViewById(R.id.rg_btn_getCode).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.rg_ed_code)).setText(backend.smsCode("13900001234"));
		login.findViewById(R.id.rg_btn).performClick();
		follow(login, Host.class);
		BackendServer.Account account = backend.account("13900001234");
		SharedPreferences prefs = context().getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals("13900001234", prefs.getString("mobile", ""));
		// The stored sms code must equal the account's passwordsms on the backend, and the stored
		// id its account id.
		assertEquals(account.passwordsms, prefs.getString("smscode", ""));
		assertEquals(account.id, prefs.getLong("id", -1));
		// No push id is sent with this login, so the account's pushid stays empty.
		assertEquals("", account.pushid);
		assertTrue(login.isFinishing());
	}
}
