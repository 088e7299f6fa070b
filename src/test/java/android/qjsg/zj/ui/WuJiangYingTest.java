package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.qjsg.zj.Host;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.utils.Tools;
import android.view.MotionEvent;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** The hero camp (screen 17): browse, strengthen, level up, fuse, gems, a duplicate from the pub. */
public class WuJiangYingTest extends Host {
	static final int[][] H = DataManagement.SAVEHERODATA;
	static final int[] P = DataManagement.PROPNUM;

	@Before
	public void setUp() {
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
	}

	/** Owns the heroes given as {id, stars} (level 1, no exp, no bonus); the other rows empty. */
	static void own(int[]... rows) {
		for (int i = 0; i < H.length; i++) {
			Arrays.fill(H[i], 0);
			H[i][0] = i < rows.length ? rows[i][0] : -1;
			H[i][1] = i < rows.length ? rows[i][1] : -1;
			H[i][2] = 1;
		}
		Arrays.fill(P, 0);
		P[7] = rows.length;
	}

	/** Leaves the cover (shown once a run) and the menu for the city (no tutorial). */
	static void toCity() {
		DataManagement.FIRST[0] = 0;
		DataManagement.isTeach = false;
		if (!DataManagement.isNotShowAnykey) {
			key(23);
			frames(40);
		}
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
	}

	/** City building 5 (right of the default 4). */
	static WuJiangYing toCamp() {
		toCity();
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300));
		return game().wujiang;
	}

	static int row(int id) {
		for (int i = 0; i < P[7]; i++) {
			if (H[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	/** Moves right from the first cell to the hero with this id. */
	static void select(WuJiangYing w, int id) {
		for (int i = 0; i < 16 && w.index != row(id); i++) {
			keys(22);
		}
		assertEquals(row(id), w.index);
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	static void keys(int... codes) {
		for (int c : codes) {
			key(c);
			frames(3);
		}
	}

	/** Popup entry n (0 strengthen .. 3 gems) on the selected hero, by keys. */
	static void menu(int n) {
		keys(23);
		for (int i = 0; i < n; i++) {
			keys(20);
		}
		keys(23);
	}

	/** Whether the last frame shows s where Tools draws a white line at (x, y): the fully white pixels agree. */
	static boolean shows(String s, int x, int y) {
		Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		synchronized (holder) {
			Tools.drawString(new Graphics(new Canvas(b), new Paint()), s, x, y, 0xffffff, 0, false, 0, 0);
			for (int i = x; i < x + 120; i++) {
				for (int j = y; j < y + 45; j++) {
					if ((b.getPixel(i, j) == 0xffffffff) != (holder.last.getPixel(i, j) == 0xffffffff)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** Waits for the stand-in's answer; the input is usable again afterwards. */
	static void payAnswered() {
		frames(5);
		assertFalse(QJSGActivity.pay_sending);
		assertFalse(Bit.NETING);
	}

	@Test
	public void browseByKeysAndTouchThenBackSavesAndGoesToTheCity() {
		own(new int[] { 1, 1 }, new int[] { 2, 1 }, new int[] { 3, 1 });
		WuJiangYing w = toCamp();
		keys(22);
		assertEquals(1, w.index);
		tap(61 + 2 * 171 + 55, 107 + 55);
		assertEquals(2, w.index);
		assertEquals(w.str_roleName1[H[2][0] - 1], w.tempName1);
		menu(0);
		assertEquals(WuJiangYing.QIANGHUA, w.stage);
		// Leaving saves: the save, cleared here, holds the roster again.
		activity.getSharedPreferences("QJSG_SAVE", 0).edit().clear().commit();
		keys(4, 4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		String[] save = activity.getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "none").split(";");
		assertEquals("0,0,0,0,0,0,0,3,0", save[4]);
	}

	@Test
	public void strengthenSpendsAStoneAndSaveKeepsTheRoll() {
		own(new int[] { 1, 1 });
		P[1] = 1;
		H[0][4] = H[0][5] = H[0][6] = -1;
		WuJiangYing w = toCamp();
		menu(0);
		assertTrue(w.img_Title != null && !w.img_Title.isRecycled());
		keys(23, 23);
		assertEquals(0, P[1]);
		assertEquals(-1, H[0][4]);
		int[] roll = w.rdmShuxing.clone();
		keys(22, 23);
		assertEquals(roll[0], H[0][4]);
		assertEquals(roll[1], H[0][5]);
		assertEquals(roll[2], H[0][6]);
	}

	@Test
	public void strengthenWithoutStonesPaysCode008() {
		own(new int[] { 1, 1 });
		H[0][4] = H[0][5] = H[0][6] = -1;
		WuJiangYing w = toCamp();
		menu(0);
		keys(23, 23);
		assertEquals(101, w.msg.getMsgEvent());
		keys(23);
		payAnswered();
		assertEquals("购买失败！", w.msg.getStrMsg());
		// The failure closes by touch and by key; nothing was rolled.
		tap(640, 510);
		assertFalse(w.msg.isShow());
		keys(22, 23);
		assertEquals(-1, H[0][4]);
		PaidHomeSDK.paid = true;
		keys(21, 23, 23, 23);
		payAnswered();
		assertFalse(w.msg.isShow());
		keys(22, 23);
		assertTrue(H[0][4] >= 0 && H[0][5] >= 0 && H[0][6] >= 0);
		assertEquals(0, P[1]);
	}

	@Test
	public void levelUpByTouchSpendsACrystalForAThousandExp() {
		own(new int[] { 1, 1 });
		P[0] = 1;
		WuJiangYing w = toCamp();
		tap(38 + 241 + 100, 670);
		assertEquals(2, w.msg.getMsgEvent());
		tap(460, 510);
		// 1000 exp: 200 to level 2, 600 to level 3, 200 left of 1200.
		assertEquals(0, P[0]);
		assertEquals(3, H[0][2]);
		assertEquals(200, H[0][3]);
	}

	@Test
	public void theTouchPromptsNameThePriceThatIsCharged() {
		own(new int[] { 1, 1 });
		WuJiangYing w = toCamp();
		tap(38 + 241 + 100, 670); // 升级
		tap(460, 510);
		assertEquals("水晶不足,是否花2元购买并直接使用？", w.msg.getStrMsg());
		tap(815, 510);
		menu(0);
		tap(100 + 118, 675); // 强化
		tap(460, 510);
		assertEquals("强化宝石不足，是否花2元购买并直接使用？", w.msg.getStrMsg());
	}

	@Test
	public void levelUpWithoutCrystalsPaysCode006() {
		own(new int[] { 1, 1 });
		H[0][2] = 3;
		H[0][3] = 200;
		WuJiangYing w = toCamp();
		menu(1);
		keys(23);
		assertEquals(100, w.msg.getMsgEvent());
		keys(23);
		payAnswered();
		assertEquals("购买失败！", w.msg.getStrMsg());
		keys(23);
		assertFalse(w.msg.isShow());
		assertEquals(3, H[0][2]);
		assertEquals(200, H[0][3]);
		PaidHomeSDK.paid = true;
		menu(1);
		keys(23, 23);
		payAnswered();
		// 200 + 1000 reaches level 3's 1200 exactly: level 4, nothing left.
		assertEquals(4, H[0][2]);
		assertEquals(0, H[0][3]);
	}

	@Test
	public void fusionConsumesTheCandidateAndAFiveStarOneAlwaysRaisesAStar() {
		own(new int[] { 1, 1 }, new int[] { 14, 5 });
		WuJiangYing w = toCamp();
		select(w, 1);
		menu(2);
		assertEquals(4, w.msg.getMsgEvent());
		keys(23);
		frames(3);
		assertEquals(WuJiangYing.RONGHE, w.stage);
		tap(100, 680);
		assertEquals("融合成功!", w.msg.getStrMsg());
		keys(23);
		assertEquals(WuJiangYing.ROLE, w.stage);
		assertEquals(1, P[7]);
		assertEquals(1, H[0][0]);
		assertEquals(2, H[0][1]);
		assertEquals(-1, H[1][0]);
	}

	@Test
	public void fusionRules() {
		// One hero: no fusion.
		own(new int[] { 14, 5 });
		WuJiangYing w = toCamp();
		menu(2);
		keys(23);
		assertEquals("当前武将不足，无法进行融合。", w.msg.getStrMsg());
		keys(23, 4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		// A five-star main hero gains the candidate's stars on each attribute instead.
		own(new int[] { 14, 5 }, new int[] { 2, 3 });
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300));
		w = game().wujiang;
		select(w, 14);
		menu(2);
		keys(23, 23, 23);
		int r = row(14);
		assertEquals(5, H[r][1]);
		assertEquals(3, H[r][7]);
		assertEquals(3, H[r][8]);
		assertEquals(3, H[r][9]);
		assertEquals(1, P[7]);
	}

	@Test
	public void gemsRaiseAnAttributeOrTellOfTheShortage() {
		own(new int[] { 1, 1 });
		P[2] = 1;
		WuJiangYing w = toCamp();
		tap(38 + 241 * 3 + 100, 670);
		frames(3);
		assertEquals(WuJiangYing.BAOSHIZENGQIANG, w.stage);
		tap(460, 510);
		tap(460, 510);
		assertEquals(0, P[2]);
		assertEquals(1, H[0][10]);
		// Row 1 (力量), none held.
		tap(400, 227 + 60 + 20);
		tap(460, 510);
		tap(460, 510);
		assertEquals("力量宝石不足!\n(过关奖励和开启宝箱可获得宝石)", w.msg.getStrMsg());
		assertEquals(0, H[0][11]);
		tap(640, 510);
		assertFalse(w.msg.isShow());
	}

	@Test
	public void aDuplicateFromThePubFusesAndReturnsToThePub() {
		own(new int[] { 1, 1 });
		P[5] = 1;
		toCity();
		key(21);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_PUB, 300));
		keys(23, 23);
		assertTrue(Pub.isShowHero);
		// The roster owns both offered heroes at five stars.
		own(new int[] { Pub.hero[0].getId(), 5 }, new int[] { Pub.hero[1].getId(), 5 });
		H[0][4] = H[0][10] = H[1][4] = H[1][10] = 1; // strengthened and a 体质 gem
		int col = Pub.loop_col;
		keys(23, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300));
		WuJiangYing w = game().wujiang;
		assertEquals(WuJiangYing.RONGHE, w.stage);
		// The owned hero's 体质, as the camp's list shows it: its bonuses counted once.
		assertTrue(shows(w.tempTiZhi + "", 170, 220));
		int n = w.hd.getStarLevel();
		keys(23);
		int r = w.isEqual();
		assertEquals(5, H[r][1]);
		assertEquals(n, H[r][7]);
		keys(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_PUB, 300));
		assertTrue(Pub.isRecruit[col - 1]);
	}

	@Test
	public void strengthenRollsFallInTheirBands() {
		own(new int[] { 1, 1 });
		WuJiangYing w = toCamp();
		int[] bands = new int[4];
		for (int i = 0; i < 3000; i++) {
			w.rdmShuXing();
			for (int v : w.rdmShuxing) {
				assertTrue(v >= 0 && v < 200);
				bands[v / 50]++;
			}
		}
		// 70 %, 20 %, 7 %, 3 % of 9000.
		assertTrue(bands[0] > 6000 && bands[0] < 6600);
		assertTrue(bands[1] > 1550 && bands[1] < 2050);
		assertTrue(bands[2] > 450 && bands[2] < 800);
		assertTrue(bands[3] > 150 && bands[3] < 400);
	}
}
