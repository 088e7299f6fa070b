// Stand-in for the China Mobile HomeSDK (com.cmgame.homesdk), which no registry serves.
// GameInfo: the game's identity handed to HomeSDK.getInstance; the stand-in keeps nothing.
package com.cmgame.homesdk;

public class GameInfo {
	public void setGameCtrlId(int id) {
	}

	public void setGameName(String name) {
	}
}
