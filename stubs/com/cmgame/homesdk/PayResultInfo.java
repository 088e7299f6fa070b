// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// PayResultInfo: the answer to a purchase, delivered through HomeSDKCallback.onPayResult.
package com.cmgame.homesdk;

public class PayResultInfo {
	/** Result code of a paid purchase; any other code means unpaid. */
	public static final int PAID = 0;
	private final int result;

	public PayResultInfo(int result) {
		this.result = result;
	}

	public int getPayResult() {
		return result;
	}
}
