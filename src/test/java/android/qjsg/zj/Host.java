package android.qjsg.zj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cmgame.homesdk.PayResultInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The host's part, and no more: Robolectric launches QJSGActivity on a 1280x720 landscape screen,
 * the SurfaceView's holder hands MainCanvas's render thread a canvas on a real bitmap, and input
 * goes through the activity. Play and the tests drive the program through these methods.
 */
@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { Host.PlaySurfaceView.class, Host.PlayBitmap.class, Host.PaidHomeSDK.class })
public abstract class Host {
	/** The surface: every lockCanvas draws on the same 1280x720 bitmap; each post copies it to last. */
	public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap work = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		public final Bitmap last = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		final Canvas copy = new Canvas(last);
		public int posted;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(work);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			copy.drawBitmap(work, 0, 0, null);
			posted++;
			notifyAll();
		}
	}

	@Implements(SurfaceView.class)
	public static class PlaySurfaceView extends ShadowSurfaceView {
		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/**
	 * As on a device, a recycled bitmap refuses to draw (Canvas throws, and MainCanvas's frame
	 * catches it); its pixels go when it is collected (frames() collects every 100 frames). So a
	 * frame that races a screen's free never reads freed memory, which in the host's native
	 * graphics would end the JVM.
	 */
	@Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
	public static class PlayBitmap extends ShadowNativeBitmap {
		@Implementation
		protected static void nativeRecycle(long nativeBitmap) {
		}
	}

	/**
	 * Test code's paid answer: while paid is set, the result that the stand-in's HomeSDK.pay hands
	 * its callback reads as paid; otherwise it reads as the stand-in made it, unpaid.
	 */
	@Implements(value = PayResultInfo.class, isInAndroidSdk = false)
	public static class PaidHomeSDK {
		public static boolean paid;
		@RealObject
		PayResultInfo real;

		@Implementation
		protected int getPayResult() {
			return paid ? PayResultInfo.PAID : Reflector.reflector(PayResultDirect.class, real).getPayResult();
		}
	}

	@ForType(PayResultInfo.class)
	interface PayResultDirect {
		@Direct
		int getPayResult();
	}

	public static Holder holder;
	public static QJSGActivity activity;
	public static ActivityController<QJSGActivity> controller;

	/** Launches the activity and hands MainCanvas its surface, as a device does. */
	public static void start() {
		holder = new Holder();
		// The host's media framework: every bundled track opens as an hour of sound, longer than any
		// run, since the host's player spins without end on a short track that restarts itself.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
		});
		controller = Robolectric.buildActivity(QJSGActivity.class).setup();
		activity = controller.get();
		idle();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 1, 1280, 720);
		}
	}

	/**
	 * Ends the run as a device does: the surface goes, then the activity; the render loop is
	 * waited for, so that none outlives its run.
	 */
	public static void stop() {
		Thread loop;
		try {
			Field f = MainCanvas.class.getDeclaredField("mThread");
			f.setAccessible(true);
			loop = (Thread) f.get(game());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceDestroyed(holder);
		}
		controller.pause().stop().destroy();
		controller = null;
		try {
			loop.join(3000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Ends the run a test started, if it is still on, and sets billing back to unpaid. */
	@After
	public void end() {
		PaidHomeSDK.paid = false;
		if (controller != null) {
			stop();
		}
	}

	public static MainCanvas game() {
		return MainCanvas.mc;
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets n frames pass: the host's clock moves on by one frame's time (MainCanvas paces its
	 * frames by it) and the main looper runs, until MainCanvas has posted each frame.
	 */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			int target = holder.posted + 1;
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31));
			synchronized (holder) {
				for (int t = 0; t < 400 && holder.posted < target; t++) {
					try {
						holder.wait(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			if (holder.posted % 100 == 0) {
				System.gc();
			}
		}
		idle();
	}

	/** Waits until the screen is s and its switch is over (the loading view is down). */
	public static boolean waitScreen(int s, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (game() != null && game().screenIndex == s && MainCanvas.needState == -88
					&& !android.qjsg.zj.data.Bit.NETING) {
				frames(2);
				return true;
			}
			frames(1);
		}
		return false;
	}

	public static void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	public static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	public static void shot(String name) throws Exception {
		File f = new File(System.getProperty("shots", "target"), name);
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		synchronized (holder) {
			holder.last.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		out.close();
	}

	/** Runs one step of a script line: key, down, move, up, touch, wait, shot. */
	public static void step(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("key")) {
			key(Integer.parseInt(w[1]));
		} else if (w[0].equals("wait")) {
			frames(Integer.parseInt(w[1]));
		} else if (w[0].equals("shot")) {
			shot(w[1]);
		} else {
			int x = Integer.parseInt(w[1]);
			int y = Integer.parseInt(w[2]);
			if (w[0].equals("down") || w[0].equals("touch")) {
				touch(MotionEvent.ACTION_DOWN, x, y);
			}
			if (w[0].equals("move")) {
				touch(MotionEvent.ACTION_MOVE, x, y);
			}
			if (w[0].equals("up") || w[0].equals("touch")) {
				touch(MotionEvent.ACTION_UP, x, y);
			}
		}
	}

	public static String status() {
		String s = "screenIndex=" + game().screenIndex;
		if (game().screenIndex == MainCanvas.SCREEN_GAME) {
			s += " MainGame.state=" + MainGame.state;
		}
		return s;
	}
}
