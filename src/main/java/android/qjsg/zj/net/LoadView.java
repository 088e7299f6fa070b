/*
 * Draws an animated loading spinner, plus an optional game-loading banner, while Bit.NETING is
 * set. init decodes the three spinner images and raises Bit.NETING. free recycles every bitmap,
 * lowers the flag and clears the ImageCreat cache, so the two calls bracket a loading period. Each
 * draw method ends in drawLoad, which advances the animation and paints a background plus eight
 * dots cut from an image strip at positions on a ring.
 */
package android.qjsg.zj.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;

import javax.microedition.lcdui.Graphics;

public class LoadView {
	/**
	 * Eight dot offsets around a ring centred near (35,35), going clockwise: (35,14) at the top,
	 * (57,35) on the right, (35,57) at the bottom and (14,35) on the left.
	 */
	private final int[][] NUM_COORD = { { 35, 14 }, { 50, 20 }, { 57, 35 },
			{ 50, 50 }, { 35, 57 }, { 20, 50 }, { 14, 35 }, { 20, 20 } };

	public Bitmap[] load;
	private Bitmap[] gameLoad;
	/**
	 * num[i] is the ring slot that dot i currently occupies; it starts at i and wraps from 7 to 0.
	 */
	private int[] num = { 0, 1, 2, 3, 4, 5, 6, 7 };
	private int time;
	public static int loop;
	public  Bitmap img_num;
	public DCharacter loadDC;

	public void init() {
		load = new Bitmap[3];
		
		try {
			if(load != null){
				// A failed decode aborts the loop and leaves the remaining slots null; drawLoad
				// then draws nothing but still animates.
				for (int i = 0; i < load.length; i++) {
					load[i] =  BitmapFactory.decodeStream(ResManager
							.openFileStream("/load/load" + i + ".png"));
				}
			}
		} catch (Exception e) {
		}
		Bit.NETING = true;
	}

	public void free() {
		if (loadDC != null) {
			loadDC.free();
			loadDC = null;
		}
		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}

		if (load != null) {
			for (int i = 0; i < load.length; i++) {
				if(load[i] != null){
					load[i].recycle();
				}
			}
			load = null;
		}
		if (gameLoad != null) {
			for (int i = 0; i < gameLoad.length; i++) {
				if(gameLoad[i] != null){
					gameLoad[i].recycle();
				}
			}
			gameLoad = null;
		}
		loop = 0;
		Bit.NETING = false;
		ImageCreat.removeAllImage();
	}

	public void draw(Graphics g) {
		if (Bit.NETING) {
			drawLoad(g, load, 1130, 600);
		}
	}

	public void drawWaiting(Graphics g) {
		if (Bit.NETING) {
			drawLoad(g, load, 1130, 600);
		}
	}

	public void drawGameLoading(Graphics g) {
		// Decoded on the first call from ui_63 and ui_64 and kept until free.
		if (gameLoad == null) {
			gameLoad = new Bitmap[2];
			for (int i = 0; i < gameLoad.length; i++) {
				gameLoad[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/load/ui_" + (i + 63) + ".png"));
			}
		}
		if (Bit.NETING && gameLoad != null) {
			Tools.drawImage(g, gameLoad[0], 540, 340, 0);
			// Three copies of the second image follow the first, starting 5 px after its right
			// edge and 3 px apart. With widths of 100 and 10, the copies land at x 645, 658 and
			// 671.
			for (int i = 0; i < 3; i++) {
				Tools.drawImage(g, gameLoad[1], 540 + gameLoad[0].getWidth() + 5
						+ (gameLoad[1].getWidth() + 3) * i, 350, 0);
			}
			drawLoad(g, load, 1130, 600);
		}
	}

	public void drawLoad(Graphics g, Bitmap[] image, int x, int y) {
		if (image == null) {
			image = new Bitmap[3];
			for (int i = 0; i < image.length; i++) {
				image[i] = BitmapFactory.decodeStream(ResManager
						.openFileStream("/load/load" + i + ".png"));
			}
		}

		// advance the spinner positions every third frame
		time++;
		// Every third call moves each dot one slot, so a dot goes round the ring in 24 calls.
		if (time % 3 == 0) {
			for (int i = 0; i < 8; i++) {
				num[i]++;
			}
		}

		for (int i = 0; i < 8; i++) {
			if (num[i] > 7)
				num[i] = 0;
		}
		// The animation state has already advanced before this check, so missing images do not
		// stop it.
		if (image[0] == null || image[1] == null || image[2] == null) {
			return;
		}

		Tools.drawImage(g, image[0], x, y, 0);
		// Dots 0 to 3 use strip frame 0, and dots 7, 6, 5 and 4 use frames 1 to 4.
		for (int i = 0; i < 4; i++)
			circle(g, image[1], 0, x + NUM_COORD[num[i]][0], y + NUM_COORD[num[i]][1]);
		circle(g, image[1], 1, x + NUM_COORD[num[7]][0], y + NUM_COORD[num[7]][1]);
		circle(g, image[1], 2, x + NUM_COORD[num[6]][0], y + NUM_COORD[num[6]][1]);
		circle(g, image[1], 3, x + NUM_COORD[num[5]][0], y + NUM_COORD[num[5]][1]);
		circle(g, image[1], 4,  x + NUM_COORD[num[4]][0], y + NUM_COORD[num[4]][1]);
	}

	public void circle(Graphics g, Bitmap image, int n, int x, int y) {
		// An 11 px wide clip exposes one frame, and shifting the strip left by n*11 brings frame n
		// into it; for example, n=3 draws at x-33. The clip is then reset to the full screen.
		g.setClip(x, y, 11, 100);
		Tools.drawImage(g, image, x - (n * 11), y, 0);
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}

}
