package net;

/**
 * The player's account holder kept by QJSGActivity; the game reads nothing from it.
 */
public class GameData {
	public GameData() {
	}
}
