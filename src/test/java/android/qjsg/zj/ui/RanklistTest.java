package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.net.GameData;

import org.junit.Before;
import org.junit.Test;

/** The leaderboard (menu → 排行榜): six rows a page, LEFT/RIGHT, ids masked. */
public class RanklistTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	static String[][] rows(int n) {
		String[][] r = new String[n][];
		for (int i = 0; i < n; i++)
			r[i] = new String[] { "" + (i + 1), "46000123456789" + i, "", "" + (1000 - i) };
		return r;
	}

	@Test
	public void pagesSixRowsByLeftAndRight() throws Exception {
		GameData.PASS_RankList = rows(14);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		key(23); // off the cover
		frames(60);
		key(20);
		key(20);
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_RANKLIST, 300));
		Ranklist r = (Ranklist) MenuTest.field(game(), "ranklist");
		assertEquals("460***890", r.changeUserId(GameData.PASS_RankList[0][1]));
		// 14 rows: pages at 0, 6 and 12, no further.
		int[] want = { 6, 12, 12 };
		for (int w : want) {
			key(22);
			assertEquals(w, r.index);
		}
		key(21);
		assertEquals(6, r.index);
		// 12 rows fill two pages exactly: page 2 is the last.
		GameData.PASS_RankList = rows(12);
		frames(2);
		key(22);
		assertEquals(6, r.index);
		key(21);
		key(21);
		assertEquals(0, r.index);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}
}
