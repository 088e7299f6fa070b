package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import org.junit.Before;

/** The city tests' common part: a run per test, the way into the city, a tap. */
public abstract class CityHost extends Host {
	@Before
	public void setUp() {
		start();
	}

	static void toCity(boolean teach) {
		DataManagement.isTeach = teach;
		toCity();
	}

	/** From the start to the city through the menu's start button (not the first run). */
	static void toCity() {
		DataManagement.FIRST[0] = 0;
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		for (int i = 0; i < 4 && game().screenIndex != MainCanvas.SCREEN_SCENE; i++) {
			key(23);
			waitScreen(MainCanvas.SCREEN_SCENE, 100);
		}
		assertEquals(MainCanvas.SCREEN_SCENE, game().screenIndex);
	}

	/** From the city, keys (the cursor starts on the TaiShouFu), then CENTER into screen s. */
	static void enter(int s, int... keys) {
		for (int k : keys) {
			key(k);
		}
		key(23);
		assertTrue(waitScreen(s, 300));
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}
}
