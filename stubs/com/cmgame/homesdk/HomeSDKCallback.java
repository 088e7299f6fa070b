// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// HomeSDKCallback: the events the SDK reports to the game.
package com.cmgame.homesdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public interface HomeSDKCallback {
	void onAskToJoin(Controller ctrl);

	void onCtrlKeyEvent(Controller ctrl, KeyEvent e);

	void onCtrlMotionEvent(Controller ctrl, MotionEvent e);

	void onCtrlSensorEvent(Controller ctrl, int sensorType, float[] values);

	void onCtrlUpdate(Controller ctrl);

	void onDataRecv(Controller ctrl, byte[] data);

	void onDisComplete(List<Controller> ctrlList);

	void onGameEnd();

	void onGameHelpOpen(boolean didShow);

	void onGameStart();

	void onIsAniming(boolean didShow);

	void onLogout(Controller ctrl);

	void onOffline(Controller ctrl);

	void onPayResult(PayResultInfo payResultInfo);
}
