package android.qjsg.zj.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shop: consumables (keys and touch), the mystery box and the gift packs, unpaid and paid. */
public class ShopTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	static Shop open() {
		CityHost.toCity(false);
		CityHost.tap(500, 262);
		assertTrue(waitScreen(MainCanvas.SCREEN_SHOP, 300));
		Arrays.fill(DataManagement.PROPNUM, 0, 7, 0);
		return game().shop;
	}

	static void go(int cell) {
		for (int i = 0; i < 13; i++) {
			key(21);
		}
		for (int i = 0; i < cell; i++) {
			key(22);
		}
	}

	static int[] props() {
		return Arrays.copyOf(DataManagement.PROPNUM, 7);
	}

	/** A failed payment leaves no input blocked. */
	static void assertFree() {
		assertFalse(QJSGActivity.pay_sending || Bit.NETING);
	}

	static String saved() {
		// The persisted save string, read so a test can tell a purchase was written.
		return activity.getSharedPreferences("QJSG_SAVE", 0).getString("SAVE_STRING", "");
	}

	@Test
	public void keysBuyEachConsumableOnlyWhenPaid() {
		Shop s = open();
		go(5);
		key(23);
		key(23);
		assertEquals("购买失败!", s.msg.getStrMsg());
		assertArrayEquals(new int[7], props());
		assertFree();
		key(23);
		// Paid: each cell adds its amount to its own counter, and the purchase is saved.
		PaidHomeSDK.paid = true;
		String before = saved();
		// counter maps each cell to the PROPNUM slot it raises, and amount gives by how much. Cell
		// 4, the mystery box, is skipped. For example, cells 0 and 1 both raise slot 6, by 1 and
		// 12, for 13.
		int[] counter = { 6, 6, 5, 5, 0, 0, 0, 1, 1 }, amount = { 1, 12, 1, 12, 0, 1, 12, 1, 12 };
		for (int c = 0; c < 9; c++) {
			if (c != 4) {
				go(c);
				int had = DataManagement.PROPNUM[counter[c]];
				key(23);
				key(23);
				assertEquals("cell " + c, had + amount[c], DataManagement.PROPNUM[counter[c]]);
				assertEquals("购买成功，恭喜获得\n" + s.strName[c], s.msg.getStrMsg());
				key(23);
			}
		}
		assertArrayEquals(new int[] { 13, 13, 0, 0, 0, 13, 13 }, props());
		assertFalse(before.equals(saved()));
	}

	@Test
	public void touchBuysTheTouchedCell() {
		Shop s = open();
		// Tap the cell, then the buy button, then the prompt's confirm. Unpaid, this shows the
		// failure, and the tap at 640,515 closes it.
		CityHost.tap(430, 560);
		CityHost.tap(200, 685);
		CityHost.tap(460, 510);
		assertEquals("购买失败!", s.msg.getStrMsg());
		assertEquals(0, DataManagement.PROPNUM[1]);
		assertFree();
		CityHost.tap(640, 515);
		PaidHomeSDK.paid = true;
		CityHost.tap(200, 685);
		CityHost.tap(460, 510);
		assertEquals(1, DataManagement.PROPNUM[1]);
	}

	@Test
	public void mysteryBoxGivesOneWeightedAmountOfOneItem() {
		Shop s = open();
		PaidHomeSDK.paid = true;
		go(4);
		// kinds lists the four slots a box may raise. perAmount is indexed by the raw amount, so
		// 13 entries fit the largest, 12.
		int[] kinds = { 6, 5, 0, 1 }, perKind = new int[4], perAmount = new int[13];
		for (int n = 0; n < 100; n++) {
			int[] had = props();
			key(23);
			key(23);
			assertTrue(s.msg.getStrMsg().startsWith("购买成功，恭喜获得"));
			key(23);
			int changed = 0;
			for (int k = 0; k < 4; k++) {
				int d = DataManagement.PROPNUM[kinds[k]] - had[kinds[k]];
				if (d != 0) {
					changed++;
					perKind[k]++;
					assertTrue("amount " + d, d == 1 || d == 3 || d == 5 || d == 12);
					perAmount[d]++;
				}
			}
			assertEquals(1, changed);
		}
		// 65 % of the boxes hold a single item; every kind comes up.
		String seen = Arrays.toString(perAmount) + Arrays.toString(perKind);
		// 65 % of 100 boxes is about 65 singles, so more than 40 leaves wide slack. The product is
		// nonzero only if every kind came up.
		assertTrue(seen, perAmount[1] > 40 && perKind[0] * perKind[1] * perKind[2] * perKind[3] > 0);
	}

	@Test
	public void giftPacksStayOpenUnpaidAndGiveTheirContentsPaid() {
		Shop s = open();
		go(9);
		key(23);
		key(23);
		assertTrue(s.showLiBao);
		assertArrayEquals(new int[7], props());
		assertFree();
		key(4);
		assertFalse(s.showLiBao);
		assertEquals("购买失败!", ShadowToast.getTextOfLatestToast());
		// Paid: the 新手, 盛宴, 高级 and 至尊 packs; each closes its overlay.
		PaidHomeSDK.paid = true;
		// The counters each pack should leave, starting from the zeros reset on every pass; the
		// packs sit at cells 9 to 12.
		int[][] gives = { { 1, 0, 0, 0, 0, 1, 0 }, { 0, 0, 0, 0, 0, 3, 3 }, { 5, 5, 0, 0, 0, 0, 5 },
				{ 10, 10, 0, 0, 0, 0, 5 } };
		for (int t = 0; t < 4; t++) {
			Arrays.fill(DataManagement.PROPNUM, 0, 7, 0);
			go(9 + t);
			key(23);
			key(23);
			assertFalse(s.showLiBao);
			assertArrayEquals("pack " + t, gives[t], props());
		}
	}
}
