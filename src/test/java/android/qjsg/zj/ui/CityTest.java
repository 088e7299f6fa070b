/*
 * Checks the city by touch, by keys and through its tutorial. A tap on each of the seven buildings
 * must open that building's screen, and BACK must return to the city. Key walks must land on the
 * expected building indexes in Scene.jiantou_loop. In the tutorial, teachState must step by one on
 * each confirm, starting at 1 when isGameOver is set and at 2 when it is not.
 */
package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import org.junit.Test;

/** The city: its seven buildings and the city tutorial. */
public class CityTest extends CityHost {
	@Test
	public void touchEntersEachBuildingAndBackLeavesTheCity() {
		toCity(false);
		// Screen ids are listed in building order, so screens[i] is the screen a tap on
		// scene.point[i] should open.
		int[] screens = { 3, 13, 8, 10, 7, 17, 15 };
		for (int i = 0; i < 7; i++) {
			int[] p = game().scene.point[i];
			tap(p[0] + 100, p[1] + 40);
			assertTrue("building " + i, waitScreen(screens[i], 300));
			key(4);
			assertTrue("back from " + i, waitScreen(MainCanvas.SCREEN_SCENE, 300));
		}
		// BACK from the city itself goes to the menu.
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}

	@Test
	public void keysWalkTheBuildingGridAndEnter() {
		toCity(false);
		// From the TaiShouFu (4): down the barracks (6), left the pub (3), up the shop (0),
		// right the council (1), the level select (2), and no further.
		int[] keys = { 20, 21, 19, 22, 22, 22 };
		int[] want = { 6, 3, 0, 1, 2, 2 };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			assertEquals("step " + i, want[i], Scene.jiantou_loop);
		}
		enter(MainCanvas.SCREEN_GUANKA);
	}

	@Test
	public void tutorialStepsToThePubOnAFirstRun() {
		DataManagement.isGameWin = false;
		DataManagement.isGameOver = true;
		toCity(true);
		// As the tutorial battle leaves it: the first run is not over.
		DataManagement.FIRST[0] = -1;
		Scene s = game().scene;
		assertEquals(1, s.teachState);
		// BACK and RIGHT are expected to be ignored while the tutorial runs, so both the screen
		// and the step stay unchanged.
		key(4);
		key(22);
		frames(2);
		assertEquals(MainCanvas.SCREEN_SCENE, game().screenIndex);
		assertEquals(1, s.teachState);
		for (int want = 3; want <= 7; want++) {
			key(23);
			assertEquals(want, s.teachState);
		}
		// After the steps, the cursor is expected to stand on the pub (index 3), so CENTER enters
		// the pub with the tutorial still on.
		assertEquals(3, Scene.jiantou_loop);
		enter(MainCanvas.SCREEN_PUB);
		assertTrue(DataManagement.isTeach);
	}

	@Test
	public void tutorialByTouchEndsInTheCityAfterTheFirstRun() {
		DataManagement.isGameWin = false;
		DataManagement.isGameOver = false;
		toCity(true);
		Scene s = game().scene;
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
