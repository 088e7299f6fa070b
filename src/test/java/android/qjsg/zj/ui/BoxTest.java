package android.qjsg.zj.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The victory chest: the golden key ("022"), opening a chest, claiming the rest ("023"). */
public class BoxTest extends Host {
	/** PROPNUM slot of each chest item type (杜康酒, 高粱酒, crystal, enhance, STR, VIT, AGI gem). */
	static final int[] SLOT = { 6, 5, 0, 1, 3, 2, 4 };

	@Before
	public void setUp() {
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		DataManagement.isTeach = false;
		Arrays.fill(DataManagement.PROPNUM, 0, 7, 0);
		MainCanvas.needState = MainCanvas.SCREEN_OPENBOX;
		assertTrue(waitScreen(MainCanvas.SCREEN_OPENBOX, 300));
	}

	static Box box() throws Exception {
		return (Box) MenuTest.field(game(), "box");
	}

	/** PROPNUM after adding the chests in boxes. */
	static int[] plus(Box b, int... boxes) {
		int[] p = DataManagement.PROPNUM.clone();
		for (int i : boxes)
			p[SLOT[b.propType[i]]] += b.propNum[i];
		return p;
	}

	/** 是 then the shuffle, by keys. */
	static void buyKey() {
		key(21);
		key(23);
		frames(3);
	}

	@Test
	public void keysBuyAKeyOpenAChestAndClaimTheRestOnlyWhenPaid() throws Exception {
		Box b = box();
		assertEquals(Box.GOUMAI, b.state);
		// Unpaid: the failure, nothing opened, input free.
		buyKey();
		assertEquals("支付失败！", b.msg.getStrMsg());
		assertEquals(Box.GOUMAI, b.state);
		ShopTest.assertFree();
		key(23);
		assertFalse(b.msg.isShow());
		// Paid: one opening and a shuffle back to the grid, the cursor on box 0.
		PaidHomeSDK.paid = true;
		buyKey();
		assertEquals(Box.DONGHUA1, b.state);
		for (int i = 0; i < 200 && b.state != Box.NORMAL; i++)
			frames(1);
		assertEquals(Box.NORMAL, b.state);
		for (int i = 0; i < 9; i++) // the cursor's box moves, the others stand still
			assertEquals(i == 0 ? 0 : 1, MenuTest.field(b.dcBox[i], "dire"));
		assertEquals(1, b.openNum);
		key(22);
		key(20);
		int[] want = plus(b, 4);
		key(23);
		assertEquals(4, b.index);
		assertArrayEquals(want, DataManagement.PROPNUM);
		assertEquals(0, b.openNum);
		frames(25);
		assertTrue(b.isAllOpen);
		// Claim the other eight ("023"): unpaid grants nothing.
		PaidHomeSDK.paid = false;
		assertTrue(b.getAll);
		key(23);
		frames(3);
		assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(want, DataManagement.PROPNUM);
		assertFalse(b.getAll);
		ShopTest.assertFree();
		key(23);
		assertEquals(Box.GOUMAI, b.state);
		// Paid: a new key, box 0, then the other eight.
		PaidHomeSDK.paid = true;
		buyKey();
		for (int i = 0; i < 200 && b.state != Box.NORMAL; i++)
			frames(1);
		key(23);
		frames(25);
		want = plus(b, 1, 2, 3, 4, 5, 6, 7, 8);
		key(23);
		frames(3);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(want, DataManagement.PROPNUM);
		// Back to the grid's prompt, then 否 saves and leaves for the level select.
		key(23);
		key(22);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 300));
		assertTrue(ShopTest.saved().length() > 0);
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void touchBuysAKeyAndOpensTheChestUnderTheFinger() throws Exception {
		Box b = box();
		tap(237, 660); // 是, unpaid
		frames(3);
		assertEquals("支付失败！", b.msg.getStrMsg());
		tap(640, 515); // its 确定
		assertFalse(b.msg.isShow());
		PaidHomeSDK.paid = true;
		tap(237, 660);
		frames(3);
		for (int i = 0; i < 200 && b.state != Box.NORMAL; i++)
			frames(1);
		assertEquals(Box.NORMAL, b.state);
		touch(MotionEvent.ACTION_DOWN, 840, 560); // row 2, column 2
		assertEquals(8, b.index);
		int[] want = plus(b, 8);
		tap(600, 670); // 选取
		assertArrayEquals(want, DataManagement.PROPNUM);
		assertTrue(b.isOpen);
		assertFalse(b.getAll); // claim-all is offered to keys only
		frames(25);
		tap(600, 670); // back to the prompt
		assertEquals(Box.GOUMAI, b.state);
		DataManagement.isTeach = true;
		tap(977, 660); // 否, in the tutorial: the city
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
	}

	/** Nine chests each roll: 杜康酒, crystal and enhance gem one at a time, the others one or two. */
	@Test
	public void theContentsFillEveryChest() throws Exception {
		Box b = box();
		int[] seen = new int[7];
		for (int r = 0; r < 40; r++) {
			b.rdmProp();
			for (int i = 0; i < 9; i++) {
				assertNotNull(b.img_prop[i]);
				int t = b.propType[i];
				seen[t]++;
				if (t == 0 || t == 2 || t == 3)
					assertEquals(1, b.propNum[i]);
				else
					assertTrue(b.propNum[i] == 1 || b.propNum[i] == 2);
			}
		}
		for (int t = 0; t < 7; t++)
			assertTrue("type " + t, seen[t] > 0);
		// The common four (高粱酒 and the three gems) outnumber the rare three.
		assertTrue(seen[1] + seen[4] + seen[5] + seen[6] > 2 * (seen[0] + seen[2] + seen[3]));
	}
}
