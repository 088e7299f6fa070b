package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import org.junit.Test;

/** The TaiShouFu: a level costs a crystal, up to 10, and is saved on leaving. */
public class TaiShouFuTest extends CityHost {
	static TaiShouFu tsf(int crystals, int level) {
		DataManagement.PROPNUM[0] = crystals;
		DataManagement.tsflevel[0] = DataManagement.tsflevel[1] = level;
		toCity(false);
		enter(MainCanvas.SCREEN_TAISHOUFU);
		return game().tsf;
	}

	@Test
	public void aBoughtLevelSpendsACrystalAndSurvivesARestart() {
		tsf(2, 0);
		key(23);
		key(23);
		assertEquals(1, DataManagement.tsflevel[0]);
		assertEquals(1, DataManagement.PROPNUM[0]);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_SCENE, 300));
		stop();
		DataManagement.tsflevel[0] = DataManagement.PROPNUM[0] = 0;
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		assertEquals(1, DataManagement.tsflevel[0]);
		assertEquals(1, DataManagement.PROPNUM[0]);
	}

	@Test
	public void touchUpgradesStopsAtTenAndNoCancels() {
		TaiShouFu t = tsf(3, 9);
		// Row 1's right panel opens the prompt: no keeps the crystal, yes spends it.
		tap(1080, 380);
		tap(815, 510);
		assertEquals(9, DataManagement.tsflevel[1]);
		tap(1080, 380);
		tap(460, 510);
		assertEquals(10, DataManagement.tsflevel[1]);
		// At 10 only a notice opens; its OK closes it with nothing spent.
		tap(1080, 380);
		assertEquals(t.tip[0], t.msg.getStr());
		tap(640, 515);
		assertFalse(t.msg.isAlertMessage());
		assertEquals(10, DataManagement.tsflevel[1]);
		assertEquals(2, DataManagement.PROPNUM[0]);
	}

	@Test
	public void withoutCrystalsYesGoesToTheShopAndBackReturns() {
		TaiShouFu t = tsf(0, 0);
		key(23);
		assertEquals(t.tip[1], t.msg.getStr());
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SHOP, 300));
		assertEquals(0, DataManagement.tsflevel[0]);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_TAISHOUFU, 300));
	}
}
