/*
 * Checks the bundled art. Every path listed in images.txt must decode to a bitmap, and a missing
 * path must open as null. Animation files must paint onto a 1280 by 720 canvas and report their
 * collision box as frames advance.
 */
package android.qjsg.zj.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.qjsg.zj.Host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The bundled art the screens open, and the animations they play. */
public class AssetsTest extends Host {
	@Test
	public void everyImageTheCodeNamesDecodesAndAMissingOneIsNull() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/images.txt"), "UTF-8"));
		int n = 0;
		// n counts the lines read, so a list that gains or loses an entry fails the 332 check
		// below.
		for (String path; (path = in.readLine()) != null; n++) {
			assertNotNull(path, BitmapFactory.decodeStream(ResManager.openFileStream(path)));
		}
		assertEquals(332, n);
		assertNull(ResManager.openFileStream("/common/none.png"));
	}

	@Test
	public void theShopsChestPaintsAdvancesAndReportsItsBox() {
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screen);
		Graphics g = new Graphics(c, new Paint());
		c.save();
		DCharacter box = new DCharacter(ResManager.getDAnimat("/mizhibaoxiang.role", 3));
		box.setDire(0);
		box.paint(g, 640, 400);
		// After one paint, the chest's box starts 64 px left of the anchor x and is 120 px wide.
		assertEquals(640 - 64, box.getColX());
		assertEquals(120, box.getColW());
		// A pixel 50 px above the anchor must no longer be transparent, which shows the frame was
		// drawn onto the bitmap.
		assertTrue(screen.getPixel(640, 350) != 0);
		for (int i = 0; i < 3; i++) {
			box.paint(g, 640, 400);
		}
		// Held for 3 paints, the shuffle's second frame stands 8 px further right.
		assertEquals(640 - 56, box.getColX());
		box.setDire(2);
		box.paint(g, 640, 400);
		assertEquals(640 - 60, box.getColX());
		// A hero plays the action its screens select.
		DCharacter hero = new DCharacter(ResManager.getDAnimat("/liubei.role", 1));
		hero.setDire(5);
		hero.paint(g, 300, 600);
		// Only a positive height is checked, since the hero's frame size is not fixed here.
		assertTrue(hero.getColH() > 0);
	}
}
