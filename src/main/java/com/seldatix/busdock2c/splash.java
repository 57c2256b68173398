/*
 * Decides what follows the launch screen and signs returning users in again. init reads the
 * "first" preferences: on a first launch it writes isFirstIn false at once and posts GO_GUIDE,
 * otherwise it posts GO_HOME, each delayed by 3000 ms. mHandler runs on the main thread, and
 * GO_HOME starts a worker thread that posts the stored mobile and smscode to the login endpoint,
 * saves the returned id and addresses to preferences and MyApplication, and opens Host. onCreate
 * also starts the Umeng update check and JPush.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.AbHttpUtil;
import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class splash extends BaseActivity {
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Break asks the handler to show the progress dialog, and over shows a timeout toast and runs
	 * goHome again; end has no case.
	 */
	private static final int Break = 1002;
    private static final int over = 1003;
    private static final int end = 1004;
    CustomProgressDialog dialog;
    /**
     * Cleared in onPause and read by the Break case, so the dialog is not shown while paused.
     */
    boolean flag = true;
	
	@SuppressWarnings("unused")
	SharedPreferences.Editor editor;
	boolean isFirstIn = false;
	
	JSONObject json_result;
	MyActivityManager activityManager =MyActivityManager.getInstance();
	private MyApplication mApplication;

    /**
     * Filled during login with up to two maps, flag 1 for home and flag 2 for work.
     */
    List<Map<String, Object>> addrlist = new ArrayList<Map<String, Object>>();
	
	/**
	 * Built as part of the activity on the main thread, so the Break message sent from the login
	 * thread shows the dialog on that thread.
	 */
	private Handler mHandler =new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case Break :
		        // If the activity was paused, this Break is skipped and flag is set back to true
		        // so a later Break shows the dialog.
		        if (flag){
		        dialog.show();}
		        else flag = true;
				break;

            case over:
                AbToastUtil.showToast(splash.this,"服务器请求超时，请稍后重试。。。");
                dialog.dismiss();
                goHome();
                break;
			default:
				break;
			}
		}

		
		
	};
	
	private AbHttpUtil mAbHttpUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityManager.pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		init();
		// With the popup off, the listener below shows the update dialog itself when an update
		// exists.
		UmengUpdateAgent.setUpdateAutoPopup(false); // 不自动弹出更新提示
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			    switch (updateStatus) {
			    case 0: // has update
			        UmengUpdateAgent.showUpdateDialog(splash.this, updateInfo);
			        break;
			    case 1: // has no update
			        break;
			    case 2: // none wifi
			        Toast.makeText(splash.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			        break;
			    case 3: // time out
			        Toast.makeText(splash.this, "超时", Toast.LENGTH_SHORT).show();
			        break;
			    }
			}
		});
		UmengUpdateAgent.update(this);
		JPushInterface.init(getApplicationContext());  
	
	}
	
	private void init() {
		mApplication =(MyApplication)getApplication();
		dialog = new CustomProgressDialog(this, "", R.anim.frame);
		SharedPreferences preferences =getSharedPreferences("first", MODE_PRIVATE);	
		editor = preferences.edit();
		// A missing key reads as true, so a fresh install counts as a first launch.
		isFirstIn =preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			
            
		}else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			// Committed before the guide opens, so the guide shows only once even if the app
			// closes during the delay.
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		}
	}

	
	private void goHome(){
		Log2.e(this, "second");	
		// The login request and the opening of Host both run on this worker thread, not the main
		// thread.
		new Thread(){ public void run() {
			getSharedPreferencesLogin();
	
		}}.start();
		
		

	}
	
	
	public void getSharedPreferencesLogin(){
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String mobile = preferences.getString("mobile", "");
        String smscode = preferences.getString("smscode", "");
        Log2.e(this, "mobile="+mobile);
        // Both stored values must be non-empty to attempt a login; otherwise Host opens at once.
        if (!smscode.equals("")&&!mobile.equals("")){
            
            String url = "https://api.shuttle.example/a/u/account/pub/login";
            JSONObject login_json = new JSONObject();
            try {
                login_json.put("mobile",mobile);
                login_json.put("password",smscode);
                // Sent before the post, so the dialog appears while the request runs.
                mHandler.sendEmptyMessage(Break);
                json_result = HttpClientUtil.post(url, login_json, this);
                if (json_result !=null) {

                    // Status 0 means success; any other status opens Host without saving anything.
                    if (json_result.getInt("status") == 0){
                                                	                            	
                    	// Editor changes are committed only at the end of this success branch. A
                    	// JSONException from any get* call skips the commit; Host still opens.
                    	editor.putLong("id", json_result.getJSONObject("extraobj").getLong("id")); 
                        // Each address block is copied only when the server includes it, so
                        // addrlist ends up with zero, one or two entries.
                        if(json_result.getJSONObject("extraobj").opt("homepos")!=null){
                            String homepos= json_result.getJSONObject("extraobj").getString("homepos");
                            editor.putString("homepos",homepos);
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
                        if(json_result.getJSONObject("extraobj").opt("workpos")!=null){
                            String workpos= json_result.getJSONObject("extraobj").getString("workpos");
                            editor.putString("workpos",workpos);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("address", workpos);
                            map.put("lant", json_result.getJSONObject("extraobj").getDouble("worklant"));
                            map.put("logt", json_result.getJSONObject("extraobj").getDouble("worklogt"));
                            map.put("flag", 2);
                            addrlist.add(map);
                            mApplication.setCompanyAddress(workpos);
                            mApplication.setWorklant(json_result.getJSONObject("extraobj").getDouble("worklant"));
                            mApplication.setWorklogt(json_result.getJSONObject("extraobj").getDouble("worklogt"));
                        } 
                        
                        mApplication.setAddr(addrlist);
                            editor.commit();
                            Log2.e(this, preferences.getLong("id", -1)+"");
                            Intent intent=new Intent(splash.this, Host.class);
                            // Only this success path passes flag false to Host; the other paths
                            // start it with no extra.
                            intent.putExtra("flag", false);
                            startActivity(intent);
                            finish();
                        } else{
                        	Log2.e(this, json_result.toString());
                        	
                        	startActivity(new Intent(splash.this, Host.class));
                            finish();
                        } 
                }else{
                    // With no response, Host opens without the login, as on a refused one.
                    Log2.e(this, "err:sms_json_result = null");
                    startActivity(new Intent(splash.this, Host.class));
                    finish();
                }
                
            } catch (JSONException e) {
                Log2.e(this, "err:"+e.getMessage());
                startActivity(new Intent(splash.this, Host.class));
                finish();
            }
            
            
        }else{
            startActivity(new Intent(splash.this, Host.class));
            finish();
            } 
        

	}
	
	/**
	 * Returns 0 when no credentials are stored, when no response comes back or when the status is
	 * 0, and otherwise returns the server status, for example 2 for a reply with status 2. A
	 * JSONException reaches the caller, and no dialog or activity is involved.
	 */
	public int getSharedPreferencesLogin2() throws JSONException{
	        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
	        String mobile = preferences.getString("mobile", "");
	        String smscode = preferences.getString("smscode", "");
	        int k = 0;
	        if (!smscode.equals("")&&!mobile.equals("")){
	            String url = "https://api.shuttle.example/a/u/account/pub/login";
	            JSONObject login_json = new JSONObject();
	                login_json.put("mobile",mobile);
	                login_json.put("password",smscode);
	                json_result = HttpClientUtil.post(url, login_json, this);
	                if (json_result !=null) {
	
	                    if (json_result.getInt("status") == 0){                   	
	                    }else{
	                        k = json_result.getInt("status");
	                    }
	                }
	            }
	        else
	         return k;
	        return k;
		}
	
	private void goGuide(){
		Log2.e(this, "first");
		startActivity(new Intent(splash.this, guide.class));
		finish();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Read by the Break case in mHandler.
		flag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}	

	/**
	 * Posts clitype 1 and the JPush registration id to the client-id endpoint and only logs the
	 * result.
	 */
	public void pullRequestId() {
		String url = "https://api.shuttle.example/a/u/account/my/update/clientid";
        JSONObject json = new JSONObject();
        try {
			json.put("clitype", 1);
			json.put("pushid", JPushInterface.getRegistrationID(this));
			JSONObject result = HttpClientUtil.post(url, json, this);
			if (result != null) {
				if (result.getInt("status") == 0) {
					Log2.e(this, "succ");
				} else {
					Log2.e(this, "fail");
				}
			} else {
				Log2.e(this, "fail33");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}

	
}
