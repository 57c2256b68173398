/*
 * Drives the ticket-search home screen. It shows a looping banner, opens AddressSelectActivity for
 * each endpoint, and opens QueryResultActivity once both points are set and the city id isn't -1.
 * Endpoint names and LatLonPoints live in MyApplication rather than in the fragment, so the picker
 * screens, the swap and delete buttons and the query check all share one state. onCreateView
 * starts an AMap network location request. The first successful fix sets the city name, resolves
 * the city id from MyApplication's city list and stops the updates; if no fix arrives, onDestroy
 * stops them.
 */
package com.seldatix.busdock2c.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.seldatix.busdock2c.AddressSelectActivity;
import com.seldatix.busdock2c.CityActivity;
import com.seldatix.busdock2c.MyApplication;
import com.seldatix.busdock2c.QueryResultActivity;
import com.seldatix.busdock2c.R;
import com.seldatix.busdock2c.RecommendActivity;
import com.seldatix.busdock2c.ShareActivity;
import com.seldatix.busdock2c.entity.City;
import com.seldatix.busdock2c.entity.Route;
import com.seldatix.busdock2c.net.HttpClientUtil;
import com.seldatix.busdock2c.net.HttpGetDataUtil;
import com.seldatix.busdock2c.util.Log2;
import com.seldatix.busdock2c.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyFragment extends Fragment implements View.OnClickListener,
		AMapLocationListener {
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private CycleViewPager cycleViewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Banner drawables in display order; initialize pads this array into views.
	 */
	private int[] images = { R.drawable.banner_1, R.drawable.banner_2 };
	private View view;
	private View titleBar;
	private EditText et_startPlace;
	private EditText et_destination;
	private TextView tv_itemTitle;
	private TextView recommend_line;
	private ImageView iv_exchange;
	private Button query_btn;
	private String URL;
	private LatLonPoint startPlacePoint;
	private LatLonPoint desPoint;
	private List<Route> routeList = new ArrayList<Route>();
	private RelativeLayout iv_city_icon;
	private MyApplication myApplication;
	private LocationManagerProxy mLocationManagerProxy;
	private ImageView tv_share;
	private ImageView dele_start;
	private ImageView dele_des;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_index_v2, container, false);
		myApplication = (MyApplication) getActivity().getApplication();
		this.init();
		titleBar = view.findViewById(R.id.fragment_titilebar);
		et_startPlace = (EditText) view.findViewById(R.id.et_startplace);
		et_destination = (EditText) view.findViewById(R.id.et_destination);
		et_startPlace.setOnClickListener(this);
		et_destination.setOnClickListener(this);
		query_btn = (Button) view.findViewById(R.id.query_btn);
		iv_exchange = (ImageView) view.findViewById(R.id.iv_exchange);
		tv_itemTitle = (TextView) view.findViewById(R.id.fragment_tv_itembar);
		tv_itemTitle.setOnClickListener(this);
		tv_share = (ImageView) view.findViewById(R.id.goshare);
		tv_share.setOnClickListener(this);
		dele_start = (ImageView) view.findViewById(R.id.iv_delete_start);
		dele_start.setOnClickListener(this);
		dele_des = (ImageView) view.findViewById(R.id.iv_delete_des);
		dele_des.setOnClickListener(this);
		recommend_line = (TextView) view.findViewById(R.id.recommend_line);
		recommend_line.setOnClickListener(this);

		Log2.e(getActivity(), myApplication.getChooseCity());
		Log2.e(getActivity(), myApplication.getCityName());
		Log2.e(getActivity(), ""
				+ getActivity().getIntent().getBooleanExtra("flag", false));
		iv_city_icon = (RelativeLayout) view
				.findViewById(R.id.fragment_city_icon);
		iv_city_icon.setOnClickListener(this);
		iv_exchange.setOnClickListener(this);
		// A name already held in MyApplication is shown and the field is made non-focusable, so a
		// tap goes to onClick instead of opening the keyboard.
		if (myApplication.getStartPlaceName() != null) {
			et_startPlace.setText(myApplication.getStartPlaceName());
			et_startPlace.setFocusable(false);
		}
		if (myApplication.getDesPlaceName() != null) {
			et_destination.setText(myApplication.getDesPlaceName());
			et_destination.setFocusable(false);
		}
		query_btn.setOnClickListener(this);
		initialize();

		return view;
	}

	private void initialize() {

		// The pager is looked up through the activity's framework FragmentManager, not the support
		// one, so the layout must host it there.
		cycleViewPager = (CycleViewPager) getActivity()
				.getFragmentManager().findFragmentById(
						R.id.fragment_cycle_viewpager_content);
		
		// A copy of the last image goes in front and a copy of the first at the end. For the two
		// images b1 and b2 the list is b2, b1, b2, b1, the padding a cycling pager needs to wrap.
		views.add(setImageView(getActivity(), images[images.length - 1]));
		
		for (int i = 0; i < images.length; i++) {
			views.add(setImageView(getActivity(), images[i]));
		
		}
		views.add(setImageView(getActivity(), images[0]));
		
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(4000);
		cycleViewPager.setIndicatorCenter();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				if (position == 0) {
					String bannerUrl = URL;
				}
			}
		};
	};

	/**
	 * Each banner is a fresh inflation of view_banner, whose root must be an ImageView for the
	 * cast to hold. It is inflated without a parent so the pager can attach it.
	 */
	public ImageView setImageView(Context context, int id) {
		ImageView iv = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		iv.setImageResource(id);
		return iv;
	}

	public void clearDate() {
		// "isClear" defaults to true, so both endpoints are cleared unless the caller passes
		// false. Points are nulled too, which makes isEditFilled return false.
		boolean isClear = getActivity().getIntent().getBooleanExtra("isClear",
				true);
		if (isClear) {
			et_startPlace.setText(null);
			myApplication.setStartPlaceName(null);
			myApplication.setStartPlacePoint(null);
			et_destination.setText(null);
			myApplication.setDesPlaceName(null);
			myApplication.setDestinationPoint(null);
		}
	}

	/**
	 * Being offline only triggers a warning; location updates are requested either way. GPS is
	 * turned off, and the lbs network provider is asked for updates at 2000 ms or 15 m steps,
	 * delivered to onLocationChanged(AMapLocation).
	 */
	private void init() {
		if (!HttpGetDataUtil.isConnectivity(getActivity())) {
			AbToastUtil.showToast(getActivity(), "无网络连接");
		}
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(false);
		if ("lbs" != null) {
			Log2.e(getActivity(), "lbs");
			mLocationManagerProxy.requestLocationData(
					"lbs", 2 * 1000, 15, this);
		} else {
			AbToastUtil.showToast(getActivity(), "网络不好");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both endpoint fields open the same AddressSelectActivity with an identical bundle. Only
		// the start flag in MyApplication, true here and false for the destination, tells the two
		// apart.
		case R.id.et_startplace:
			Log2.e(getActivity().getClass(), "sta");
			Intent startIntent = new Intent(getActivity(),
					AddressSelectActivity.class);
			Bundle startBundle = new Bundle();
			startBundle.putString("Activity", "Host");
			myApplication.setStartFlag(true);
			startBundle.putBoolean("flag", false);
			startIntent.putExtras(startBundle);
			startActivity(startIntent);
			break;
		case R.id.et_destination:
			Log2.e(getActivity().getClass(), "des");
			Intent destinationIntent = new Intent(getActivity(),
					AddressSelectActivity.class);
			Bundle destinationBundle = new Bundle();
			myApplication.setStartFlag(false);
			destinationBundle.putString("Activity", "Host");
			destinationBundle.putBoolean("flag", false);
			destinationIntent.putExtras(destinationBundle);
			startActivity(destinationIntent);
			break;
		case R.id.iv_exchange:
			// Texts, stored names and points are swapped together so each name stays with its
			// coordinates.
			String temp = et_startPlace.getText().toString().trim();
			et_startPlace.setText(et_destination.getText().toString().trim());
			et_destination.setText(temp);
			String tempName = myApplication.getStartPlaceName();
			myApplication.setStartPlaceName(myApplication.getDesPlaceName());
			myApplication.setDesPlaceName(tempName);
			LatLonPoint tempPoint = myApplication.getStartPlacePoint();
			myApplication.setStartPlacePoint(myApplication
					.getDestinationPoint());
			myApplication.setDestinationPoint(tempPoint);
			break;
		// The city icon and the title text both open CityActivity.
		case R.id.fragment_city_icon:
			Intent cityEixtent = new Intent(getActivity(), CityActivity.class);
			startActivity(cityEixtent);
			break;
		case R.id.fragment_tv_itembar:
			Intent cityIntent = new Intent(getActivity(), CityActivity.class);
			startActivity(cityIntent);
			break;
		case R.id.goshare:
			Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
			startActivity(shareIntent);
			break;
		// Clearing an endpoint nulls its point as well, so the query button then reports missing
		// input.
		case R.id.iv_delete_start:
			et_startPlace.setText("");
			myApplication.setStartPlaceName(null);
			myApplication.setStartPlacePoint(null);
			break;
		case R.id.iv_delete_des:
			et_destination.setText("");
			myApplication.setDesPlaceName(null);
			myApplication.setDestinationPoint(null);
			break;
		case R.id.query_btn:
			// isEditFilled is true when both points are set. City id -1 means no city-list entry
			// matched.
			if (isEditFilled()) {
				if(myApplication.getCityId() != -1) {
					Intent intent = new Intent(getActivity(),
							QueryResultActivity.class);
					startActivity(intent);
				}
				else {
					AbToastUtil.showToast(getActivity(), "您所在的城市暂未开通");
				}
			} else {
				AbToastUtil.showToast(getActivity(), "请输入地点");
			}

			break;
		case R.id.recommend_line:
			Intent recommendIntent = new Intent(getActivity(),
					RecommendActivity.class);
			startActivity(recommendIntent);
			break;
		}
	}

	/**
	 * Only the stored points count; text in the fields alone does not satisfy the check.
	 */
	public boolean isEditFilled() {
		if (myApplication.getStartPlacePoint() != null
				&& myApplication.getDestinationPoint() != null) {
			return true;
		} else
			return false;
	}

	/**
	 * Needs both points set, since every coordinate is read through them. The logged URL uses path
	 * n while the request uses q. Coordinates are cast to float, about seven significant digits,
	 * so a longitude such as 118.796875 keeps roughly five decimals. The reply is only logged.
	 */
	public void QueryRoute() {
		Log2.e(getActivity(), "success");
		Log2.e(getActivity(), "https://api.transit.example/a/line/pub/1/n?lant1="
				+ (float) (myApplication.getStartPlacePoint().getLatitude())
				+ "&logt1="
				+ (float) (myApplication.getStartPlacePoint().getLongitude())
				+ "&lant2="
				+ (float) (myApplication.getDestinationPoint().getLatitude())
				+ "&logt2="
				+ (float) (myApplication.getDestinationPoint().getLongitude()));
		String url = "https://api.transit.example/a/line/pub/1/q?lant1="
				+ (float) (myApplication.getStartPlacePoint().getLatitude())
				+ "&logt1="
				+ (float) (myApplication.getStartPlacePoint().getLongitude())
				+ "&lant2="
				+ (float) (myApplication.getDestinationPoint().getLatitude())
				+ "&logt2="
				+ (float) (myApplication.getDestinationPoint().getLongitude());
		// The reply is returned directly, so this call waits for the request to finish; a null
		// reply is skipped without logging a failure.
		JSONObject result_obj = HttpClientUtil.get(url);
		Log2.e(getActivity(), "result_obj=" + result_obj);
		if (result_obj != null) {
			try {
				if (result_obj.getInt("status") == 0) {
					Log2.e(getActivity(), result_obj.toString());
				} else {
					Log2.e(getActivity(), result_obj.toString());
					Log2.e(getActivity(), "fail");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Requests one fixed ticket record, id=1, and only logs it.
	 */
	public void QueryTicket() {
		String url = "https://api.transit.example/a/ticket/information/bus?id=1";
		JSONObject json = HttpClientUtil.get(url);
		Log2.e(getActivity(), json.toString());
	}

	/**
	 * Required by AMapLocationListener, which extends Android's LocationListener; only the
	 * AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		Log2.e(getActivity(), amapLocation.toString());
		// Error code 0 marks a usable fix. Any other code is only logged, and updates keep
		// arriving for another try.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// Only the part before the first 市 is kept. For example, 南京市 becomes 南京; a name
			// without 市 stays as it is.
			myApplication.setCityName(!amapLocation.getCity().contains("市") ? amapLocation.getCity()
					: amapLocation.getCity().substring(0, amapLocation.getCity().indexOf("市")));
			Log2.e(getActivity(), myApplication.getCityName());
			// With the intent extra flag true, the user's chosen city wins: the title shows it and
			// its id is looked up by exact name. setCityId runs only on a match and the loop never
			// stops early. With duplicate names the last entry wins; with none, the id keeps its
			// earlier value.
			if (getActivity().getIntent().getBooleanExtra("flag", false)) {
				tv_itemTitle.setText(myApplication.getChooseCity());
				List<City> cList = myApplication.getCityList();
				for(City city : cList) {
					if(city.getCity().equals(myApplication.getChooseCity())) {
						Log2.e(getActivity(), "citylist+" + city.getCity());
						myApplication.setCityId(city.getId());
					}
				}
			} else {
				// Otherwise the located name is shown and matched after trimming both sides, so "
				// 南京" matches "南京". If the id is still -1 afterwards, the dialog offers
				// CityActivity. The located name then becomes the chosen city.
				tv_itemTitle.setText(myApplication.getCityName());
				List<City> cList = myApplication.getCityList();
				for(City city : cList) {
					Log2.e(getActivity(), "citylist+" +city.getCity());
					Log2.e(getActivity(), "citylist+" + myApplication.getCityName());
					if(city.getCity().trim().equals(myApplication.getCityName().trim())) {
						Log2.e(getActivity(), "citylist+" +city.getId());
						myApplication.setCityId(city.getId());
						Log2.e(getActivity(), "citylist+" +myApplication.getCityId());
					}
				}
				if(myApplication.getCityId() == -1) { 
					loadDiolog();
				}
				myApplication.setChooseCity(myApplication.getCityName());
			}

			// Updates stop after the first successful fix. Nulling the proxy makes onDestroy skip
			// a second removeUpdates and destroy.
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		} else {
			Log.e("AmapErr", "Location ERR:"
					+ amapLocation.getAMapException().getErrorCode());
		}
	}

	/**
	 * Shows dialog_city with top-slide animations. Both buttons close it first, and the left one
	 * then opens CityActivity to pick a city.
	 */
	public void loadDiolog() {
		final View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_city, null);
		AbDialogUtil.showDialog(mView,R.anim.fragment_top_enter,R.anim.fragment_top_exit,R.anim.fragment_pop_top_enter,R.anim.fragment_pop_top_exit);
		Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
		Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
				Intent cityIntent = new Intent(getActivity(), CityActivity.class);
                startActivity(cityIntent);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
			}
		});
	}

	
	/**
	 * Fetches the activity list and only logs it when a reply arrives.
	 */
	public void getActivitisDetial() {
		String url = "https://api.transit.example/a/pub/getactivities";
		JSONObject json = HttpClientUtil.get(url);
		if (null != json) {
			Log2.e(BuyFragment.class, json.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Left before a good fix: the location updates stop with the screen.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
