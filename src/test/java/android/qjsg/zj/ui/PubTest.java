package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

/** The pub: the feast (stock or paid), recruiting, the roster rules and the pub tutorial. */
public class PubTest extends Host {
	static final int[] GL = { 990, 470 }, DK = { 990, 545 }, HERO0 = { 247, 600 }, YES = { 460, 510 },
			NO = { 815, 510 }, OK = { 640, 515 };
	static final int[][] ROWS = DataManagement.SAVEHERODATA;
	static final int[] PROP = DataManagement.PROPNUM;

	@Before
	public void setUp() {
		start();
		Pub.isShowHero = false;
		Pub.loop_col = Pub.loop_row = 0;
		// One hero (刘备, 1★) owned, as at the first start; one bottle of 高粱酒.
		for (int i = 0; i < 16; i++) {
			ROWS[i][0] = ROWS[i][1] = i == 0 ? 1 : -1;
		}
		PROP[7] = PROP[5] = 1;
		PROP[6] = 0;
	}

	static Pub open() {
		CityHost.toCity(false);
		CityHost.tap(340, 477);
		assertTrue(waitScreen(MainCanvas.SCREEN_PUB, 300));
		return game().pub;
	}

	static void tap(int[] p) {
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	@Test
	public void aFeastUsesABottleOrIsPaidForAndRecruitAddsARow() {
		Pub p = open();
		key(23);
		assertEquals("宴请名将需消耗", p.msg.getStr());
		key(23);
		assertEquals(0, PROP[5]);
		// The focus is on the stronger hero; confirming recruits it as a new roster row.
		int slot = Pub.loop_col - 1;
		key(23);
		assertEquals(2, PROP[7]);
		assertEquals(Pub.hero[slot].getId(), ROWS[1][0]);
		assertEquals(Pub.hero[slot].getStarLevel(), ROWS[1][1]);
		assertTrue(Pub.isRecruit[slot]);
		// No 杜康酒: the feast costs 3元 ("001"); unpaid it rolls nothing.
		tap(DK);
		assertEquals("道具不足，是否花3元购买并直接使用？", p.msg.getStr());
		tap(YES);
		assertEquals("购买失败!", p.msg1.getStrMsg());
		ShopTest.assertFree();
		assertTrue(Pub.isRecruit[slot]);
		tap(OK);
		assertFalse(p.msg1.isShow());
		PaidHomeSDK.paid = true;
		String before = ShopTest.saved();
		tap(DK);
		tap(YES);
		assertFalse(Pub.isRecruit[slot]);
		assertEquals(0, PROP[6]);
		assertTrue(Pub.hero[0].getStarLevel() >= 3 && Pub.hero[1].getStarLevel() >= 3);
		assertFalse(before.equals(ShopTest.saved()));
	}

	@Test
	public void aFullRosterOrAnOwnedHeroLeadsToTheHeroCamp() {
		Pub p = open();
		tap(GL);
		tap(YES);
		int other = 1;
		while (other == Pub.hero[0].getId() || other == Pub.hero[1].getId()) {
			other++;
		}
		for (int i = 0; i < 16; i++) {
			ROWS[i][0] = other;
			ROWS[i][1] = 1;
		}
		PROP[7] = 16;
		tap(HERO0);
		assertEquals("武将已满，是否前往武将营融合？", p.msg.getStr());
		tap(NO);
		assertFalse(p.msg.isAlertMessage() || Pub.isRecruit[0]);
		assertEquals(16, PROP[7]);
		// A same-id hero is offered for fusion: yes hands it to the hero camp.
		ROWS[3][0] = Pub.hero[0].getId();
		tap(HERO0);
		assertTrue(p.msg.getStr().startsWith("已拥有同名武将" + Pub.hero[0].getName()));
		tap(YES);
		assertTrue(game().isPub);
		assertSame(Pub.hero[0], game().hd);
		assertTrue(waitScreen(MainCanvas.SCREEN_WUJIANGYING, 300));
	}

	@Test
	public void starOddsFollowTheWine() {
		PROP[5] = PROP[6] = 1000;
		open();
		for (int w = 0; w < 2; w++) {
			int[] n = new int[6];
			for (int i = 0; i < 200; i++) {
				tap(w == 0 ? GL : DK);
				tap(YES);
				n[Pub.hero[0].getStarLevel()]++;
				n[Pub.hero[1].getStarLevel()]++;
			}
			String s = java.util.Arrays.toString(n);
			// 高粱酒: 1★ 60 %, 2★ 36 %, 3★ 3 %, 4★ 1 %. 杜康酒: 3★ 95 %, 4★ 4.5 %, 5★ 0.5 %.
			assertTrue(s, w == 1 || n[1] > 190 && n[1] < 290 && n[2] > 90 && n[3] + n[4] > 0 && n[3] + n[4] < 40
					&& n[5] == 0);
			assertTrue(s, w == 0 || n[1] + n[2] == 0 && n[3] > 355 && n[4] > 0);
		}
		assertTrue(PROP[5] == 800 && PROP[6] == 800);
	}

	/** From the city tutorial's last step into the pub tutorial, as after the tutorial battle. */
	static Pub tutorial() {
		DataManagement.isGameWin = false;
		DataManagement.isGameOver = true;
		CityHost.toCity(true);
		DataManagement.FIRST[0] = -1;
		PROP[5] = 0;
		for (int i = 0; i < 6; i++) {
			key(23);
		}
		assertTrue(waitScreen(MainCanvas.SCREEN_PUB, 300));
		return game().pub;
	}

	@Test
	public void tutorialByKeysPaysTheSecondFeastAndOffersTheStarterPack() throws Exception {
		Pub p = tutorial();
		// The free feast gives 关羽 2★ and 张飞 1★; after the hints 关羽 is recruited.
		for (int i = 0; i < 5; i++) {
			key(23);
		}
		assertEquals(2, ROWS[1][0]);
		assertEquals(2, ROWS[1][1]);
		assertEquals(3, p.teachState);
		// The second feast costs 2元: unpaid the question comes back and nothing is rolled.
		key(23);
		assertTrue(p.teachState == 3 && p.msg1.isShow() && Pub.isRecruit[0]);
		ShopTest.assertFree();
		PaidHomeSDK.paid = true;
		key(23);
		assertEquals(5, p.teachState);
		key(23);
		key(23);
		assertEquals(3, ROWS[2][0]);
		assertEquals(2, ROWS[2][1]);
		key(23);
		assertFalse(DataManagement.isTeach);
		assertTrue(p.showLiBao);
		key(23);
		assertFalse(p.showLiBao);
		assertTrue(PROP[5] == 1 && PROP[0] == 1);
		// FIRST[0] = 0, the tutorial's end, is saved.
		stop();
		DataManagement.FIRST[0] = -1;
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		assertEquals(0, DataManagement.FIRST[0]);
	}

	@Test
	public void tutorialByTouchEndsWithoutTheStarterPack() {
		Pub p = tutorial();
		int[][] taps = { OK, GL, OK, OK, HERO0, NO };
		for (int[] t : taps) {
			tap(t);
		}
		assertEquals(2, ROWS[1][0]);
		assertEquals(4, p.teachState);
		tap(OK);
		assertEquals(0, DataManagement.FIRST[0]);
		assertFalse(DataManagement.isTeach || p.showLiBao || p.msg1.isShow());
	}
}
