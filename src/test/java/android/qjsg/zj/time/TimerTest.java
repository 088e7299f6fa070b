/*
 * Checks Timer's countdown and count-up modes, and TimerFactory's shared list, which must tick
 * every timer before it drops the freed ones.
 */
package android.qjsg.zj.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The cooldown rules that the battle's skills, spawns and items rest on. */
public class TimerTest {
	@Test
	public void cooldownRunsTwentyTicksPerUnitThenIsReady() {
		Timer t = new Timer();
		t.start(0.5f);
		assertFalse(t.isCD());
		// 0.5 units at twenty ticks each is 10 ticks, so nine runs leave the timer one short.
		for (int i = 0; i < 9; i++) {
			t.run();
		}
		assertFalse(t.isCD());
		t.run();
		assertTrue(t.isCD());
		assertFalse(t.isRun);
	}

	@Test
	public void zeroLengthCountsForeverAndSetMaxStaysReady() {
		Timer t = new Timer();
		t.start();
		for (int i = 0; i < 50; i++) {
			t.run();
		}
		assertEquals(50, t.getTime());
		assertTrue(t.isRun);
		t.setMax(1);
		assertTrue(t.isCD());
		// 6150 is read as 61 whole hundreds and 50 left over; 61 seconds is 1 minute 1 second,
		// which gives 00:01:01:50.
		assertEquals("00:01:01:50", t.formatTime(6150));
	}

	@Test
	public void factoryTicksEveryTimerAndDropsFreedOnesWithoutSkipping() {
		TimerFactory f = new TimerFactory();
		Timer a = TimerFactory.createTimer();
		Timer b = TimerFactory.createTimer();
		Timer c = TimerFactory.createTimer();
		a.start();
		b.start();
		c.start();
		a.isFree = true;
		b.isFree = true;
		f.run();
		assertEquals(1, TimerFactory.vector.size());
		assertSame(c, f.getTimer(0));
		assertEquals(1, a.getTime());
		assertEquals(1, b.getTime());
		assertEquals(1, c.getTime());
	}
}
