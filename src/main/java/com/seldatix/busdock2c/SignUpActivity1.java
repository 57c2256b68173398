/*
 * Shows the details of one route passed in through the launching intent: the first and last stops,
 * a fare and distance derived from the route's distance, and a web page loaded from the intent's
 * "url" extra. onCreate reads the Route and BanCi extras before initView, because initView needs
 * the route to fill the text views. The buy button hands both objects to the application object
 * and opens TicketChoice.
 */
package com.seldatix.busdock2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Distance;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity1 extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_startplace;
	private TextView tv_destination;
	private TextView tv_distance;
	private TextView tv_lineTime;
	private TextView tv_price;
	private ImageView iv_icon;
	private RelativeLayout iv_back;
	private String startSiteName = "仙林中心";
	private String endSiteName = "广月路";
	private Button btn;

	private MyApplication mApplication;
	private Route route;
	private BanCi banci;
	private Bundle bundle;
	LatLonPoint point;
	LatLonPoint point2;
	public WebView webview;
	private int currentPage;
	List<PoiItem> mlist = new ArrayList<PoiItem>();
	MyActivityManager mam = MyActivityManager.getInstance();
	private List<Map<String, Object>> savelist = new ArrayList<Map<String, Object>>();
	private List<String> tickets = new ArrayList<String>();
	private List<String> purchaselist = new ArrayList<String>();
	List<Map<String, Object>> purchase = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mam.pushOneActivity(this);
		setAbContentView(R.layout.activity_routedetail);
		this.mApplication = (MyApplication)getApplication();
		// The extras bundle must be present and hold "route", because initView reads the route's
		// poses without a null check.
		bundle = getIntent().getExtras();
		route = (Route)bundle.get("route");
		banci = (BanCi)bundle.get("banci");
		// A lost connection only shows a toast, and the view is still built and the page load
		// still attempted.
		if (!HttpGetDataUtil.isConnectivity(this)) {
	    	AbToastUtil.showToast(this, "网络已断开");
		}
		initView();
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班车详情");
		iv_back = (RelativeLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_startplace = (TextView) findViewById(R.id.tv_startplace);
		// Start and destination come from the first and last entries of the route's poses, so the
		// list needs at least one entry; with a single entry both fields show the same site.
		tv_startplace.setText(route.getPoses().get(0).getSitename());
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_destination.setText(route.getPoses().get(route.getPoses().size() - 1).getSitename());
		tv_price = (TextView) findViewById(R.id.ride_tv_monery);
		// The value from Distance.getPrice is divided by 100.0 and suffixed with 元, so a result of
		// 350 is shown as "3.5元".
		String price = Distance.getPrice(route.getDistance()) / 100.0 + "元";
		tv_price.setText(price);
		tv_lineTime = (TextView) findViewById(R.id.ride_tv_linetime);
		tv_distance = (TextView) findViewById(R.id.ride_tv_long);
		tv_distance.setText(route.getDistance() + "公里");
		iv_icon = (ImageView) findViewById(R.id.diy_icon);
		btn = (Button) findViewById(R.id.day_buy_btn);
		btn.setOnClickListener(this);
		Log2.e(this, "lat="+route.getPoses().get(0).getLant()+"log"+route.getPoses().get(0).getLogt());
		// The coordinates of the first and last pose are kept as the route's endpoints in point
		// and point2.
		point = new LatLonPoint(route.getPoses().get(0).getLant(), route.getPoses().get(0).getLogt());
		point2 = new LatLonPoint(route.getPoses().get(route.getPoses().size()-1).getLant(), route.getPoses().get(route.getPoses().size() - 1).getLogt());
		webview = (WebView) findViewById(R.id.show);
		// JavaScript is switched on before loadUrl so that the page from the "url" extra can run
		// scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		Intent intent1 = getIntent();
		String url = intent1.getStringExtra("url");
		webview.loadUrl(url);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.day_buy_btn:
			Intent i = new Intent(SignUpActivity1.this, TicketChoice.class);
			// Route and banci reach TicketChoice through the shared application object rather than
			// the intent, and only the flag value 1 goes along as an extra.
			mApplication.setRoute(route);
			mApplication.setBanci(banci);
			i.putExtra("flag", 1);
			startActivity(i);
			break;
		}
	}

	public void QueryTicket() {
		String url = "https://api.shuttle.example/a/ticket/pub/view/ticket?id=3";
		// The request's JSON result is returned directly and written to the log as it is.
		JSONObject j2 = HttpClientUtil.get(url);
		Log2.e(this, j2.toString());
	}

}
