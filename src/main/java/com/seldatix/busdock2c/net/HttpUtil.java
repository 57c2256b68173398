/*
 * Endpoint addresses, each formed by appending a path to the URL base. As compile-time constant
 * strings they are inlined into the classes that use them, so a change here needs those classes
 * recompiled. Several end in "=" or "/" for the caller to append a value, such as LOGIN_URL with
 * the SMS code or LINE_ASSESS_URL with the lant1 value.
 */
package com.seldatix.busdock2c.net;

public class HttpUtil
{
	/**
	 * HttpClientUtil.server can swap this scheme and host at run time through the busdock.server
	 * property, for requests made through HttpClientUtil.
	 */
	public static final String URL = "https://api.shuttle.example";
	
	public static final String SELECT_ORDER_URL = URL + "/a/order/view/mine";

	// 订票
	public static final String ORDER_CREATE_URL = URL + "/a/order/buy/ticket";
	/**
	 * Already carries a query, so extra parameters must be appended with & rather than ?.
	 */
	public static final String CODE_URL = URL + "/a/security/pub/sendsms?purpose=login";
	// 登录
	public static final String LOGIN_URL = URL + "/a/u/account/pub/login?t=sms&smscode=";
	/**
	 * Same path as LOGIN_URL but without its t=sms&smscode= query.
	 */
	public static final String IMPLICIT_LOGIN_URL = URL + "/a/u/account/pub/login";	//悄然登陆
	public static final String LOGOFF_URL = URL + "/a/u/account/pub/logout";		//退出登陆
	public static final String ORDER_DETAIL_URL = URL + "/a/order/orderdetail";
	public static final String SELECT_MYPACKET_URL = URL + "/a/u/account/my/hongbao";	//我的红包
	
	public static final String INFO_URL = URL + "/a/u/account/myinfo";	//用户信息
	public static final String BANCI_DETAIL_URL = URL + "/a/line/pub/bancidetail";	//班次详情
	
	// 加开活动
	public static final String START_LINE_URL = URL + "/a/line/u/raise";
	public static final String VOUCHER_URL = URL + "/about/voucher.html";
	// 加开线路
	public static final String SELECT_SUPPORTLINE_URL = URL + "/a/line/my/launchline";
	// 支持线路
	public static final String SUPPORT_LINE_URL = URL + "/a/line/u/vote/";
	// 获取投票线路
	public static final String SELECT_VOTELINE_URL = URL + "/a/line/vote/launchline";
	public static final String TICKET_URL = URL + "/a/ticket/information/bus";
	public static final String ALL_TICKET = URL + "/a/ticket/my/ticket/all";	//我的订票
	public static final String BANCI_INFO = URL + "/a/u/banci/bus/pos_site/query";
	public static final String SELECT_BANCITICKET_URL = URL + "/a/ticket/pub/view/ticket";
	public static final String SELECT_TICKET_URL = URL + "/a/ticket/myticket";
	public static final String NEW_MY_TICKET = URL + "/a/ticket/allofmyticket";
	public static final String GET_INFO_URL = URL + "/a/u/account/info?acntid=";
	
	//消息
	public static final String ADAVICE_LIST_URL = URL + "/a/pub/user/userfeedback";
	public static final String MY_MSG_URL = URL + "/a/u/message/query";
	
	//线路评估
	public static final String LINE_ASSESS_URL = URL + "/a/pub/price/eval?lant1=";

	// 线路查询
	public static final String LINE_Q_URL = URL + "/a/line/pub/1/q";
	public static final String LINE_N_URL = URL + "/a/line/pub/1/n";

	// 支付
	public static final String REFUND_URL = URL + "/a/pay/u/beecloud/refund";
	public static final String ORDER_HONGBAO_URL = URL + "/a/order/u/buy/justby/hongbao";	//全红包付钱
	public static final String ORDER_OPTIONAL_URL = URL + "/a/order/u/bc/optional";

	public static final String UPDATE_INFO_URL = URL + "/a/u/account/my/update/myaccount";
	public static final String UPDATEAPP_PUSHID_URL = URL + "/a/u/account/my/update/clientid";
	public static final String ADD_OPERINFO_URL = URL + "/a/u/account/operation";
	public static final String ACTIVITIES_URL = URL + "/a/pub/getactivities";
	public static final String CITY_LIST_URL = URL + "/a/pub/city/list";
	/**
	 * Ends in a slash so a path segment can follow; SUPPORT_LINE_URL ends the same way.
	 */
	public static final String LINE_URL = URL + "/a/line/pub/";
	
	public static final String RECOMMEND_LINE_URL = URL + "/a/line/pub/recommend";
	public static final String PUB_URL = URL + "/a/pub/h5pages";
	
}
