package android.qjsg.zj.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.net.GameData;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.server.GameServer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Victory: exp, drops, the captured general, the score sent to the server, then the chest and the leaderboard. */
public class VictoryTest extends Host {
	/** PROPNUM slot of each drop (crystal, STR, VIT, AGI gem, 高粱酒, 杜康酒, enhance gem). */
	static final int[] SLOT = { 0, 3, 2, 4, 5, 6, 1 };
	GameServer server = new GameServer();

	@Before
	public void setUp() {
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		for (int i = 0; i < 16; i++) {
			DataManagement.SAVEHERODATA[i] = new int[20];
			DataManagement.SAVEHERODATA[i][0] = DataManagement.SAVEHERODATA[i][1] = i == 0 ? 1 : -1;
		}
		// 刘备 at exp 0 of level 30, 5★, strong attributes: a level falls quickly to plain play.
		int[] row = DataManagement.SAVEHERODATA[0];
		row[1] = 5;
		row[2] = 30;
		row[4] = row[5] = row[6] = 500;
		Arrays.fill(DataManagement.PROPNUM, 0);
		DataManagement.PROPNUM[0] = 10;
		DataManagement.PROPNUM[7] = 1;
		DataManagement.LEVELDATA[0] = 0;
		DataManagement.LEVELDATA[1] = -1;
		DataManagement.selectHeroID = 0;
		DataManagement.isTeach = false;
		MainCanvas.GAME_TYPE = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static MainGame mg() {
		return game().mg;
	}

	/** Level 0 at a difficulty, entered as the rule screen does. */
	static void battle(int difficulty) {
		DataManagement.LEVEL = 0;
		DataManagement.LEVEL_Difficulty = difficulty;
		MainCanvas.needState = MainCanvas.SCREEN_GAME;
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 600));
	}

	/** Plays by keys (a soldier of the framed type, the general walks right) until the win. */
	static void fight() {
		for (int i = 0; i < 200 && MainGame.state == MainGame.GAMING; i++) {
			key(23);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 22));
			frames(20);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 22));
		}
		assertEquals(MainGame.WIN, MainGame.state);
		frames(3);
	}

	/** From the score frame (its button by key) to the chest; the score shown. */
	static int toChest() {
		frames(2);
		assertEquals(MainGame.WINFRAME, mg().winState);
		int score = mg().scoreNum;
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_OPENBOX, 300));
		for (int i = 0; i < 200 && !(score + "").equals(GameData.PASS_MyScore); i++)
			frames(1);
		return score;
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void aWinPaysCapturesAndItsScoreReachesTheLeaderboard() throws Exception {
		MainCanvas.gameData.url = "http://127.0.0.1:" + server.start(0) + "/qjsg";
		battle(1);
		fight();
		// The exp was banked on the save row before WIN: at least the 困难 bonus (280), and the infantry's.
		assertTrue(mg().addExp[0] >= 280);
		assertEquals(mg().addExp[0], DataManagement.SAVEHERODATA[0][3]);
		assertTrue(mg().addExp[1] > 0);
		// The drops rolled go to their PROPNUM slots on confirm.
		int[] want = DataManagement.PROPNUM.clone();
		for (int i = 0; i < 7; i++)
			want[SLOT[i]] += mg().isGetProp[i] ? 1 : 0;
		key(23);
		assertArrayEquals(want, DataManagement.PROPNUM);
		// The captured 张角 joins for his stars in crystals.
		frames(2);
		assertEquals(MainGame.ZHAOMUWUJIANG, mg().winState);
		assertEquals(11, mg().hd.getId());
		int stars = mg().hd.getStarLevel(), crystals = DataManagement.PROPNUM[0];
		key(21);
		key(23);
		assertEquals("恭喜,招募成功！", mg().msg.getStrMsg());
		assertEquals(2, DataManagement.PROPNUM[7]);
		assertEquals(crystals - stars, DataManagement.PROPNUM[0]);
		assertEquals(11, DataManagement.SAVEHERODATA[1][0]);
		assertEquals(stars, DataManagement.SAVEHERODATA[1][1]);
		key(23);
		int score1 = toChest();
		assertEquals(2, DataManagement.LEVELDATA[0]);
		assertEquals(0, DataManagement.LEVELDATA[1]);
		assertEquals("1", GameData.PASS_MyRankNo);

		// A second win, on 普通 (no capture), with another score: the list holds both, best first.
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 300));
		battle(0);
		fight();
		key(23);
		int score2 = toChest();
		assertTrue(score2 != score1);
		assertEquals(2, GameData.PASS_RankList.length);
		assertEquals(Math.max(score1, score2) + "", GameData.PASS_RankList[0][3]);
		assertEquals(Math.min(score1, score2) + "", GameData.PASS_RankList[1][3]);
		assertEquals(score2 > score1 ? "1" : "2", GameData.PASS_MyRankNo);

		// The chest's 否, the level select, the city, the menu (off its cover), then 排行榜.
		for (int s : new int[] { MainCanvas.SCREEN_GUANKA, MainCanvas.SCREEN_SCENE, MainCanvas.SCREEN_MENU }) {
			key(4);
			assertTrue(waitScreen(s, 300));
		}
		key(23);
		frames(60);
		for (int k : new int[] { 20, 20, 22, 23 })
			key(k);
		assertTrue(waitScreen(MainCanvas.SCREEN_RANKLIST, 300));
	}

	@Test
	public void withNoServerTheWinStillReachesTheChestByTouch() throws Exception {
		MainCanvas.gameData.url = "http://127.0.0.1:" + server.start(0) + "/qjsg";
		server.stop();
		battle(0);
		fight();
		tap(640, 620); // 确定 on the exp frame
		frames(2);
		assertEquals(MainGame.WINFRAME, mg().winState);
		tap(640, 620);
		assertTrue(waitScreen(MainCanvas.SCREEN_OPENBOX, 300));
		frames(40);
		assertFalse(MainCanvas.sendLoading);
		assertNull(GameData.PASS_RankList);
	}

	/** Drops roll on 困难 with the easy table, on 噩梦 and in the tower with the hard one, never on 普通. */
	@Test
	public void dropsFollowTheModeAndDifficulty() {
		// {GAME_TYPE, difficulty, drops with the easy table, drops with the hard table}
		int[][] cases = { { 0, 0, 0, 0 }, { 0, 1, 1, 0 }, { 0, 2, 0, 1 }, { 1, 0, 0, 1 } };
		for (int t = 0; t < 2; t++) {
			for (int[] c : cases) {
				MainCanvas.GAME_TYPE = c[0];
				DataManagement.LEVEL_Difficulty = c[1];
				MainGame m = new MainGame(null);
				MainGame.turnState = -88;
				// The table in use always drops, the other never.
				Arrays.fill(m.easilyRateNum, t == 0 ? 100 : 0);
				Arrays.fill(m.difficultyRateNum, t == 0 ? 0 : 100);
				m.bossDrop();
				for (boolean b : m.isGetProp)
					assertEquals(Arrays.toString(c) + t, c[2 + t] == 1, b);
				assertEquals(c[2 + t] == 1, m.noJianLi);
			}
		}
	}

	/** The capture's other answers: too few crystals (shop), a full roster (hero camp), a duplicate (fusion). */
	@Test
	public void theCaptureOffersShopCampOrFusion() {
		battle(1);
		DataManagement.killed_SoldierCount = 10;
		frames(3);
		GameUI.hurt(GameUI.hero_enemy, 1000000, GameUI.hero_own, false);
		frames(3);
		assertEquals(MainGame.WIN, MainGame.state);
		tap(640, 620);
		frames(2);
		DataManagement.PROPNUM[0] = mg().hd.getStarLevel() - 1;
		tap(350, 620); // 是
		assertEquals("水晶不足是否购买？", mg().msg.getStrMsg());
		tap(815, 510); // 否
		assertFalse(mg().msg.isShow());
		DataManagement.PROPNUM[0] = 10;
		DataManagement.PROPNUM[7] = 16;
		key(23);
		assertEquals("武将已满，是否前往武将营融合？", mg().msg.getStrMsg());
		key(22);
		key(23);
		assertFalse(mg().msg.isShow());
		DataManagement.PROPNUM[7] = 1;
		DataManagement.SAVEHERODATA[0][0] = 11;
		key(23);
		assertTrue(mg().msg.getStrMsg().startsWith("已拥有同名武将张角"));
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300));
		assertTrue(game().isQinHuo);
		assertEquals(11, game().hd.getId());
		assertEquals(10, DataManagement.PROPNUM[0]); // the fusion charges later, in the hero camp
	}
}
