package android.qjsg.zj;

import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.server.GameServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Test;

/**
 * The start command: `mvn -q test -Dtest=Play -Dplay=FILE` runs the steps in FILE, one a line
 * (key CODE, down X Y, move X Y, up X Y, touch X Y, wait N, shot NAME.png) and prints each step
 * with the screen it leaves; without a file it waits for the menu and saves one shot. Shots go
 * under target/. The game server stand-in runs meanwhile.
 */
public class Play extends Host {
	@Test
	public void play() throws Exception {
		// The game server stand-in comes up with the game, at the address jad.properties names.
		GameServer server = new GameServer();
		try {
			server.start(GameServer.configuredPort());
		} catch (IOException e) {
			System.out.println("game server not started: " + e);
		}
		try {
			run();
		} finally {
			server.stop();
		}
	}

	private void run() throws Exception {
		start();
		String file = System.getProperty("play");
		if (file == null || file.trim().isEmpty()) {
			waitScreen(MainCanvas.SCREEN_MENU, 2000);
			shot("menu.png");
			System.out.println(status() + " -> target/menu.png");
			return;
		}
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			step(line);
			System.out.println(line.trim() + "  ->  " + status());
		}
		in.close();
	}
}
