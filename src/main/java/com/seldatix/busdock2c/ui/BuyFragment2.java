/*
 * Shows a start field, a destination field, a swap button and a list of five identical sample
 * route rows. onCreateView inflates the layout, wires the click listeners and then fills the list
 * through setListView. Either place field opens AddressSelectActivity, and the swap button
 * exchanges the two texts. Pull-to-refresh listeners and progress drawables are attached in
 * loadPullToRereshView, which needs mAbPullToRefreshView and so must run after onCreateView. Every
 * click ends by sending a Message to mHandler.
 */
package com.seldatix.busdock2c.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.seldatix.busdock2c.AddressSelectActivity;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class BuyFragment2 extends Fragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private TextView tv_rec_text;
	private TextView tv_com_text;
	private View tv_rec_route;
	private View tv_common_route;
	private TextView fragment_line_1;
	private TextView fragment_line_2;
	private ListView mListView;
	private MyAdapter mAdapter;
	private List<Map<String, Object>> list = null;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ImageView iv_exchange;
	private TextView et_startplace;
	private TextView et_destination;
	/**
	 * Receives the Message that onClick sends after each click, with what set to 0 or 1 for the
	 * two route tabs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index3, container, false);
		et_startplace = (TextView)view.findViewById(R.id.et_startplace);
		et_startplace.setOnClickListener(this);
		et_destination = (TextView)view.findViewById(R.id.et_destination);
		et_destination.setOnClickListener(this);
		iv_exchange = (ImageView)view.findViewById(R.id.iv_exchange);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView=(ListView)view.findViewById(R.id.mListView);
		iv_exchange.setOnClickListener(this);
		setListView();
		return view;
	}
	
	/**
	 * Replaces list with fresh rows each call, so calling it twice does not duplicate rows.
	 */
	public void setListView(){
		list = new ArrayList <Map<String,Object>>();
		// Five rows with the same fixed values, one map per row.
		for(int i=0;i<5;i++){
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("tv_time", "10:00");
			map.put("tv_startplace", "仙林中心");
			map.put("tv_destination", "广月路");
			map.put("tv_price", "4元");
			map.put("tv_alltime", "约1小时");
			map.put("tv_distance", "4公里");
			list.add(map);
		}
		// The key array and the id array pair by position: key i fills view id i, so both must
		// keep the same order and length.
		mAdapter = new MyAdapter(getActivity(), list, R.layout.route_item_sign_up
				, new String[]{"tv_time","tv_startplace","tv_destination","tv_price","tv_alltime","tv_distance"}
				, new int[]{R.id.tv_time,R.id.tv_startplace,R.id.tv_destination,R.id.tv_price,R.id.tv_alltime,R.id.tv_distance});
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Uses mAbPullToRefreshView from onCreateView, so calling it earlier fails on a null field.
	 */
	public void loadPullToRereshView(){
		
		//设置刷新和加载监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
			.setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
			.setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
	}
	
	@Override
	public void onClick(View v) {
		// A new Message per click; what stays 0 unless a case sets it, so the common-route case
		// and the default case send the same code.
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.et_startplace:
			Intent intent0 = new Intent(getActivity(),AddressSelectActivity.class);
			startActivity(intent0);
			break;
		case R.id.et_destination:
			Intent intent = new Intent(getActivity(),AddressSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_exchange:
			// The start text is saved before it is overwritten, which lets the two fields trade
			// values.
			String temp = et_startplace.getText().toString();
			et_startplace.setText(et_destination.getText().toString());
			et_destination.setText(temp);
			break;
		// Finishes both the footer and header indicators, whichever one is running.
		case R.id.tv_common_route:
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			msg.what=0;
			break;
		case R.id.tv_rec_route:
			msg.what=1;
			break;
		default:
			break;
		}
		mHandler.sendMessage(msg);
	}
	
	 /**
	  * Neither callback starts any work, so a pull is only ended by the tv_common_route click.
	  */
	 @SuppressLint("SimpleDateFormat")
		@Override
		 public void onHeaderRefresh(AbPullToRefreshView view) {
		}
		
		
		 @SuppressLint("SimpleDateFormat")
		@Override
		 public void onFooterLoad(AbPullToRefreshView view) {
			
		}
	 
	 
}
