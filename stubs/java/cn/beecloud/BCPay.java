/*
 * Stand-in for the BeeCloud payment SDK's BCPay (outside code, a billing service; not rebuilt).
 * No WeChat app is installed, and every payment is answered unpaid (CANCEL) on a thread of its
 * own. Only code among the tests (cn.beecloud.TestCashier) sets another answer through the cashier.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {

	/** Answers a payment request: channel "WX" or "ALI", amount in fen, the bill number. */
	public interface Cashier {
		BCPayResult pay(String channel, int amount, String billNum);
	}

	static Cashier cashier = new Cashier() {
		@Override
		public BCPayResult pay(String channel, int amount, String billNum) {
			return new BCPayResult(BCPayResult.RESULT_CANCEL, "USER_CANCEL", "用户取消支付");
		}
	};

	private static BCPay instance;

	public static BCPay getInstance(Context context) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	public static void initWechatPay(Context context, String wechatAppId) {
	}

	public static boolean isWXAppInstalledAndSupported() {
		return false;
	}

	public static boolean isWXPaySupported() {
		return false;
	}

	private void pay(final String channel, final int amount, final String billNum,
			final BCCallback callback) {
		new Thread() {
			@Override
			public void run() {
				callback.done(cashier.pay(channel, amount, billNum));
			}
		}.start();
	}

	public void reqWXPaymentAsync(String title, int amount, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay("WX", amount, billNum, callback);
	}

	public void reqAliPaymentAsync(String title, int amount, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay("ALI", amount, billNum, callback);
	}
}
