/*
 * Drives the front end from a fresh start: the logo screen, the cover that any input dismisses,
 * key walks over the menu grid, and the start and exit choices. The field helper reads a screen's
 * private members by reflection where a test needs its state. Exit is checked through
 * Robolectric's record of killed processes and the QJSG_SAVE shared preferences.
 */
package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The front end: the splash, the cover, the menu grid, the exit. */
public class MenuTest extends Host {
	@Before
	public void setUp() {
		// This is set before start so most tests begin on the grid; the cover test clears it
		// again.
		DataManagement.isNotShowAnykey = true;
		start();
	}

	/** A field the screens keep to themselves. */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		// setAccessible lets the private field be read; a wrong name throws NoSuchFieldException
		// and fails the test.
		f.setAccessible(true);
		return f.get(o);
	}

	static Menu menu() throws Exception {
		return (Menu) field(game(), "menu");
	}

	static void keys(int... codes) {
		for (int c : codes)
			key(c);
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void startShowsTheSplashThenTheMenu() {
		frames(2);
		assertEquals(MainCanvas.SCREEN_LOGO, game().screenIndex);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		// The menu is drawn: the frame is no longer the cleared black screen.
		assertTrue(holder.last.getPixel(640, 360) != 0xff000000);
	}

	@Test
	public void anyKeyOrTouchLeavesTheCoverOnly() throws Exception {
		DataManagement.isNotShowAnykey = false;
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		key(20);
		frames(20);
		assertTrue(DataManagement.isNotShowAnykey);
		assertEquals(0, menu().loop_row);
		stop();
		// Clears the kill record from the first run, so the wasKilled check below only sees the
		// second run.
		ShadowProcess.clearKilledProcesses();
		DataManagement.isNotShowAnykey = false;
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		// A touch on the exit cell only slides the cover away.
		tap(900, 620);
		frames(20);
		assertTrue(DataManagement.isNotShowAnykey);
		assertFalse(menu().isMoveMenu);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void keysWalkTheGridWrappingAndRowZeroHasOneCell() throws Exception {
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		Menu m = menu();
		// From row 0, UP wraps to row 3. Two RIGHTs bring the column back to 0 and LEFT from 0
		// wraps to 1, so row 3 has two cells.
		key(19);
		assertEquals(3, m.loop_row);
		keys(22, 22);
		assertEquals(0, m.loop_col);
		key(21);
		assertEquals(1, m.loop_col);
		key(20);
		assertEquals(0, m.loop_row);
		assertEquals(0, m.loop_col);
		key(22);
		assertEquals(0, m.loop_col);
		// From row 0's single cell, DOWN then RIGHT reaches the shop cell.
		keys(20, 22, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SHOP, 300));
	}

	@Test
	public void startGoesToTheCityOrToTheTutorialBattle() {
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		DataManagement.FIRST[0] = 0;
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
		// With the first run not over, start leads to the tutorial battle and resets LEVEL to 0;
		// setting 5 here makes that reset visible.
		DataManagement.FIRST[0] = -1;
		DataManagement.LEVEL = 5;
		tap(600, 200);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 600));
		assertTrue(DataManagement.isTeach);
		assertEquals(0, DataManagement.LEVEL);
		assertEquals(MainCanvas.GAME_NORMAL, MainCanvas.GAME_TYPE);
	}

	@Test
	public void exitByKeysAsksFirstAndSaves() throws Exception {
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		Message msg = menu().msg;
		key(4);
		assertTrue(msg.isShow());
		assertEquals(88, msg.getMsgEvent());
		keys(22, 23);
		assertFalse(msg.isShow());
		// UP wraps to the bottom row and RIGHT reaches its exit cell, so CENTER reopens the prompt
		// and BACK closes it again.
		keys(19, 22, 23);
		assertTrue(msg.isShow());
		key(4);
		assertFalse(msg.isShow());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// This time CENTER confirms the prompt's first button: the process is killed and the save
		// key is written.
		keys(4, 23);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("QJSG_SAVE", 0).contains("SAVE_STRING"));
	}

	@Test
	public void exitByTouchQuitsAtOnce() {
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		// By touch, the same exit cell skips the prompt.
		tap(900, 620);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
