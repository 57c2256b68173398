/*
 * Lets the user view and edit a home address, a company address and a list of common addresses,
 * keeping them in the MyApplication object, saving common addresses to the "address" preferences
 * and uploading home and company to the account service. onCreate merges three sources: the server
 * profile through MyTask when addrflag is 2, the stored common-address set, and a result handed
 * back in the intent extras from AddressSelectActivity, where addressPos (1 home, 2 company, 3
 * common) says which slot the user was picking. Clicking a slot sets addressPos and opens the
 * picker, while the commit button runs UpdateAddress on a worker thread whose outcome comes back
 * through the Handler. On the next onCreate, addrflag (set to 1 on every click and to 2 on leaving
 * for Host) decides whether the profile is fetched and whether stored common addresses replace the
 * in-memory list.
 */
package com.seldatix.busdock2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.util.CustomProgressDialog;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;
import com.seldatix.busdock2c.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_home = null;
	private TextView tv_company = null;
	private TextView tv_title = null;
	private Button btn_commit = null;// 提交地址更新
	private ImageView iv_add = null;// 添加常用地址
	private LinearLayout ll_home = null;// 设置家位置
	private LinearLayout ll_company = null;// 设置公司位置
	private RelativeLayout iv_back;
	private String homePos;
	private String workPos;
	private Long acntid;// 用户id
	private Bundle bundle;
	/**
	 * Common-address rows read from preferences in onCreate, each a map with the single key
	 * "commAddress".
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyApplication mApplication;
	private ListView commonAddressList;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	MyActivityManager mam = MyActivityManager.getInstance();
	private MySimpleAdapter adapter;
	CustomProgressDialog dialog;
	private int sign = 0;
	private int sign_returnhome = 0;
	private int sign_returnwork = 0;

	private static final int UPLOAD_ADDRESS = 1000;
	private static final int UPLOAD_ERROR = 1001;
	private static final int RETURN = 1002;
	/**
	 * Home and work entries with keys lant, logt, address and flag (1 home, 2 work), rebuilt after
	 * a successful upload and handed to the application through setAddr.
	 */
	List<Map<String, Object>> addrlist = new ArrayList<Map<String, Object>>();

	/**
	 * Receives results posted from the worker threads, so the toasts and view updates run on the
	 * main thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_ADDRESS:
				Toast.makeText(AddressActivity.this, "地址更新成功！", Toast.LENGTH_SHORT).show();
				// getProfile makes a network call, so the reload runs on its own thread rather
				// than in handleMessage.
				new Thread(){
					public void run(){
						if(addrlist != null){
							addrlist.clear();
						}
						// getProfile first writes the server's addresses into mApplication, so the
						// entries built below carry the values just confirmed by the server.
						getProfile();
						// homePos and workPos are assigned only when a profile contained that
						// address; otherwise they keep the value from an earlier call.
						if(homePos != null){
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("lant", mApplication.getHomelant());
							map.put("logt", mApplication.getHomelogt());
							map.put("address", mApplication.getHomeAddress());
							map.put("flag", 1);
							addrlist.add(map);
						}
						if(workPos != null){
							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("lant", mApplication.getWorklant());
							map1.put("logt", mApplication.getWorklogt());
							map1.put("address", mApplication.getCompanyAddress());
							map1.put("flag", 2);
							addrlist.add(map1);
						}
						mApplication.setAddr(addrlist);
					};
				}.start();
				break;
				
			case UPLOAD_ERROR:
				Toast.makeText(AddressActivity.this, "地址上传错误！请重试", Toast.LENGTH_SHORT).show();
				break;
			case RETURN:
				// Each text view is refreshed only when its sign_return field is 1.
				if (sign_returnhome == 1) {
					tv_home.setVisibility(View.VISIBLE);
					tv_home.setText(mApplication.getHomeAddress());
				}
				if (sign_returnwork == 1) {
					tv_company.setVisibility(View.VISIBLE);
					tv_company.setText(mApplication.getCompanyAddress());
				}
				break;

			default:
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mam.pushOneActivity(AddressActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		this.dialog = new CustomProgressDialog(this, "", R.anim.frame);
		init();
		bundle = getIntent().getExtras();
		mApplication = (MyApplication) getApplication();
		sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		acntid = preferences.getLong("id", -1);
		// Coming back from Host (addrflag 2), the addresses are taken from the server profile, and
		// MyTask shows them once it finishes.
		if (mApplication.getAddrflag() == 2) {
			new MyTask().execute();
		}

		// Stored entries are the address texts; match() also strips the map text that older
		// entries held.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		final Set<String> set1 = sharedPreferences.getStringSet(
				"commonAddress", null);
		if (set1 != null) {
			Iterator it = set1.iterator();
			while (it.hasNext()) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				String addressText = String.valueOf(it.next());
				map1.put("commAddress", match(addressText));
				list.add(map1);

			}
			// Only on a first entry (addrflag 0) do the stored addresses replace the application's
			// list; other entries keep the in-memory list, which may already hold additions not
			// yet reloaded.
			if (list.size() > 0 && mApplication.getAddrflag() == 0) {
				mApplication.setCommonAddress(list);
			}
		}
		
		addrlist = mApplication.getAddr();
		
		// fromFlag marks a return from the picker, and addressPos, set in onClick before the
		// picker opened, selects which slot receives the chosen address and coordinates.
		if (bundle.getBoolean("fromFlag") && mApplication.getAddressPos() == 1) {
			mApplication.setHomeAddress(bundle.getString("address"));
			mApplication.setHomelant(bundle.getFloat("lant"));
			mApplication.setHomelogt(bundle.getFloat("logt"));
		}
		// Skipped when addrflag is 2 because MyTask fills these views after the profile loads.
		if (mApplication.getHomeAddress() != null&& mApplication.getAddrflag() != 2) {
			tv_home.setVisibility(View.VISIBLE);
			tv_home.setText(mApplication.getHomeAddress());
		}
		if (bundle.getBoolean("fromFlag")
				&& mApplication.getAddressPos() == 2) {
			mApplication.setCompanyAddress(bundle
					.getString("address"));
			mApplication.setWorklant(bundle
					.getFloat("lant"));
			mApplication.setWorklogt(bundle
					.getFloat("logt"));
		}
		if (mApplication.getCompanyAddress() != null&& mApplication.getAddrflag() != 2) {
			tv_company.setVisibility(View.VISIBLE);
			tv_company.setText(mApplication.getCompanyAddress());
		}
		if (bundle.getBoolean("fromFlag") && mApplication.getAddressPos() == 3) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("commAddress", bundle.getString("address"));
			mApplication.getCommonAddress().add(map);
			setListView(mApplication.getCommonAddress());
			Toast.makeText(this, "常用地址添加成功！", Toast.LENGTH_SHORT).show();

			Log2.e(this, mApplication.getCommonAddress().toString());
			// A HashSet drops duplicate texts and keeps no order, so after a reload the list can
			// be shorter and in a different order.
			Set<String> set = new HashSet<String>();
			for (Map<String, Object> common : mApplication.getCommonAddress()) {
				set.add(String.valueOf(common.get("commAddress")));
			}
			editor.putStringSet("commonAddress", set);
		}
		// Runs on every onCreate, even when nothing was put into the editor.
		editor.commit();
		if (mApplication.getCommonAddress() != null) {
			setListView(mApplication.getCommonAddress());
		}
	}

	// 设置常用地址
	public void setListView(List<Map<String, Object>> list) {

		adapter = new MySimpleAdapter(this, list, R.layout.commonaddress,
				new String[] { "commAddress" },
				new int[] { R.id.tv_address });
		commonAddressList.setAdapter(adapter);

	}

	public void init() {
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_company = (TextView) findViewById(R.id.tv_company);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		iv_add = (ImageView) findViewById(R.id.bar_iv_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("常用地址");
		iv_add.setVisibility(View.VISIBLE);
		commonAddressList = (ListView) findViewById(R.id.address_list);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_home.setOnClickListener(this);
		ll_company.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; any other key returns false.
		boolean canReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Host.class);
			intent.putExtra("addressflag", 2);
			startActivity(intent);
			finish();
			// Setting addrflag to 2 makes the next AddressActivity load the profile from the
			// server instead of the local values.
			mApplication.setAddrflag(2);
			canReturn = true;
		}
		return canReturn;
	}

	@Override
	public void onClick(View v) {
		// Marks every click; the back branch then overrides it with 2.
		mApplication.setAddrflag(1);
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent(this, Host.class);
			intent.putExtra("addressflag", 2);
			startActivity(intent);
			finish();
			mApplication.setAddrflag(2);
			break;

		case R.id.ll_home:
			// The picker itself is told only the flags in the bundle; the slot number lives in
			// mApplication and is read in onCreate when the result comes back.
			mApplication.setAddressPos(1);
			Intent intent1 = new Intent(this, AddressSelectActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("flag", false);
			bundle1.putString("Activity", "AddressActivity");
			bundle1.putBoolean("address_flag", true);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			finish();
			break;
		case R.id.ll_company:
			mApplication.setAddressPos(2);
			Intent intent2 = new Intent(this, AddressSelectActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("flag", false);
			bundle2.putString("Activity", "AddressActivity");
			bundle2.putBoolean("address_flag", true);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			finish();
			break;
		case R.id.btn_commit:
			// The upload is a network call, so it runs off the main thread and reports back
			// through handler messages.
			new Thread() {
				@Override
				public void run() {
					UpdateAddress();
				}
			}.start();
			break;
		case R.id.bar_iv_add:
			mApplication.setAddressPos(3);
			Intent intent3 = new Intent(this, AddressSelectActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putBoolean("flag", false);
			bundle3.putString("Activity", "AddressActivity");
			bundle3.putBoolean("address_flag", true);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			finish();
			break;
		default:
			break;
		}
	}

	// 地址上传
	public void UpdateAddress() {
		Message msg;
		String url = "https://api.transit.example/a/u/account/my/update/myaccount";
		JSONObject obj = new JSONObject();
		JSONObject obj_result;
		// With neither address set, nothing is sent and no message is posted, so the user sees no
		// toast.
		if (mApplication.getHomeAddress() != null
				|| mApplication.getCompanyAddress() != null) {
			msg = Message.obtain();
			try {
				if (mApplication.getHomeAddress() != null) {
					obj.put("homelant", mApplication.getHomelant());
					obj.put("homelogt", mApplication.getHomelogt());
					obj.put("homepos", mApplication.getHomeAddress());
					Log2.e(this, mApplication.getHomeAddress());
				}
				if (mApplication.getCompanyAddress() != null) {
					obj.put("worklant", mApplication.getWorklant());
					obj.put("worklogt", mApplication.getWorklogt());
					obj.put("workpos", mApplication.getCompanyAddress());
					Log2.e(this, mApplication.getCompanyAddress());
				}

				obj_result = HttpClientUtil.post(url, obj, AddressActivity.this);
				int status;
				if (obj_result != null) {
					status = obj_result.getInt("status");
					// Status 0 is success, status 1 hands off to util.rxjava with the Login class,
					// and any other status counts as an error.
					if (status == 0) {
						msg.what = UPLOAD_ADDRESS;
						handler.sendMessage(msg);
					} else if(status == 1){
						util.rxjava(1, this, Login.class);						
					}else {
						Log2.e(this, "error");
						// On failure only one address is cleared: home if it is set, otherwise
						// company, so with both set the company address stays.
						if (mApplication.getHomeAddress() != null) {
							mApplication.setHomeAddress(null);
						} else {
							mApplication.setCompanyAddress(null);
						}
						msg.what = UPLOAD_ERROR;
						handler.sendMessage(msg);
					}
				}else {
					if (mApplication.getHomeAddress() != null) {
						mApplication.setHomeAddress(null);
					} else {
						mApplication.setCompanyAddress(null);
					}
					msg.what = UPLOAD_ERROR;
					handler.sendMessage(msg);
					Log2.e(this, "服务器出错");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 正则表达式匹配
	public String match(String text) {
		// The map text "{commAddress=Park Rd}" gives "Park Rd"; a plain address is kept whole.
		String regEx = "^\\{commAddress=(.*)\\}$";
		// find() with the ^ and $ anchors matches only the whole string; the greedy group means
		// "{commAddress=A}}" gives "A}".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		if (m.find()) {
			return m.group(1);
		} else {
			return text;
		}
	}

	// 获取用户信息
	public void getProfile() {
		// acntid is -1 when the login preferences hold no id.
		String url = "https://api.transit.example/a/u/account/info?acntid=" + acntid;
		JSONObject obj = HttpClientUtil.get(url);
		Log2.e(this, url);
		if (obj != null) {
			Log2.e(this, obj.toString());
			try {
				// An address missing from the profile is cleared; the other one is still read.
				if (obj.optString("homepos", null) != null) {
					homePos = obj.getString("homepos");
					mApplication.setHomeAddress(homePos);
					mApplication.setHomelant(obj.getDouble("homelant"));
					mApplication.setHomelogt(obj.getDouble("homelogt"));
					Log2.e(this, obj.getDouble("homelant") + "     "
							+ obj.getDouble("homelogt"));
					Log2.e(this, homePos);
				}else {
					mApplication.setHomeAddress(null);
				}
				if (obj.optString("workpos", null) != null) {
					workPos = obj.getString("workpos");
					mApplication.setCompanyAddress(workPos);
					mApplication.setWorklant(obj.getDouble("worklant"));
					mApplication.setWorklogt(obj.getDouble("worklogt"));
					Log2.e(this, obj.getDouble("worklant") + "     "
							+ obj.getDouble("worklogt"));
					Log2.e(this, workPos);
				}else {
					mApplication.setCompanyAddress(null);
				}
			}catch(JSONException e){
				Log2.e(this,"无地址");
			}
		} else {
			// The handler's switch has no case for what 1, so this message only reaches the
			// default branch.
			handler.sendEmptyMessage(1);
			Log2.e(this, "json返回null");
		}

	}

	/**
	 * SimpleAdapter that adds a delete action to each common-address row and saves the list again
	 * after a removal.
	 */
	public class MySimpleAdapter extends SimpleAdapter {

		/**
		 * The same list that was passed to the constructor; removals here change the caller's
		 * list.
		 */
		private List<? extends Map<String, ?>> data;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			// The row position is captured when the view is bound; notifyDataSetChanged rebinds
			// the rows, so later clicks use updated positions.
			final int pos = position;
			final ImageView iv_clear;
			iv_clear = (ImageView) view.findViewById(R.id.iv_clear);

			iv_clear.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					data.remove(pos);
					MySimpleAdapter.this.notifyDataSetChanged();
					// The application list is saved here, as address texts. It is the same list as
					// data when the adapter was built in setListView.
					Set<String> set = new HashSet<String>();
					for (Map<String, Object> common : mApplication.getCommonAddress()) {
						set.add(String.valueOf(common.get("commAddress")));
					}
					editor.putStringSet("commonAddress", set);
					editor.commit();
				}
			});

			return view;

		}

	}

	/**
	 * Loads the profile on a background thread while the progress dialog is shown, then fills the
	 * home and company views on the main thread.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getProfile();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The fields were set by getProfile in doInBackground, which finishes before
			// onPostExecute runs.
			if(homePos != null){
				tv_home.setVisibility(View.VISIBLE);
				tv_home.setText(mApplication.getHomeAddress());
			}			
			if(workPos != null){
				tv_company.setVisibility(View.VISIBLE);
				tv_company.setText(mApplication.getCompanyAddress());
			}
			
			// The dialog is dismissed even when the profile request failed, since onPostExecute
			// runs in every case.
			dialog.dismiss();
		}
	}

}
