package cn.beecloud;

/** Lets a test, and nothing in the app, set the cashier that answers the payment stand-in. */
public final class TestCashier {

	/** Sets the cashier and gives back the one it replaces. */
	public static BCPay.Cashier set(BCPay.Cashier cashier) {
		BCPay.Cashier before = BCPay.cashier;
		BCPay.cashier = cashier;
		return before;
	}
}
