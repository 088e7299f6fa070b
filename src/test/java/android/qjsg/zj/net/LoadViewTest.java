package android.qjsg.zj.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.qjsg.zj.Host;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.scene.ResManager;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The loading spinner, drawn through Graphics and Tools onto a real bitmap. */
public class LoadViewTest extends Host {
	@Test
	public void spinnerDrawsWhileBusyAndEachDotShowsOnlyItsStrip() {
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screen);
		Graphics g = new Graphics(c, new Paint());
		c.scale(1, 1);
		c.save();
		LoadView view = new LoadView();
		view.init();
		assertTrue(Bit.NETING);
		view.draw(g);
		Bitmap back = BitmapFactory.decodeStream(ResManager.openFileStream("/load/load0.png"));
		Bitmap dots = BitmapFactory.decodeStream(ResManager.openFileStream("/load/load1.png"));
		// The background sits at (1130, 600); the first draw puts dot 0 (strip 0) at offset
		// (35, 14) and dot 7 (strip 1) at (20, 20), each clipped to its 11-pixel strip.
		int bg = back.getPixel(35, 35);
		assertEquals(bg, screen.getPixel(1130 + 35, 600 + 35));
		assertEquals(dots.getPixel(5, 5), screen.getPixel(1130 + 35 + 5, 600 + 14 + 5));
		int dot7 = screen.getPixel(1130 + 20 + 5, 600 + 20 + 5);
		assertTrue(dot7 != bg && dot7 != dots.getPixel(5, 5));
		assertEquals(back.getPixel(33, 25), screen.getPixel(1130 + 33, 600 + 25));
		// The clip was reset: a later fill reaches the whole screen.
		g.setColor(0x123456);
		g.fillArc(0, 0, 20, 20, 0, 360);
		assertEquals(0xff123456, screen.getPixel(10, 10));
		view.free();
		assertTrue(!Bit.NETING);
	}
}
