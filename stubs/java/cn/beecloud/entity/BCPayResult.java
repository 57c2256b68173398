/* Stand-in for the BeeCloud payment SDK's BCPayResult (outside code). */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {

	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_CANCEL = "CANCEL";

	private final String result;
	private final String errMsg;
	private final String detailInfo;

	public BCPayResult(String result, String errMsg, String detailInfo) {
		this.result = result;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult() {
		return result;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
