/*
 * Tests the battle in two ways. The first tests play through the activity with Host's keys,
 * touches and frames: toBattle walks from the menu to a battle at a chosen difficulty, and
 * heroFalls brings up the revive offer. They then check MainGame.state, GameUI's statics and
 * DataManagement's save arrays. From battle() on, a MainGame is built straight off the rule screen
 * and GameUI.run or Skill.run is stepped by hand, checking MainGame.turnState. All of this state
 * is static and shared between tests, so each test sets the values it relies on.
 */
package android.qjsg.zj.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.character.Soldier;
import android.qjsg.zj.data.StageData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.skill.Skill;
import android.qjsg.zj.skill.SkillFather;
import android.qjsg.zj.time.TimerFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The battle: its jobs played through the activity, then the rules one by one. */
public class BattleTest extends Host {
	/**
	 * The down and the up go out as separate touches, then two frames pass so that the game has
	 * handled the tap before the caller reads any state.
	 */
	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/**
	 * The key stays down across all n frames, so a held direction keeps the general moving. It is
	 * released only after the frames.
	 */
	static void hold(int code, int n) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(n);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * Polls one frame at a time for at most max frames, then always adds two more so the new state
	 * has run. With max 10 that is at most 12 frames. The result says whether the state was
	 * reached.
	 */
	static boolean waitState(int s, int max) {
		for (int i = 0; i < max && MainGame.state != s; i++)
			frames(1);
		frames(2);
		return MainGame.state == s;
	}

	/** Menu → city → level 2 → difficulty → pre-battle → SelectRole → the battle. */
	static void toBattle(int difficulty) {
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		// FIRST[0] set to 0 leads the menu to the city rather than into the tutorial; the tutorial
		// test sets -1 instead.
		DataManagement.FIRST[0] = 0;
		DataManagement.isTeach = false;
		DataManagement.LEVELDATA[0] = DataManagement.LEVELDATA[1] = 3;
		// Presses CENTER up to four times, waiting up to 100 frames after each, since the menu may
		// need more than one confirm before the city shows.
		for (int i = 0; i < 4 && game().screenIndex != MainCanvas.SCREEN_SCENE; i++) {
			key(23);
			waitScreen(MainCanvas.SCREEN_SCENE, 100);
		}
		key(19);
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 400));
		key(22);
		key(23);
		frames(3);
		// Each DOWN moves the difficulty choice one row, so difficulty 0 presses none.
		for (int i = 0; i < difficulty; i++)
			key(20);
		key(23);
		frames(5);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 400));
		assertEquals(difficulty, DataManagement.LEVEL_Difficulty);
	}

	/** The own general, weakened, walks into the enemy until the revive offer. */
	static void heroFalls() {
		// With 1 hp the first hit fells him. RIGHT stays down through the wait so he keeps walking
		// into the enemy, and it is released only once LOSE is reached.
		GameUI.hero_own.setHp(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(waitState(MainGame.LOSE, 900));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		// loseState 0 is the revive offer; the failure screen after the camp falls reads 1.
		assertEquals(0, game().mg.loseState);
		assertTrue(DataManagement.killed_HeroOwn);
	}

	@Test
	public void theTutorialsEightTipsLeadIntoTheBattle() {
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		DataManagement.FIRST[0] = -1;
		// FIRST[0] set to -1 makes the start lead into the tutorial battle.
		for (int i = 0; i < 4 && game().screenIndex != MainCanvas.SCREEN_GAME; i++) {
			key(23);
			waitScreen(MainCanvas.SCREEN_GAME, 100);
		}
		assertTrue(DataManagement.isTeach);
		for (int i = 0; i < 8; i++) {
			assertEquals(MainGame.TEACH, MainGame.state);
			assertEquals(i, game().mg.teachState);
			// Even tips are confirmed by CENTER and odd ones by a touch at the button, so both
			// inputs are checked across tips 0 to 7.
			if (i % 2 == 0)
				key(23);
			else
				tap(640, 515);
			frames(3);
		}
		assertEquals(MainGame.GAMING, MainGame.state);
	}

	@Test
	public void aLevelIsWonByPlayAndTheExpIsBanked() {
		int row = DataManagement.selectHeroID;
		toBattle(0);
		DataManagement.PROPNUM[0] = 9; // crystals for the heals the loop frames
		int lv = DataManagement.SAVEHERODATA[row][2], exp = DataManagement.SAVEHERODATA[row][3];
		int x = GameUI.hero_own.x();
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		int x2 = GameUI.hero_own.x();
		assertTrue(x2 > x);
		touch(MotionEvent.ACTION_DOWN, 160, 300); // left of the general: he walks back
		frames(10);
		touch(MotionEvent.ACTION_UP, 160, 300);
		assertTrue(GameUI.hero_own.x() < x2);
		// At most 80 rounds of 40 frames, 3200 frames in all. Every third round (i = 0, 3, 6, …)
		// DOWN moves the frame to another icon.
		for (int i = 0; i < 80 && MainGame.state != MainGame.WIN; i++) {
			if (MainGame.state == MainGame.LOSE)
				key(22); // the general fell: no revive, 否
			key(KeyEvent.KEYCODE_DPAD_CENTER); // a soldier of the framed type, the skill, the heal
			if (i % 3 == 0)
				key(KeyEvent.KEYCODE_DPAD_DOWN);
			frames(40);
		}
		assertEquals(MainGame.WIN, MainGame.state);
		assertTrue(DataManagement.isGameWin);
		assertTrue(DataManagement.killed_SoldierCount >= StageData.needToKilledSoldierCount[1]);
		// A win banks exp on the save row, so either the level rose or the exp within it did.
		assertTrue(DataManagement.SAVEHERODATA[row][2] > lv || DataManagement.SAVEHERODATA[row][3] > exp);
	}

	@Test
	public void pauseResumesAndTheShopReturnsToTheSameBattle() {
		toBattle(1);
		// Key 4 is BACK, which pauses the battle; CENTER on the pause menu resumes it.
		key(4);
		frames(3);
		assertEquals(MainGame.PAUSE, MainGame.state);
		key(23);
		frames(3);
		assertEquals(MainGame.GAMING, MainGame.state);
		MainGame mg = game().mg;
		Hero h = GameUI.hero_own;
		key(4);
		frames(3);
		key(20);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SHOP, 300));
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 300));
		// The shop hands back the same MainGame and general, still paused, so the battle is not
		// rebuilt.
		assertSame(mg, game().mg);
		assertSame(h, GameUI.hero_own);
		assertEquals(MainGame.PAUSE, MainGame.state);
		key(19);
		key(23);
		frames(3);
		assertEquals(MainGame.GAMING, MainGame.state);
		key(4);
		frames(3);
		key(20);
		key(20);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}

	@Test
	public void theFallenGeneralHealsOrIsRevivedAndAFailedTouchPaymentReturnsToTheBattle() {
		toBattle(0);
		heroFalls();
		key(4); // BACK declines
		frames(3);
		assertEquals(MainGame.GAMING, MainGame.state);
		// After a decline, half the cure time later he is still down and no second offer comes.
		// Past the full time he is back up.
		frames(GameUI.CURE_TIME / 2);
		assertTrue(GameUI.hero_own.dead());
		assertEquals(MainGame.GAMING, MainGame.state); // one offer a death
		frames(GameUI.CURE_TIME / 2 + 10);
		assertFalse(GameUI.hero_own.dead());
		assertFalse(DataManagement.killed_HeroOwn);

		heroFalls();
		// PaidHomeSDK.paid is still false here, so the payment answer reads unpaid.
		tap(460, 510); // 是, unpaid: the failure notice
		frames(3);
		assertEquals(MainGame.LOSE, MainGame.state);
		assertFalse(QJSGActivity.pay_sending);
		assertTrue(GameUI.hero_own.dead());
		assertFalse(android.qjsg.zj.data.Bit.NETING);
		MainGame mg = game().mg;
		tap(640, 515); // its 确定, as CENTER: the charge screen hands back
		frames(10);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 300));
		assertEquals(MainCanvas.SCREEN_CHARGE, MainCanvas.fromWhere);
		assertSame(mg, game().mg);
		assertEquals(MainGame.LOSE, MainGame.state);
		tap(815, 510); // 否
		assertEquals(MainGame.GAMING, MainGame.state);
		frames(GameUI.CURE_TIME + 10);

		// Now the payment reads paid and the general revives at once. Host's @After sets paid
		// back.
		PaidHomeSDK.paid = true;
		heroFalls();
		tap(460, 510);
		frames(3);
		assertEquals(MainGame.GAMING, MainGame.state);
		assertFalse(GameUI.hero_own.dead());
	}

	@Test
	public void theDrawnHudIconsAnswerTouch() {
		toBattle(0);
		DataManagement.PROPNUM[0] = 3;
		int n = GameUI.vs_own_soldier.size();
		tap(260, 650); // nothing is drawn there
		assertEquals(n, GameUI.vs_own_soldier.size());
		tap(70, 70); // 步兵, the first of the left column
		assertEquals(n + 1, GameUI.vs_own_soldier.size());
		tap(70, 655); // 治疗, below the general's skill
		assertEquals(2, DataManagement.PROPNUM[0]);
	}

	@Test
	public void theCampFallsToTheGiftPackAndTheFailureScreen() {
		toBattle(0);
		// With both the camp and the general at 1 hp, the general falls first and the camp next.
		GameUI.base_own_HP = 1;
		GameUI.hero_own.setHp(1); // he falls before his camp
		assertTrue(waitState(MainGame.LOSE, 1500));
		key(22);
		key(23); // no revive: the enemy goes on to the camp
		assertTrue(waitState(MainGame.GAMING, 10));
		// MainCanvas prints a frame's exception and goes on: the frames up to the failure
		// screen print none
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// stderr is captured while the failure screen comes up and is restored in finally, even
		// when the wait fails.
		System.setErr(new PrintStream(err, true));
		try {
			assertTrue(waitState(MainGame.LOSE, 1500));
		} finally {
			System.setErr(stderr);
		}
		assertFalse(err.toString(), err.toString().contains("MainGame.losedraw"));
		MainGame mg = game().mg;
		assertEquals(1, mg.loseState);
		assertTrue(DataManagement.isGameOver);
		assertTrue(mg.showLiBao);
		key(4);
		frames(3);
		assertFalse(mg.showLiBao);
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
	}

	/** A battle off the rule screen: the view is the data, one step each. */
	static GameUI battle(int gameType, int difficulty) {
		// Hero data is loaded only when none is there yet, so later calls reuse it.
		new TimerFactory();
		if (DataManagement.heroData == null || DataManagement.heroData.isEmpty())
			DataManagement.initXML();
		DataManagement.isTeach = false;
		DataManagement.selectHeroID = 0;
		DataManagement.LEVEL = 0;
		MainCanvas.GAME_TYPE = gameType;
		DataManagement.LEVEL_Difficulty = difficulty;
		MainGame mg = new MainGame(null);
		// -88 is the value the tests treat as "no outcome yet"; each check below looks for a
		// change from it.
		MainGame.turnState = -88;
		mg.gameUI.init();
		return mg.gameUI;
	}

	@Test
	public void countersFollowTheCycle() {
		// 130 when the first type counters the second, 80 the other way round, and 100 when
		// neither counters.
		assertEquals(130, GameUI.restrain(0, 1)); // 步 over 枪
		assertEquals(130, GameUI.restrain(3, 0)); // 弓 over 步
		assertEquals(80, GameUI.restrain(1, 0));
		assertEquals(100, GameUI.restrain(0, 2));
		assertEquals(100, GameUI.restrain(4, 0)); // 谋 is outside
	}

	@Test
	public void theWinRuleFollowsTheDifficulty() {
		GameUI ui = battle(0, 0);
		assertNull(GameUI.hero_enemy);
		// On difficulty 0 no enemy general comes, and reaching the kill count alone wins.
		DataManagement.killed_SoldierCount = StageData.needToKilledSoldierCount[0];
		ui.run();
		assertEquals(MainGame.WIN, MainGame.turnState);

		ui = battle(0, 1);
		// On difficulty 1 general 11 appears once the kill count is reached, and he must also fall
		// before a win.
		assertEquals(11, GameUI.enemyHeroID);
		DataManagement.killed_SoldierCount = StageData.needToKilledSoldierCount[0];
		ui.run();
		assertEquals(-88, MainGame.turnState);
		assertNotNull(GameUI.hero_enemy);
		GameUI.hurt(GameUI.hero_enemy, 1000000, GameUI.hero_own, false);
		ui.run();
		assertEquals(MainGame.WIN, MainGame.turnState);

		ui = battle(0, 2);
		assertNotNull(GameUI.hero_enemy);
		GameUI.hurt(GameUI.hero_enemy, 1000000, GameUI.hero_own, false);
		ui.run();
		// On difficulty 2 the win also needs the enemy camp to be gone.
		assertEquals(-88, MainGame.turnState); // the camp still stands
		GameUI.base_enemy = null;
		ui.run();
		assertEquals(MainGame.WIN, MainGame.turnState);

		// Tower mode: the enemy general is set beforehand and appears at 30 kills, not at 29.
		GameUI.enemyHeroID = 12;
		ui = battle(1, 0);
		DataManagement.killed_SoldierCount = 29;
		ui.run();
		assertNull(GameUI.hero_enemy);
		DataManagement.killed_SoldierCount = 30;
		ui.run();
		assertEquals(12, GameUI.hero_enemy.hd.getId());
		GameUI.hurt(GameUI.hero_enemy, 1000000, GameUI.hero_own, false);
		ui.run();
		assertEquals(MainGame.WIN, MainGame.turnState);
		// GAME_TYPE is static, so it goes back to 0 for later tests.
		MainCanvas.GAME_TYPE = 0;
	}

	@Test
	public void aSkillCutsInThenStrikesAndStuns() {
		GameUI ui = battle(0, 0);
		// 张飞 (id 3): 2.5x to all within 200 px in front, and a stun.
		GameUI.hero_own = Hero.create(3, 0, 10, 1, 1, 0, 0, 0, false, 300, 545);
		// The general stands at x 300. The near soldier is 120 px ahead, inside the 200 px reach;
		// the far one is 600 px ahead, outside it.
		Soldier near = new Soldier(1, 3, 420, 530), far = new Soldier(1, 3, 900, 530);
		GameUI.vs_enemy_soldier.addElement(near);
		GameUI.vs_enemy_soldier.addElement(far);
		int hp = far.sd.hp;
		// The near soldier's hp is raised so that he survives the 2.5x hit and his stun can be
		// read.
		near.sd.maxHp = near.sd.hp = 100000;
		Skill k = new Skill(ui.mainGame, GameUI.hero_own);
		assertTrue(SkillFather.isRun);
		// Steps the skill at most 400 times, until its state turns negative at the end.
		for (int i = 0; i < 400 && k.state >= 0; i++)
			k.run();
		assertEquals(-1, k.state);
		assertFalse(SkillFather.isRun);
		assertFalse(SkillFather.isBlack);
		assertTrue(near.sd.hp < 100000);
		assertTrue(near.sd.isXuanyun());
		assertEquals(hp, far.sd.hp);
	}
}
