/*
 * Holds state that outlives single screens. onCreate stores this object for getInstance, reads the
 * version name and sets the process-wide uncaught exception handler. Most members are plain fields
 * with getters and setters that one screen fills and later screens read, such as the city list
 * stored by Host and CityActivity. The static unread count is written by Host's worker thread. No
 * accessor copies or checks values, so getters hand out the stored lists and objects themselves.
 */
package com.seldatix.busdock2c;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.amap.api.services.core.LatLonPoint;
import com.seldatix.busdock2c.entity.BanCi;
import com.seldatix.busdock2c.entity.City;
import com.seldatix.busdock2c.entity.OrderDetail;
import com.seldatix.busdock2c.entity.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 全局数据：城市、起终点、常用地址、当前班次与订单。安装崩溃上报。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs; getInstance returns whatever is stored here.
	 */
	private static MyApplication instance;
	// 未读消息数，Host 登录后读取
	public static int myMsgCnt;
	/**
	 * True only when myMsgCnt is above zero, as Host sets it.
	 */
	public static boolean myMsgCntFlg;

	/**
	 * Set to an empty string when the package manager cannot find this package.
	 */
	public String versionName;
	// util.rxjava 的结果：0 为需要登录
	public int fg = 1;
	/**
	 * Maps each code it receives to fg: "1" gives 0, and any other value, null included, gives 1.
	 * Completion and errors leave fg as it was.
	 */
	public Subscriber<String> mySubscriber = new Subscriber<String>() {
		@Override
		public void onNext(String code) {
			fg = "1".equals(code) ? 0 : 1;
		}

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}
	};

	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Starts empty rather than null. setCityList replaces the whole list, either from Host's
	 * worker thread or from CityActivity on the main thread.
	 */
	private List<City> cityList = new ArrayList<City>();
	/**
	 * Stays -1 until setCityId is called.
	 */
	private int cityId = -1;
	/**
	 * cityName stays null until it is set, which CityActivity shows as still locating. chooseCity
	 * is set when a city row is tapped.
	 */
	private String cityName, chooseCity;
	private String startPlaceName, desPlaceName;
	private LatLonPoint startPlacePoint, destinationPoint;
	private boolean startFlag, startRouteFlag;
	private String startRoutePlaceName, desRoutePlaceName, startRouteTime;
	private LatLonPoint startRoutePoint, desRoutePoint;
	private String currentActivity;
	private String homeAddress, companyAddress;
	/**
	 * All four start at 0.0 until their setters run.
	 */
	private double homelant, homelogt, worklant, worklogt;
	/**
	 * The address lists and both banci lists start empty, so their getters return null only if a
	 * setter has stored null.
	 */
	private List<Map<String, Object>> addr = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> commonAddress = new ArrayList<Map<String, Object>>();
	/**
	 * Plain ints that start at 0; nothing here checks them against the address lists.
	 */
	private int addressPos, addrflag;
	private List<Map<String, Object>> banciData_daigou = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> banciData_yigou = new ArrayList<Map<String, Object>>();
	private BanCi banci;
	private int indexFirst, indexLast;
	private Route route;
	private List<String> ticketDate = new ArrayList<String>();
	/**
	 * Shared between screens by reference. setOrderdetail replaces it, and nothing in this class
	 * clears it.
	 */
	private OrderDetail orderdetail;
	private String orderid;
	private int flagpay;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		// Replaces the process default, so an uncaught exception on any thread without its own
		// handler goes to the returned handler.
		Thread.setDefaultUncaughtExceptionHandler(com.testin.agent.a.d.a(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public float getDpi() {
		// Scale factor from dp to pixels, equal to dpi divided by 160: 240 dpi gives 1.5, so 10 dp
		// is 15 px.
		return getResources().getDisplayMetrics().density;
	}

	public List<City> getCityList() {
		return cityList;
	}

	/**
	 * Stores the caller's list as is, so later changes the caller makes to it show through
	 * getCityList.
	 */
	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getChooseCity() {
		return chooseCity;
	}

	public void setChooseCity(String chooseCity) {
		this.chooseCity = chooseCity;
	}

	public String getStartPlaceName() {
		return startPlaceName;
	}

	public void setStartPlaceName(String startPlaceName) {
		this.startPlaceName = startPlaceName;
	}

	public String getDesPlaceName() {
		return desPlaceName;
	}

	public void setDesPlaceName(String desPlaceName) {
		this.desPlaceName = desPlaceName;
	}

	public LatLonPoint getStartPlacePoint() {
		return startPlacePoint;
	}

	public void setStartPlacePoint(LatLonPoint startPlacePoint) {
		this.startPlacePoint = startPlacePoint;
	}

	public LatLonPoint getDestinationPoint() {
		return destinationPoint;
	}

	public void setDestinationPoint(LatLonPoint destinationPoint) {
		this.destinationPoint = destinationPoint;
	}

	public boolean isStartFlag() {
		return startFlag;
	}

	public void setStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}

	public boolean isStartRouteFlag() {
		return startRouteFlag;
	}

	public void setStartRouteFlag(boolean startRouteFlag) {
		this.startRouteFlag = startRouteFlag;
	}

	public String getStartRoutePlaceName() {
		return startRoutePlaceName;
	}

	public void setStartRoutePlaceName(String startRoutePlaceName) {
		this.startRoutePlaceName = startRoutePlaceName;
	}

	public String getDesRoutePlaceName() {
		return desRoutePlaceName;
	}

	public void setDesRoutePlaceName(String desRoutePlaceName) {
		this.desRoutePlaceName = desRoutePlaceName;
	}

	public LatLonPoint getStartRoutePoint() {
		return startRoutePoint;
	}

	public void setStartRoutePoint(LatLonPoint startRoutePoint) {
		this.startRoutePoint = startRoutePoint;
	}

	public LatLonPoint getDesRoutePoint() {
		return desRoutePoint;
	}

	public void setDesRoutePoint(LatLonPoint desRoutePoint) {
		this.desRoutePoint = desRoutePoint;
	}

	public String getStartRouteTime() {
		return startRouteTime;
	}

	public void setStartRouteTime(String startRouteTime) {
		this.startRouteTime = startRouteTime;
	}

	public String getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(String currentActivity) {
		this.currentActivity = currentActivity;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public double getHomelant() {
		return homelant;
	}

	public void setHomelant(double homelant) {
		this.homelant = homelant;
	}

	public double getHomelogt() {
		return homelogt;
	}

	public void setHomelogt(double homelogt) {
		this.homelogt = homelogt;
	}

	public double getWorklant() {
		return worklant;
	}

	public void setWorklant(double worklant) {
		this.worklant = worklant;
	}

	public double getWorklogt() {
		return worklogt;
	}

	public void setWorklogt(double worklogt) {
		this.worklogt = worklogt;
	}

	public List<Map<String, Object>> getAddr() {
		// Returns the stored list itself, so a caller's changes reach every screen that reads it.
		return addr;
	}

	public void setAddr(List<Map<String, Object>> addr) {
		this.addr = addr;
	}

	public List<Map<String, Object>> getCommonAddress() {
		return commonAddress;
	}

	public void setCommonAddress(List<Map<String, Object>> commonAddress) {
		this.commonAddress = commonAddress;
	}

	public int getAddressPos() {
		return addressPos;
	}

	public void setAddressPos(int addressPos) {
		this.addressPos = addressPos;
	}

	public int getAddrflag() {
		return addrflag;
	}

	public void setAddrflag(int addrflag) {
		this.addrflag = addrflag;
	}

	public List<Map<String, Object>> getBanciData_daigou() {
		return banciData_daigou;
	}

	public void setBanciData_daigou(List<Map<String, Object>> banciData_daigou) {
		this.banciData_daigou = banciData_daigou;
	}

	public List<Map<String, Object>> getBanciData_yigou() {
		return banciData_yigou;
	}

	public void setBanciData_yigou(List<Map<String, Object>> banciData_yigou) {
		this.banciData_yigou = banciData_yigou;
	}

	public BanCi getBanci() {
		return banci;
	}

	public void setBanci(BanCi banci) {
		this.banci = banci;
	}

	public int getIndexFirst() {
		return indexFirst;
	}

	public void setIndexFirst(int indexFirst) {
		this.indexFirst = indexFirst;
	}

	public int getIndexLast() {
		return indexLast;
	}

	public void setIndexLast(int indexLast) {
		this.indexLast = indexLast;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public void setTicketDate(List<String> ticketDate) {
		this.ticketDate = ticketDate;
	}

	public OrderDetail getOrderdetail() {
		return orderdetail;
	}

	public void setOrderdetail(OrderDetail orderdetail) {
		this.orderdetail = orderdetail;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getFlagpay() {
		return flagpay;
	}

	public void setFlagpay(int flagpay) {
		this.flagpay = flagpay;
	}
}
