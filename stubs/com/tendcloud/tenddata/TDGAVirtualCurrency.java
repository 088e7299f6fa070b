// Stand-in for the TalkingData Game Analytics SDK (com.tendcloud.tenddata), which no registry serves:
// it accepts every call and sends nothing.
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
	}

	public static void onChargeSuccess(String orderId) {
	}
}
