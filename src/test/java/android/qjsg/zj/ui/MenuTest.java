package android.qjsg.zj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The front end: the splash, the cover, the menu grid. */
public class MenuTest extends Host {
	@Before
	public void setUp() {
		start();
	}

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void startShowsTheSplashThenTheMenu() {
		frames(2);
		assertEquals(MainCanvas.SCREEN_LOGO, game().screenIndex);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 400));
		// The menu is drawn: the frame is no longer the cleared black screen.
		assertTrue(holder.last.getPixel(640, 360) != 0xff000000);
	}
}
