/*
 * Drives the hero pick reached through SelectLevelTest.toRole, which opens level 2 on hard. Extra
 * owned heroes are seeded first, so each test can check the picked cell by the roster row that
 * ends up in selectHeroID.
 */
package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;

import org.junit.Before;
import org.junit.Test;

/** SelectRole (J30): owned heroes in rows 0, 3 and 6 fill cells 0, 1 and 2. */
public class SelectRoleTest extends CityHost {
	@Before
	public void heroes() {
		DataManagement.selectHeroID = 0;
		// Rows 3 and 6 get an id and stars, so with row 0 there are three cells. selectHeroID
		// starts at 0, so any pick other than cell 0 shows up as a change.
		DataManagement.SAVEHERODATA[3][0] = 5;
		DataManagement.SAVEHERODATA[3][1] = 3;
		DataManagement.SAVEHERODATA[6][0] = 12;
		DataManagement.SAVEHERODATA[6][1] = 5;
	}

	@Test
	public void keysPickTheHeroRowAndStartTheBattle() {
		SelectLevelTest.toRole();
		key(22);
		key(22);
		// Two steps right land on cell 2, which maps to roster row 6.
		key(23);
		assertEquals(6, DataManagement.selectHeroID);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 400));
	}

	@Test
	public void touchPicksTheHeroRowAndBackReturnsToTheLevelSelect() {
		SelectLevelTest.toRole();
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 400));
		key(23);
		key(23);
		frames(3);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
		tap(1060, 670); // back
		assertTrue(waitScreen(MainCanvas.SCREEN_GUANKA, 400));
		key(23);
		key(23);
		frames(3);
		key(23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SLTROLE, 400));
		tap(450, 165); // cell 1
		tap(200, 680); // OK
		assertEquals(3, DataManagement.selectHeroID);
		assertTrue(waitScreen(MainCanvas.SCREEN_GAME, 400));
	}
}
