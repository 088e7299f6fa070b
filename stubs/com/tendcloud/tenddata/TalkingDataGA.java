// Stand-in for the TalkingData Game Analytics SDK (com.tendcloud.tenddata), which no registry serves:
// it accepts every call and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TalkingDataGA {
	public static void init(Context ctx, String appId, String channelId) {
	}

	public static String getDeviceId(Context ctx) {
		return "";
	}

	public static void setVerboseLogDisabled() {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
	}
}
