/*
 * Runs the "more" screen. Rows open help pages in webView, check for an app update, or log out. On
 * creation a worker thread fetches the page paths and turns them into the five URLs the rows pass
 * on. A Handler created on the main thread shows or hides the progress dialog and shows the error
 * toast for the worker threads. Exit clears the login preferences, posts logout on another thread,
 * opens Login with CLEAR_TOP and finishes every activity in the shared stack. The static update
 * flag keeps its value across instances, so one update check can affect the next.
 */
package com.seldatix.busdock2c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class More extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_question;  //常见问题界面
	private RelativeLayout rl_guide;   //用户指南 界面
	private RelativeLayout rl_ticketRule; //购票，退票规则界面
	private RelativeLayout rl_useRule;   //使用协议
	private RelativeLayout rl_aboutUs;   //关于我们界面
	private RelativeLayout rl_versionUpdate; //版本更新
	private Button btn_exit;   //退出，是用来清除登录信息，和登录状态 ，并退出程序
	private RelativeLayout iv_back;
	private TextView tv_title;
	/**
	 * These are filled by getTicketProtocol on a worker thread and stay null until that fetch
	 * succeeds. A row tapped before then passes a null url extra.
	 */
	public String faqUrl, guideUrl, ticketRuleUrl, useRuleUrl, aboutUsUrl;
	String URL = "https://api.coach-app.example";
	MyActivityManager mam = MyActivityManager.getInstance();
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	CustomProgressDialog dialog;
	MyApplication mApplication;
	/**
	 * START and END are sent around the logout request and ERROR when the page fetch fails.
	 * noUpdata and updata are values for the update flag.
	 */
	public static final int START = 0, END = 1, ERROR = -2,noUpdata=-1,updata=2;
	//升级检查标志位
	static int flag = -1;
	
	/**
	 * Built during construction on the main thread, so messages from the worker threads are
	 * handled there, where dialogs and toasts may be touched.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END:
                	 dialog.dismiss();
                     break;
                case START:
                    // 退出时本界面已经关闭，不再显示
                    if (!isFinishing()) {
                        dialog.show();
                    }
                	break;
                case ERROR:
                    Toast.makeText(More.this, "服务器已被外星人劫持", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }  
   };
   
   //删除sharepreferences
   public void Sharepreferences() {
		// Opens the same "login" preferences file that holds the signed-in mobile number and SMS
		// code.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("mobile", "0");
		editor.putString("smscode", "0");
		// Editor applies clear first at commit, whatever the call order. The two puts therefore
		// survive, and the log below prints mobile=0 smscode=0.
		if (editor.clear().commit()) {

			String mobile = preferences.getString("mobile", "");
			String smscode = preferences.getString("smscode", "");
			Log2.e(this, "mobile=" + mobile + " smscode=" + smscode);
			Intent intent = new Intent(More.this,Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The network logout runs off the main thread, with START and END around it to show
			// and hide the progress dialog.
			new Thread(){
                @Override
				public void run() {
					handler.sendEmptyMessage(START);
					logout();
					handler.sendEmptyMessage(END);
				}
			}.start();
			startActivity(intent);
			// Closes every screen pushed onto MyActivityManager, so Back cannot return to a
			// logged-in screen. Login was started just before this with CLEAR_TOP.
			mam.finishAllActivity();
		} else {
			Log2.e(this, "退出失败");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mam.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		mApplication = (MyApplication) getApplication();
		rl_question = (RelativeLayout) findViewById(R.id.relative1);
		rl_guide = (RelativeLayout) findViewById(R.id.relative2);
		rl_ticketRule = (RelativeLayout) findViewById(R.id.relative3);
		rl_useRule = (RelativeLayout) findViewById(R.id.relative4);
		rl_aboutUs = (RelativeLayout) findViewById(R.id.relative5);
		rl_versionUpdate = (RelativeLayout) findViewById(R.id.relative6);
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更多");
		btn_exit = (Button) findViewById(R.id.btn_exit);
		rl_question.setOnClickListener(this);
		rl_guide.setOnClickListener(this);
		rl_ticketRule.setOnClickListener(this);
		rl_useRule.setOnClickListener(this);
		rl_aboutUs.setOnClickListener(this);
		rl_versionUpdate.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		// Fetches the help page paths off the main thread, so the rows get usable URLs once the
		// request returns.
		new Thread() {
            public void run() {
            	getTicketProtocol();
            };
        }.start();
	}

	@Override
	public void onClick(View v) {
        // One Intent serves every case. Each web row sets its own url and title extras before
        // targeting webView.
        Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		case R.id.relative1:
			Log2.e(this, "进入常见问题");
			intent.putExtra("url", faqUrl);
			intent.putExtra("title", "常见问题");
            intent.setClass(this,webView.class);
			startActivity(intent);
			break;
			
		case R.id.relative2:
			intent.putExtra("url", guideUrl);
			intent.putExtra("title", "用户指南");
            intent.setClass(this,webView.class);
			startActivity(intent);
			break;	
			
			
		case R.id.relative3:
			intent.putExtra("url", ticketRuleUrl);
			intent.putExtra("title", "购票、退票规则");
            intent.setClass(this,webView.class);
			startActivity(intent);
			break;	
			
			
		case R.id.relative4:
			intent.putExtra("url", useRuleUrl);
			intent.putExtra("title", "使用协议");
			intent.setClass(this,webView.class);
			startActivity(intent);
			break;	
			
			
		case R.id.relative5:
			intent.putExtra("url",aboutUsUrl);
			intent.putExtra("title", "关于我们");
            intent.setClass(this,webView.class);
			startActivity(intent);
			break;	
			
			
		case R.id.relative6:
			updata();
			break;	
			
			
		case R.id.btn_exit:
			Sharepreferences();
			break;	
				
		
        default:
        	break;
		}
	}
	
	//版本更新
	public void updata() {
		// Auto popup is turned off so the listener below decides what to show for each update
		// status.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					flag = updata;
					UmengUpdateAgent.showUpdateDialog(More.this, updateInfo);
					Log2.e(getClass(),
							"UmengUpdateAgent.showUpdateDialog(More.this, updateInfo);");
					break;
				case 1: // has no update
					// Status 1 means no update, so a dialog shows the installed version name.
					dialog();
					break;
				case 2: // none wifi
					// Without wifi the flag is still set, so the next tap forces the update.
					flag = updata;
					Toast.makeText(More.this, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();

					break;
				case 3: // time out
					Toast.makeText(More.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

		Log2.e(this, "flag=" + flag);
		UmengUpdateAgent.update(this);
		// The listener runs asynchronously, so this check sees the flag left by an earlier check.
		// For example, a first tap without wifi sets flag to 2. On the second tap update runs,
		// then forceUpdate runs, and flag returns to -1.
		if (flag == updata) {
			UmengUpdateAgent.forceUpdate(this);
			flag = noUpdata;
		}

	}	
	public void logout() {
		// The connectivity check comes first, so no request is sent while offline.
		if (!HttpGetDataUtil.isConnectivity(this)) {
			AbToastUtil.showToast(this, "网络没连接");
		} else {
			String url = URL + "/a/u/account/pub/logout";
			Log2.e(this, url);
			JSONObject sms_json_result;
			JSONObject logout_json = new JSONObject();
			try {
				// Posts an empty JSON body. A null result or a nonzero status is only logged, and
				// local logout has already happened either way.
				sms_json_result = HttpClientUtil.post(url, logout_json, this);
				if (sms_json_result != null) {
					if (sms_json_result.getInt("status") == 0) {
						Log2.e(this, sms_json_result.toString());
					} else {
						Log2.e(this, sms_json_result.toString());
                        }
				} else {
					Log2.e(this, "err:sms_json_result = null");
				}
			} catch (JSONException e) {
				Log2.e(this, "err:" + e.getMessage());
			}
		}
	}
	
	public void getTicketProtocol() {
		String url = URL + "/a/pub/h5pages";
		// Blocking GET, which is why it is called only from the worker thread started in onCreate.
		JSONObject obj_result = HttpClientUtil.get(url);
		if (obj_result != null) {
			try {
				Log2.e(this, obj_result.toString());
				int status = obj_result.getInt("status");
				// Only status 0 replaces the URLs. Any other status leaves them as they were, with
				// no message to the user.
				if (status == 0) {
					String user_guide = obj_result.getJSONObject("extraobj")
							.getString("user_guide");
					String ticket_protocol = obj_result.getJSONObject(
							"extraobj").getString("ticket_protocol");
					String faq = obj_result.getJSONObject("extraobj")
							.getString("faq");
					String app_protocol = obj_result.getJSONObject("extraobj")
							.getString("app_protocol");
					String about_us = obj_result.getJSONObject("extraobj")
							.getString("about_us");
					// The server returns paths, not full addresses, so each one is appended to the
					// base. For example, a faq value of "/h5/faq" becomes the base URL followed by
					// "/h5/faq".
					faqUrl = URL + faq;
					guideUrl = URL + user_guide;
					ticketRuleUrl = URL + ticket_protocol;
					useRuleUrl = URL + app_protocol;
					aboutUsUrl = URL + about_us;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null response is reported through the handler, because a toast cannot be shown
			// from this worker thread.
			handler.sendEmptyMessage(ERROR);
		}
        
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Shows the version name held by MyApplication, which is the installed build, since this
		// is reached only when the check reports no update.
		builder.setMessage("最新版本:" + mApplication.versionName);
		builder.setTitle("版本号");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
