/*
 * Thin static wrappers that pass GET and POST requests to one shared AbHttpUtil, created on first
 * use with a timeout of 5000, and deliver results only through the listener callbacks; the
 * remaining methods report network state. These urls do not pass through HttpClientUtil.server, so
 * the busdock.server property has no effect here.
 */
package com.seldatix.busdock2c.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbWifiUtil;

public class HttpGetDataUtil
{

	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Static, so the Context of the first call builds it and init ignores the contexts of later
	 * calls.
	 */
	private static AbHttpUtil client;
	/**
	 * 初始化
	 * @param context
	 */
	private static void init(Context context)
	{
		if (client == null)
		{
			client = AbHttpUtil.getInstance(context);
			client.setTimeout(5000);
		}
	}

	/**
	 * get请求
	 * @param url
	 * @param responseListener
	 */
	public static void get(Context context, String url,
			AbStringHttpResponseListener responseListener)
	{
		init(context);
		client.get(url, responseListener);
	}

	/**
	 * post提交
	 * @param url
	 * @param para
	 * @param responseListener
	 */
	public static void post(Context context, String url, AbRequestParams para, AbStringHttpResponseListener responseListener)
	{
		init(context);
		client.post(url, para, responseListener);
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isConnectivity(Context context)
	{
		return AbWifiUtil.isConnectivity(context);
	}
	
	/**
	 * 判断wifi是否连接
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnectivity(Context context)
	{
		return AbWifiUtil.isWifiConnectivity(context);
	}
	
	/**
	 * 判断gprs是否连接
	 * @param context
	 * @return
	 */
	public static boolean isGprsConnectivity(Context context)
	{
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network gives a null info and false; only an active mobile-type network gives
		// true.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			flag = true;
		}
		return flag;
	}

}
