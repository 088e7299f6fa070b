/*
 * Drives the barracks from the city. One test trains a soldier type with a crystal by keys and
 * checks the result survives a restart. The other taps with no crystals and follows the shop offer
 * there and back.
 */
package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import org.junit.Test;

/** The barracks: a crystal buys 1000 exp for one soldier type. */
public class BarracksTest extends CityHost {
	/**
	 * Sets the crystal count and resets all four soldier types to level 1 with no exp, then enters
	 * the barracks from the city with one DOWN key (20).
	 */
	static Barracks barracks(int crystals) {
		DataManagement.PROPNUM[0] = crystals;
		for (int i = 0; i < 4; i++) {
			DataManagement.barLevel[i][0] = 1;
			DataManagement.barLevel[i][1] = 0;
		}
		toCity(false);
		enter(MainCanvas.SCREEN_BARRACKS, 20);
		return game().bar;
	}

	@Test
	public void trainingSpendsACrystalForLevelsAndIsSaved() {
		Barracks b = barracks(1);
		// DOWN moves the focus to the second soldier type, which is why barLevel[1] is the row
		// that changes; the two CENTERs ask and then confirm.
		key(20);
		key(23);
		key(23);
		assertEquals(0, DataManagement.PROPNUM[0]);
		// BACK is ignored while the exp runs up.
		key(4);
		frames(20);
		assertEquals(MainCanvas.SCREEN_BARRACKS, game().screenIndex);
		// Level 1 needs 200, level 2 600: 1000 exp make level 3 with 200 over.
		assertEquals(3, DataManagement.barLevel[1][0]);
		assertEquals(200, DataManagement.barLevel[1][1]);
		assertEquals(1200, b.soldiers[1].nextExp);
		assertEquals(1, DataManagement.barLevel[0][0]);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		stop();
		DataManagement.barLevel[1][0] = 1;
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		assertEquals(3, DataManagement.barLevel[1][0]);
	}

	@Test
	public void byTouchWithoutCrystalsYesGoesToTheShopAndBack() {
		Barracks b = barracks(0);
		tap(1060, 310);
		assertEquals(b.tip[0], b.msg.getStr());
		tap(460, 510);
		assertTrue(waitScreen(MainCanvas.SCREEN_SHOP, 300));
		assertEquals(1, DataManagement.barLevel[1][0]);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_BARRACKS, 300));
	}
}
