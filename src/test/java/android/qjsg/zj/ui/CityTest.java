package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The city: its seven buildings and the city tutorial. */
public class CityTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	@After
	public void tearDown() {
		stop();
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

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	@Test
	public void touchEntersEachBuildingAndBackLeavesTheCity() {
		DataManagement.isTeach = false;
		toCity();
		int[] screens = { 3, 13, 8, 10, 7, 17, 15 };
		for (int i = 0; i < 7; i++) {
			int[] p = game().scene.point[i];
			tap(p[0] + 100, p[1] + 40);
			assertTrue("building " + i, waitScreen(screens[i], 300));
			key(4);
			assertTrue("back from " + i, waitScreen(MainCanvas.SCREEN_SCENE, 300));
		}
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}

	@Test
	public void keysWalkTheBuildingGridAndEnter() {
		DataManagement.isTeach = false;
		toCity();
		// The cursor starts on the TaiShouFu (4); down reaches the barracks (6), left the pub (3),
		// up the shop (0), right the council (1) and the level select (2), and stops at the edge.
		int[] keys = { 20, 21, 19, 22, 22, 22, 19 };
		int[] want = { 6, 3, 0, 1, 2, 2, 2 };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			assertEquals("step " + i, want[i], Scene.jiantou_loop);
		}
		key(20);
		key(20);
		assertEquals(6, Scene.jiantou_loop);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_BARRACKS, 300));
	}

	@Test
	public void tutorialStepsToThePubOnAFirstRun() {
		DataManagement.isTeach = true;
		DataManagement.isGameWin = false;
		DataManagement.isGameOver = true;
		toCity();
		// What the tutorial battle leaves behind: the first run is not over yet.
		DataManagement.FIRST[0] = -1;
		Scene s = game().scene;
		assertEquals(1, s.teachState);
		key(4);
		key(20);
		key(22);
		frames(2);
		assertEquals(MainCanvas.SCREEN_SCENE, game().screenIndex);
		assertEquals(1, s.teachState);
		int[] want = { 3, 4, 5, 6, 7 };
		for (int i = 0; i < want.length; i++) {
			key(23);
			assertEquals(want[i], s.teachState);
		}
		assertEquals(3, Scene.jiantou_loop);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_PUB, 300));
		assertTrue(DataManagement.isTeach);
	}

	@Test
	public void tutorialByTouchEndsInTheCityAfterTheFirstRun() {
		DataManagement.isTeach = true;
		DataManagement.isGameWin = false;
		DataManagement.isGameOver = false;
		toCity();
		Scene s = game().scene;
		assertEquals(2, s.teachState);
		// Releases outside the button and on a building do nothing.
		tap(676, 481);
		assertEquals(2, s.teachState);
		for (int i = 0; i < 4; i++) {
			tap(1160, 690);
		}
		assertEquals(6, s.teachState);
		tap(1160, 690);
		assertFalse(DataManagement.isTeach);
		assertEquals(MainCanvas.SCREEN_SCENE, game().screenIndex);
	}
}
