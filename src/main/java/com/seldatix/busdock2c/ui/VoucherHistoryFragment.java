/*
 * Shows the user's past vouchers, asked for with state=2, as a dimmed list that is refreshed by
 * pulling the header. getHistoryHongBao checks connectivity, then runs an AbTask whose getList
 * fetches and parses the vouchers into orderList and builds one display map per voucher. Its
 * update callback then replaces list and notifies the adapter. The intro row opens the voucher
 * explanation page in the webView activity.
 */
package com.seldatix.busdock2c.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.seldatix.busdock2c.Login;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.entity.HongBao;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.util;
import com.seldatix.busdock2c.webView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherHistoryFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener{
	private View view;

	private MySimapleAdapter adapter;
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Created in onCreateView and shared with the adapter; update changes its contents in place,
	 * so the adapter keeps seeing the same list.
	 */
	private List<Map<String,Object>> list = null;
	/**
	 * Parsed vouchers; cleared before each request and replaced by the parsed array on success.
	 */
	private List<HongBao> orderList = null;

	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history_voucher, container, false);
		list = new ArrayList<Map<String,Object>>();
		orderList = new ArrayList<HongBao>();

		LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_voucherintro);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url_voucher = "https://transit.example/about/voucher.html";

				Intent intent = new Intent();
				Log2.e(getClass(), url_voucher);

				intent.putExtra("url", url_voucher);
				intent.putExtra("title", "代金券说明");
				intent.setClass(getActivity(), webView.class);

				startActivity(intent);
			}
		});
		
		// Both views are found before getHistoryHongBao is called, because its offline path ends
		// the header refresh on the pull view.
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
		
		getHistoryHongBao();
		setListView();
		

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// Only pull-down refresh is offered, since all vouchers come in one request.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		return view;
	}

	public void setListView(){
		adapter = new MySimapleAdapter(getActivity(),list, 
				R.layout.cashticket,
				new String[]{"price","limit","dateRange"},
				new int[]{R.id.tv_cashticketprice,R.id.tv_limit,R.id.tv_ticket_daterange });
		
		mListView.setAdapter(adapter); 
	}

	//下拉刷新的监听
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		getHistoryHongBao();
	}

	public class MySimapleAdapter extends SimpleAdapter {

		public MySimapleAdapter(Context context, List<? extends Map<String,?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super binds price, limit and dateRange; the lines below restyle every row in black,
			// whether the view is new or recycled.
			View view = super.getView(position, convertView, parent);
			
			ImageView left = (ImageView)view.findViewById(R.id.iv_left);
			TextView tv_sign = (TextView)view.findViewById(R.id.sign);
			TextView tv_price = (TextView)view.findViewById(R.id.tv_cashticketprice);
			left.setImageResource(R.drawable.cashticket_left_black);
			tv_sign.setTextColor(Color.BLACK);
			tv_price.setTextColor(Color.BLACK);
			
			// 历史代金券显示为半透明
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_setalpha);
			rl.setAlpha(0.5f);
			return view;
		}

	}
	public void getHistoryHongBao(){
		// When offline, no request is made and the current rows stay; the header refresh is ended
		// so the spinner stops.
		if(!HttpGetDataUtil.isConnectivity(getActivity())){
			AbToastUtil.showToast(getActivity(), "网络未连接");
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return;
		}
		orderList.clear();
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem mItem = new AbTaskItem();
		mItem.setListener(new AbTaskListListener() {
			@Override
			public List<Map<String,Object>> getList() {
				List<Map<String,Object>> newList1=new ArrayList<Map<String,Object>>();

				try {
					JSONObject objAll = HttpClientUtil.get("https://transit.example/a/u/account/my/hongbao?state=2");
					if(objAll!=null){
						if(objAll.getInt("status")==0){
							// A status 0 with this info means there are no vouchers, so orderList
							// stays empty.
							if(objAll.getString("info").equals("暂无红包")){
								Log2.e(VoucherHistoryFragment.class, objAll.getString("info"));
							}
							else
								orderList = JSON.parseArray(objAll.getJSONArray("extraobj").toString(), HongBao.class);
						}
						else if(objAll.getInt("status")==1){
							// Status 1 passes control to util.rxjava with Login.class, and no rows
							// are built from this response.
							util.rxjava(1,getActivity(),Login.class);

						}
						else{
							Log2.e(VoucherHistoryFragment.class, objAll.getString("info"));
						}
					}else{
						Log2.e(VoucherHistoryFragment.class, "服务器断开连接");
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}


				try{
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					 int size = orderList.size();
					for(int i =0;i<size;i++){
						Map<String,Object> mList = new HashMap<String,Object>();

						// Amounts are divided by 100.0; e.g. money 500 gives price 5.0, and
						// pricelimit 2000 gives 满20.0可用.
						mList.put("price", Float.parseFloat(String.valueOf(orderList.get(i).getMoney()/100.0)));

						mList.put("limit", "满"+orderList.get(i).getPricelimit()/100.0+"可用");

						// timefrom and timeto go through new Date(long), so they are read as
						// milliseconds since the epoch.
						mList.put("dateRange", formatter.format(new Date(orderList.get(i).getTimefrom()))+"至"+formatter.format(new Date(orderList.get(i).getTimeto())));

						newList1.add(mList);

					}
				}catch(Exception e1){
					e1.printStackTrace();
					// Any failure while building rows drops them all, so a partial list is never
					// shown.
					newList1.clear();
				}
				
				return newList1;
			}
			//UI操作 handle it
			@Override
			public void update(List<?> data) {

				// 更新列表
				List<Map<String,Object>> newList1=(List<Map<String, Object>>) data;

				list.clear();
				if(newList1!=null&&newList1.size()>0){
					list.addAll(newList1);

					// Rows are shown in reverse of the server's order; e.g. A, B, C appear as C,
					// B, A.
					Collections.reverse(list);
					newList1.clear();

				}
				// Also when the list was only cleared.
				adapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();



			}
		});
		mAbTask.execute(mItem);
	}

}
