/*
 * Distinct integer codes 0 to 5 for refresh, loaded, empty, no-response, unknown and
 * network-connect states.
 */
package com.seldatix.busdock2c.util;

public class StateCommand {

	// 全部状态
	public static final int state_refresh = 0 ;

	// 已载客状态
	public static final int state_load = 1;

	// 空载状态
	public static final int state_no_load = 2;

	// 无响应
	public static final int state_no_response = 3;

	// 未知状态
	public static final int state_info = 4;
	
	// 连接网络
	public static final int state_net = 5;
}
