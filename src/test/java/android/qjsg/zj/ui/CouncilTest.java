package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;

import org.junit.Test;

/** The council: skills bought with level stars, and the paid reset ("019"). */
public class CouncilTest extends CityHost {

	/** Stars: the positive ratings only; levels of the five columns; stars spent. */
	static Council council(int stars, int level0, int spent) {
		for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			DataManagement.LEVELDATA[i] = -1;
		}
		DataManagement.LEVELDATA[0] = stars;
		for (int i = 0; i < 5; i++) {
			DataManagement.COUNCIL_SKILL_Levels[i] = 0;
		}
		DataManagement.COUNCIL_SKILL_Levels[0] = level0;
		DataManagement.PROPNUM[8] = spent;
		toCity(false);
		enter(MainCanvas.SCREEN_COUNCIL, 19);
		return game().cl;
	}

	/** Row 0 is at the bottom. */
	static void cell(int col, int row) {
		tap(135 + 138 * col, 167 + 130 * (3 - row));
	}

	@Test
	public void touchShowsLockedActiveAndShortStarNotices() {
		Council c = council(3, 0, 0);
		cell(0, 1);
		assertEquals(c.tip[0], c.msg.getStr());
		tap(640, 515);
		cell(0, 0);
		tap(460, 510);
		cell(0, 0);
		assertEquals(c.tip[1], c.msg.getStr());
		tap(640, 515);
		// Row 1 costs the 2 stars left.
		cell(0, 1);
		tap(460, 510);
		assertEquals(2, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(3, DataManagement.PROPNUM[8]);
		cell(1, 0);
		assertEquals(c.tip[2], c.msg.getStr());
		tap(640, 515);
		assertEquals(0, DataManagement.COUNCIL_SKILL_Levels[1]);
	}

	@Test
	public void keysActivateAndAnUnpaidResetChangesNothing() {
		Council c = council(3, 0, 0);
		key(23);
		assertEquals(c.tip[3], c.msg.getStr());
		key(23);
		assertEquals(1, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(1, DataManagement.PROPNUM[8]);
		// Right past the last column focuses the reset button, which pays at once.
		for (int i = 0; i < 5; i++) {
			key(22);
		}
		key(23);
		frames(10);
		assertEquals("洗点失败!", c.msg.getStr());
		assertFalse(QJSGActivity.pay_sending);
		assertFalse(Bit.NETING);
		assertEquals(1, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(1, DataManagement.PROPNUM[8]);
		// Input still works: close the notice, back to the grid, ask for column 4's skill.
		key(23);
		key(21);
		key(23);
		assertEquals(c.tip[3], c.msg.getStr());
	}

	@Test
	public void paidResetRefundsTheStarsAndIsSaved() {
		Council c = council(3, 2, 3);
		PaidHomeSDK.paid = true;
		tap(1000, 605);
		assertEquals(c.tip[4], c.msg.getStr());
		tap(460, 510);
		frames(10);
		assertEquals("洗点成功！", c.msg.getStr());
		assertEquals(0, DataManagement.COUNCIL_SKILL_Levels[0]);
		assertEquals(0, DataManagement.PROPNUM[8]);
		stop();
		DataManagement.COUNCIL_SKILL_Levels[0] = 2;
		start();
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 2000));
		assertEquals(0, DataManagement.COUNCIL_SKILL_Levels[0]);
	}
}
