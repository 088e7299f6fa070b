package android.qjsg.zj.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.qjsg.zj.data.Bit;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Light effects (弹光) over the menu and settings backgrounds: each addXx starts one glowing dot
 * at a random place; it drifts upward, bounces off the side edges, fades in and out, and is
 * dropped when its life ends.
 */
public class ViewEffectGroup {
	static final int LIFE = 60;
	/** live effects, each {x, y, vx, vy, radius, age} */
	Vector effects = new Vector();
	Random random = new Random();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void addXx() {
		effects.addElement(new int[]{random.nextInt(Bit.SCREEN_WIDTH), 360 + random.nextInt(360),
				random.nextInt(7) - 3, -1 - random.nextInt(3), 3 + random.nextInt(4), 0});
	}

	public void run() {
		for (int i = effects.size() - 1; i >= 0; i--) {
			int[] e = (int[]) effects.elementAt(i);
			e[0] += e[2];
			e[1] += e[3];
			if (e[0] < 0 || e[0] > Bit.SCREEN_WIDTH)
				e[2] = -e[2];
			if (++e[5] >= LIFE)
				effects.removeElementAt(i);
		}
	}

	public void draw(Graphics g) {
		Canvas c = g.getCanvas();
		for (int i = 0; i < effects.size(); i++) {
			int[] e = (int[]) effects.elementAt(i);
			// Brightness rises over the first half of the life and falls over the second.
			int a = 255 * Math.min(e[5], LIFE - e[5]) * 2 / LIFE;
			paint.setARGB(a / 4, 255, 240, 180);
			c.drawCircle(e[0], e[1], e[4] * 3, paint);
			paint.setARGB(a, 255, 250, 220);
			c.drawCircle(e[0], e[1], e[4], paint);
		}
	}

	public void free() {
		effects.removeAllElements();
	}
}
