/*
 * Drives four pages reached from the menu grid. The help page is paged by keys, swipes and arrow
 * taps, and the notice page is shown both with no links and with six image links. The leaderboard
 * is checked with no ranking, and the settings page toggles the music and sound switches. Drawn
 * text is found by counting pure white pixels in the last frame. For the notices, Robolectric's
 * AsyncTask executor is replaced so each key can wait for the downloads to end.
 */
package android.qjsg.zj.ui;

import static android.qjsg.zj.ui.MenuTest.field;
import static android.qjsg.zj.ui.MenuTest.keys;
import static android.qjsg.zj.ui.MenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.qjsg.zj.Host;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The menu's pages: help, notices, leaderboard, settings. */
public class PagesTest extends Host {
	@Before
	public void setUp() {
		DataManagement.isNotShowAnykey = true;
		// Both switches start on, so the settings test's first toggle of each must turn it off.
		GameSet.isMusic = true;
		GameSet.isSound = true;
		start();
		waitScreen(MainCanvas.SCREEN_MENU, 400);
	}

	static int page(Object screen) throws Exception {
		// Each page screen keeps its page number in a private index field.
		return (Integer) field(screen, "index");
	}

	static void swipe(int x1, int x2) {
		// The help test expects a rightward drag (600 to 750) to go back a page and a leftward
		// drag (700 to 550) to go forward.
		touch(MotionEvent.ACTION_DOWN, x1, 300);
		touch(MotionEvent.ACTION_MOVE, x2, 300);
		touch(MotionEvent.ACTION_UP, x2, 300);
	}

	/** White pixels in a box: drawn text. */
	static int white(int x, int y, int w, int h) {
		// Only opaque white, 0xffffffff, is counted; the tests treat more than 50 such pixels in a
		// box as a drawn message.
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (holder.last.getPixel(i, j) == 0xffffffff)
					n++;
		return n;
	}

	/** The notice downloads, each run on one background thread, as AsyncTask runs them. */
	static final List<Future<?>> downloads = new ArrayList<Future<?>>();
	static final ExecutorService background = Executors.newSingleThreadExecutor();

	/**
	 * Keys are dropped while a notice image loads: each waits until every download has ended and
	 * handed back its result, so none runs on into the next test.
	 */
	static void keyLoaded(int code) throws Exception {
		// Future.get blocks until each download has ended; clearing the list afterwards keeps
		// later calls from waiting on finished ones again.
		for (Future<?> f : downloads)
			f.get();
		downloads.clear();
		// idle runs whatever the finished downloads handed back before the key goes in.
		idle();
		key(code);
	}

	@Test
	public void helpPagesByKeysSwipesAndArrows() throws Exception {
		tap(400, 620);
		assertTrue(waitScreen(MainCanvas.SCREEN_HELP, 300));
		Help h = game().help;
		// Four RIGHTs from page 0 end on 3 rather than 4, so paging stops at the last page.
		keys(22, 22, 22, 22);
		assertEquals(3, page(h));
		key(21);
		assertEquals(2, page(h));
		swipe(600, 750);
		assertEquals(1, page(h));
		swipe(700, 550);
		assertEquals(2, page(h));
		tap(730, 690);
		assertEquals(3, page(h));
		tap(520, 690);
		assertEquals(2, page(h));
		tap(1000, 680);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
		// UP wraps from row 0 to the bottom row, whose first cell opens help.
		keys(19, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_HELP, 300));
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}

	@Test
	public void noticesShowNoneThenPageAtMostFour() throws Exception {
		keys(20, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_ACTIVITY, 300));
		assertTrue(white(560, 360, 140, 40) > 50);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
		String[] urls = new String[6];
		for (int i = 0; i < urls.length; i++)
			urls[i] = "http://127.0.0.1:9/" + i + ".png";
		// the second notice's server answers 404: the page still takes keys after it
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		refusing.start();
		// Port 0 above lets the system choose a free port; the second link is pointed at it.
		urls[1] = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/1.png";
		MainCanvas.gameData.img0_url = urls;
		// Every AsyncTask execute now runs on the single thread and is recorded for keyLoaded to
		// wait on.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable download) {
				downloads.add(background.submit(download));
			}
		});
		keys(20, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_ACTIVITY, 300));
		Object about = field(game(), "acti");
		// Six links but at most four pages: five RIGHTs stop at page 3, and one LEFT leaves page
		// 2.
		for (int i = 0; i < 5; i++)
			keyLoaded(22);
		keyLoaded(21);
		assertEquals(2, page(about));
		keyLoaded(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
		refusing.stop(0);
	}

	/** Paging the ranking is RanklistTest's. */
	@Test
	public void leaderboardWithoutARankingShowsNone() throws Exception {
		keys(20, 20, 22, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_RANKLIST, 300));
		assertTrue(white(560, 365, 160, 40) > 50);
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}

	@Test
	public void settingsToggleMusicAndSoundByKeysAndTouch() throws Exception {
		tap(400, 480);
		assertTrue(waitScreen(MainCanvas.SCREEN_SET, 300));
		key(23);
		assertFalse(GameSet.isMusic);
		// Turning music off must also stop the player, not only clear the flag.
		assertFalse(game().music.player.isPlaying());
		tap(668, 288); // the drawn switch
		assertTrue(GameSet.isMusic);
		assertTrue(game().music.player.isPlaying());
		keys(20, 23);
		assertFalse(GameSet.isSound);
		tap(668, 428);
		assertTrue(GameSet.isSound);
		// This tap closes settings; BACK is checked separately after the page is reopened by keys.
		tap(600, 550);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
		keys(20, 20, 23);
		assertTrue(waitScreen(MainCanvas.SCREEN_SET, 300));
		key(4);
		assertTrue(waitScreen(MainCanvas.SCREEN_MENU, 300));
	}
}
