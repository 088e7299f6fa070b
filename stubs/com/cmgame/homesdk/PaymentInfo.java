// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// PaymentInfo: one purchase request handed to HomeSDK.pay; the stand-in keeps nothing.
package com.cmgame.homesdk;

public class PaymentInfo {
	public void setBillingIndex(String code) {
	}

	public void setCpparam(String cpParam) {
	}

	public void setIsRepeated(boolean repeated) {
	}

	public void setPropertyId(String code) {
	}

	public void setUseSms(String useSms) {
	}
}
