/* Stand-in for the BeeCloud payment SDK (outside code, a billing service): keeps the app id. */
package cn.beecloud;

public class BeeCloud {

	static String appId;

	public static void setAppIdAndSecret(String appId, String appSecret) {
		BeeCloud.appId = appId;
	}
}
