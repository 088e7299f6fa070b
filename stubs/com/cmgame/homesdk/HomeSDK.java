// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// HomeSDK: no billing happens here. Every pay() is answered later, on the UI thread, with an
// unpaid result.
package com.cmgame.homesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class HomeSDK {
	private final HomeSDKCallback callback;

	private HomeSDK(HomeSDKCallback callback) {
		this.callback = callback;
	}

	/** Keeps the callback; does not report onGameStart. */
	public static HomeSDK getInstance(GameInfo info, Activity activity, HomeSDKCallback callback) {
		return new HomeSDK(callback);
	}

	/** Always answers unpaid through onPayResult, posted to the main looper. */
	public void pay(PaymentInfo info, Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(new PayResultInfo(1));
			}
		});
	}
}
