package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import java.util.Arrays;

import org.junit.Test;

/** The level select (J28), its difficulty box and pre-battle screen, and the tower (J29). */
public class SelectLevelTest extends CityHost {
	/** Building 2 from the city (up, right), with these stars on the first levels and the rest locked. */
	static SelectLevel toMap(int... stars) {
		DataManagement.WUJIN[0] = DataManagement.WUJIN[1] = -1;
		DataManagement.LEVELDATA = Arrays.copyOf(stars, 16);
		Arrays.fill(DataManagement.LEVELDATA, stars.length, 16, -1);
		MainCanvas.GAME_TYPE = 0;
		SelectLevel.index = 0;
		SelectLevel.isWuJin = false;
		toCity(false);
		enter(MainCanvas.SCREEN_GUANKA, 19, 22);
		return game().slctLevel;
	}

	/** Level 2 (index 1) by keys, hard (nightmare locked), pre-battle, SelectRole. */
	static void toRole() {
		toMap(3, 1);
		key(22);
		key(23);
		key(20);
		key(20);
		key(23);
		frames(3);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
	}

	@Test
	public void keysPickLevelAndDifficultyUpToTheLockedRow() {
		toRole();
		assertEquals(1, DataManagement.LEVEL);
		assertEquals(1, DataManagement.LEVEL_Difficulty);
		assertEquals(1, GameUI.mapType);
	}

	@Test
	public void touchPicksLevelAndDifficultyButNotALockedRow() {
		SelectLevel sl = toMap(3, 3, 1);
		tap(512, 311); // level 3's marker
		assertEquals(1, sl.state);
		tap(650, 440); // nightmare: locked
		assertEquals(0, sl.stateFrame);
		tap(650, 355); // hard: picks and confirms
		assertEquals(SelectLevel.ZQZB, sl.stateFrame);
		tap(200, 680);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
		assertEquals(2, DataManagement.LEVEL);
		assertEquals(1, DataManagement.LEVEL_Difficulty);
		assertEquals(2, GameUI.mapType);
	}

	@Test
	public void backStepsOutKeepingTheStoredDifficulty() {
		DataManagement.LEVEL_Difficulty = 2;
		SelectLevel sl = toMap(3, 3);
		key(22);
		key(23);
		key(4); // box -> map
		assertEquals(0, sl.state);
		key(23);
		key(20);
		key(23);
		frames(3);
		assertEquals(SelectLevel.ZQZB, sl.stateFrame);
		tap(1000, 680); // pre-battle -> the map with the box open again
		assertEquals(SelectLevel.GKXZ, sl.stateFrame);
		assertEquals(1, sl.state);
		assertEquals(2, DataManagement.LEVEL_Difficulty);
		tap(1150, 680); // box -> map
		assertEquals(0, sl.state);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 400));
	}

	@Test
	public void levelZeroAsksForTheTutorial() {
		SelectLevel sl = toMap(0);
		key(23);
		assertTrue(sl.msg.isShow());
		tap(800, 510); // no: the difficulty box
		assertFalse(sl.msg.isShow());
		assertEquals(1, sl.state);
		key(4);
		key(23);
		key(23); // yes: the tutorial battle
		assertTrue(DataManagement.isTeach);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 400));
	}

	@Test
	public void towerOpensOnlyWithWujinAndStartsATowerRun() {
		int[] all = new int[16];
		Arrays.fill(all, 2);
		SelectLevel sl = toMap(all);
		for (int i = 0; i < 16; i++)
			key(22);
		tap(80, 100);
		assertFalse(SelectLevel.isWuJin);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 400));
		DataManagement.WUJIN[0] = 0;
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 400));
		sl = game().slctLevel;
		key(22);
		assertTrue(SelectLevel.isWuJin);
		key(23);
		key(23); // the floor message
		frames(3);
		assertEquals(1, MainCanvas.GAME_TYPE);
		assertEquals(3, GameUI.mapType);
		assertTrue(GameUI.enemyHeroID >= 10 && GameUI.enemyHeroID < 29);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 400));
		sl = game().slctLevel;
		MainCanvas.GAME_TYPE = 0;
		tap(80, 100); // by touch: the tower, its message's OK, start
		assertTrue(sl.msg.isShow());
		tap(640, 510);
		assertEquals(1, MainCanvas.GAME_TYPE);
		tap(200, 680);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
	}
}
