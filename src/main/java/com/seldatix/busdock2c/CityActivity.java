/*
 * Fills the city list in two stages. onCreate wires an adapter over the names list and starts a
 * worker thread. loadCities does the request there, then posts to the main thread to store the
 * cities in MyApplication and add their names. A row tap stores the tapped name as the chosen
 * city, starts Host with flag true and isClear false, and closes this screen.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ab.util.AbToastUtil;
import com.seldatix.busdock2c.entity.City;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：列出已开通的城市，选中后回到主界面
 */
public class CityActivity extends BaseActivity {

	private MyApplication mApplication;
	/**
	 * Backs the adapter directly, so it is changed only on the main thread and is followed by
	 * notifyDataSetChanged.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyActivityManager.getInstance().pushOneActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		mApplication = (MyApplication) getApplication();
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_currentcity)).setText("当前城市："
				+ (mApplication.getCityName() == null ? "定位中" : mApplication.getCityName()));
		ListView cityList = (ListView) findViewById(R.id.citylist);
		adapter = new ArrayAdapter<String>(this, R.layout.city_item, R.id.tv_cityitem, names);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes names because the adapter reads that same list.
				mApplication.setChooseCity(names.get(position));
				Intent intent = new Intent(CityActivity.this, Host.class);
				intent.putExtra("flag", true);
				intent.putExtra("isClear", false);
				startActivity(intent);
				finish();
			}
		});
		new Thread() {
			@Override
			public void run() {
				loadCities();
			}
		}.start();
	}

	private void loadCities() {
		JSONObject result = HttpClientUtil.get(HttpUtil.CITY_LIST_URL);
		try {
			// A null reply or a nonzero status skips to the toast below. A missing key throws
			// JSONException, which is logged and also ends at the toast.
			if (result != null && result.getInt("status") == 0) {
				final List<City> cities = JSON.parseArray(result.getJSONArray("extraobj").toString(),
						City.class);
				handler.post(new Runnable() {
					@Override
					public void run() {
						mApplication.setCityList(cities);
						for (City city : cities) {
							names.add(city.getCity());
						}
						adapter.notifyDataSetChanged();
					}
				});
				// Success returns here, so the error toast is reached only on failure.
				return;
			}
		} catch (JSONException e) {
			Log2.err(CityActivity.class, e);
		}
		AbToastUtil.showToast(this, "服务器已被外星人劫持");
	}
}
