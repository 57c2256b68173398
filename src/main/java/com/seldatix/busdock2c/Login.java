/*
 * Logs a user in with a phone number and an SMS code. Worker threads post the requests through
 * HttpClientUtil and store each response in the shared json_result field, then notify a
 * main-thread Handler by message code. The Handler shows toasts, shows and hides the progress
 * dialog, and moves focus. On a successful login, editSharedPreferences saves the account data and
 * the home and work addresses, pullRequestId uploads the JPush registration ID, and Host is
 * started. The SMS button is clickable only while the trimmed phone field holds exactly 11
 * characters.
 */
package com.seldatix.busdock2c;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.util.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class Login extends BaseActivity {
	public String URL = null;
	SharedPreferences sharedPreferences;
	EditText edphone, edcode;
	/**
	 * Written by the worker threads and read by the handler's suc case, so it holds whichever
	 * response arrived last.
	 */
	JSONObject json_result;
	Button register_btn;
	TimeButton sms_btn;
	SharedPreferences.Editor editor;
	MyActivityManager mam = MyActivityManager.getInstance();
	MyApplication mApplication;
	CustomProgressDialog dialog;
	/**
	 * These are the message codes that the worker threads post to handler. Each one picks a toast,
	 * a dialog action or a focus change.
	 */
	private static final int suc = 0;
	private static final int fail = 1;
	private static final int wait = 2;
	private static final int over = 3;
	private static final int numerr = 4;
	private static final int connect_failed = 5;
	private static final int guangbiao = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mam.pushOneActivity(Login.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
		mApplication = (MyApplication) getApplication();

	}

	/**
	 * Appended to on each editSharedPreferences call and then handed to MyApplication.
	 * EditPlaceActivity reads the address, lant, logt and flag keys of each map, with flag 1 for
	 * home and 2 for work.
	 */
	List<Map<String, Object>> addrlist = new ArrayList<Map<String, Object>>();

	/**
	 * Stores the phone number plus the id and SMS code from the response's extraobj. Home and work
	 * positions are stored only when present, as preferences, as MyApplication fields and as
	 * address maps.
	 */
	public void editSharedPreferences() {
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		editor = sharedPreferences.edit();

		editor.putString("mobile", edphone.getText().toString().trim());// 手机号
		try {
			editor.putLong("id", json_result.getJSONObject("extraobj").getLong("id"));// oneuser的ID
			editor.putString("smscode", json_result.getJSONObject("extraobj").getString("passwordsms"));// 短信动态码
			// opt returns null only when the key is absent, so a home entry is built only if
			// homepos exists.
			if (json_result.getJSONObject("extraobj").opt("homepos") != null) {
				String homepos = json_result.getJSONObject("extraobj").getString("homepos");
				editor.putString("homepos", homepos);// 家地址
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("address", homepos);
				map.put("lant", json_result.getJSONObject("extraobj").getDouble("homelant"));
				map.put("logt", json_result.getJSONObject("extraobj").getDouble("homelogt"));
				map.put("flag", 1);
				addrlist.add(map);
				mApplication.setHomeAddress(homepos);
				mApplication.setHomelant(json_result.getJSONObject("extraobj").getDouble("homelant"));
				mApplication.setHomelogt(json_result.getJSONObject("extraobj").getDouble("homelogt"));
			}
			if (json_result.getJSONObject("extraobj").opt("workpos") != null) {
				String workpos = json_result.getJSONObject("extraobj").getString("workpos");
				editor.putString("workpos", workpos);// 公司地址
				mApplication.setCompanyAddress(workpos);
				mApplication.setWorklant(json_result.getJSONObject("extraobj").getDouble("worklant"));
				mApplication.setWorklogt(json_result.getJSONObject("extraobj").getDouble("worklogt"));
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("address", workpos);
				map1.put("lant", json_result.getJSONObject("extraobj").getDouble("worklant"));
				map1.put("logt", json_result.getJSONObject("extraobj").getDouble("worklogt"));
				map1.put("flag", 2);
				addrlist.add(map1);
			}
			// Reached only if no JSONException was thrown above. A missing id, passwordsms or
			// coordinate silently skips everything after it.
			mApplication.setAddr(addrlist);
		} catch (JSONException e) {
		}

		// commit writes synchronously and reports whether the write succeeded. The read-back below
		// only logs the stored values.
		if (editor.commit()) {
			Log2.e(Login.this, "储存成功");
			Log2.e(Login.this, "acntid=" + sharedPreferences.getLong("id", -1) + "phone="
					+ sharedPreferences.getString("mobile", ""));
		} else {
			Log2.e(Login.this, "储存失败");
		}
	}

	// 初始化
	public void init() {
		dialog = new CustomProgressDialog(Login.this, "", R.anim.frame);
		edphone = (EditText) findViewById(R.id.rg_et_phone);
		edcode = (EditText) findViewById(R.id.rg_ed_code);
		register_btn = (Button) findViewById(R.id.rg_btn);
		sms_btn = (TimeButton) findViewById(R.id.rg_btn_getCode);

		// Checked once at startup and then again after every edit by the watcher below.
		if (edphone.getText().toString().trim().length() != 11) {
			sms_btn.setClickable(false);
		}
		edphone.setFocusable(true);// 手机获取焦点
		edphone.setFocusableInTouchMode(true);
		edphone.requestFocus();
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edphone.getText().toString().trim().length() != 11) {
					sms_btn.setClickable(false);
				} else {
					sms_btn.setClickable(true);
				}
			}

		};

		edphone.addTextChangedListener(watcher);
		sms_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs the blocking request off the main thread. The guangbiao message is posted
				// after getSmsCode returns, whatever its outcome, to move focus to the code field.
				new Thread() {

					@Override
					public void run() {
						getSmsCode();
						handler.sendEmptyMessage(guangbiao);
					}

				}.start();
			}

		});
		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login blocks on the network too, so it also runs on a new thread each time the
				// button is tapped.
				new Thread() {
					public void run() {
						login();
					}
				}.start();

			}

		});
	}

	// 获取动态码
	public void getSmsCode() {
		// With no connection, the handler toasts and the activity finishes.
		if (!HttpGetDataUtil.isConnectivity(Login.this)) {
			handler.sendEmptyMessage(connect_failed);
			finish();
		} else {
			String url = "https://api.busapp.example/a/security/pub/sendsms?purpose=login";
			Log2.e(Login.this, url);
			JSONObject sms_json = new JSONObject();
			try {
				sms_json.put("mobile", edphone.getText().toString().trim());
				json_result = HttpClientUtil.post(url, sms_json, Login.this);
				if (json_result != null) {
					// Both status branches post suc, so the handler shows the server's info text
					// whether or not the send succeeded.
					if (json_result.getInt("status") == 0) {
						Log2.e(Login.this, json_result.toString());
						handler.sendEmptyMessage(suc);
					} else {
						handler.sendEmptyMessage(suc);
					}
				} else {
					handler.sendEmptyMessage(fail);
					Log2.e(Login.this, "err:sms_json_result = null");
				}
			} catch (JSONException e) {
				Log2.e(Login.this, "err:" + e.getMessage());
			}
		}

	}

	// 登陆
	public void login() {
		if (!HttpGetDataUtil.isConnectivity(Login.this)) {
			handler.sendEmptyMessage(connect_failed);
			finish();
		} else {
			// The trimmed code is URI-encoded into the query string, while the phone number
			// travels in the JSON body.
			String url = "https://api.busapp.example/a/u/account/pub/login?t=sms&smscode="
					+ Uri.encode(edcode.getText().toString().trim());
			// Logs only the part of the URL before the SMS code.
			Log2.e(Login.this, url.substring(0, url.indexOf("&smscode=")));
			JSONObject register_json = new JSONObject();
			try {
				register_json.put("mobile", edphone.getText().toString().trim());
				// Shows the progress dialog before the blocking post. The later suc or fail
				// message dismisses it.
				handler.sendEmptyMessage(wait);
				json_result = HttpClientUtil.post(url, register_json, Login.this);
				if (json_result != null) {
					// The order matters: the response is saved first, then the push ID is uploaded
					// on this same worker thread, and only then are Host and finish() called.
					if (json_result.getInt("status") == 0) {
						Log2.e(Login.this, "Login" + json_result.toString());
						editSharedPreferences();
						Intent intent = new Intent(Login.this, Host.class);
						intent.putExtra("flag", false);
						pullRequestId();
						startActivity(intent);
						finish();
					} else {
						Log2.e(Login.this, json_result.toString());
					}
					// Posted on both status branches. It dismisses the dialog and toasts the
					// server's info, even after finish() on success.
					handler.sendEmptyMessage(suc);
				} else {
					handler.sendEmptyMessage(fail);
					Log2.e(Login.this, "err:sms_json_result = null");
				}
			} catch (JSONException e) {
				Log2.e(Login.this, "err:" + e.getMessage());
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case suc:
				try {
					// If the response has no info field, the toast is skipped but the dialog is
					// still dismissed.
					AbToastUtil.showToast(Login.this, json_result.getString("info"));
				} catch (JSONException e) {
				}
				dialog.dismiss();
				break;
			case fail:
				AbToastUtil.showToast(Login.this, "服务器连接异常，请稍后重试");
				dialog.dismiss();

				break;
			case wait:
				dialog.show();
				break;
			case over:
				AbToastUtil.showToast(Login.this, "服务器连接异常，请稍后重试");
				break;
			case numerr:
				AbToastUtil.showToast(Login.this, "手机号输入长度有误");
				break;
			case connect_failed:
				AbToastUtil.showToast(Login.this, "网络没连接");
				break;
			case guangbiao:
				// 把光标移到编辑框
				edcode.setFocusable(true);// 验证码框获取焦点
				edcode.setFocusableInTouchMode(true);
				edcode.requestFocus();
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}

	};

	/**
	 * Posts client type 1 and the JPush registration ID for the logged-in account. It runs on the
	 * caller's thread, and the outcome is only logged.
	 */
	public void pullRequestId() {
		String url = "https://api.busapp.example/a/u/account/my/update/clientid";
		JSONObject json = new JSONObject();
		try {
			json.put("clitype", 1);
			json.put("pushid", JPushInterface.getRegistrationID(this));

			JSONObject result = HttpClientUtil.post(url, json, this);
			if (result != null) {
				if (result.getInt("status") == 0) {
					Log2.e(this, "succ");
				} else
					Log2.e(this, "fail");
			} else
				Log2.e(this, "fail33");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
