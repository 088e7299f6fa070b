package android.qjsg.zj.scene;

import android.graphics.Bitmap;
import android.qjsg.zj.utils.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * One playing instance of a .role animation: the current action ("direction") and frame.
 */
public class DCharacter {

	/** The images the frames draw from. */
	public Bitmap[] images;
	/** While true, paint keeps showing the current frame. */
	public boolean isStop;
	/** Set once the current action has played its last frame. */
	public boolean isOver;

	private int[][][] frames;
	private int hold;
	private int dire, frame, tick;
	private int colX, colY, colW, colH;

	public DCharacter(DAnimat anim) {
		images = anim.images;
		frames = anim.frames;
		hold = anim.hold;
	}

	/** Selects an action; choosing another one restarts it from its first frame. */
	public void setDire(int action) {
		if (action != dire) {
			dire = action;
			frame = 0;
			tick = 0;
			isOver = false;
		}
	}

	/** Draws the current frame at the anchor (x, y), records its collision box and advances. */
	public void paint(Graphics g, int x, int y) {
		int[] f = current();
		if (f == null) {
			return;
		}
		if (f[0] < images.length && images[f[0]] != null) {
			Tools.drawImage(g, images[f[0]], x + f[1], y + f[2], 0);
		}
		setCol(f, x, y);
		next();
	}

	/** Advances the frame without drawing, the collision box following x; tarX is not used by the frames. */
	public void logicAnimation(int x, int tarX) {
		int[] f = current();
		if (f != null) {
			setCol(f, x, colY);
			next();
		}
	}

	public int getColX() {
		return colX;
	}

	public int getColY() {
		return colY;
	}

	public int getColW() {
		return colW;
	}

	public int getColH() {
		return colH;
	}

	/** Drops this character's images; they may be shared with other characters, so none is recycled. */
	public void free() {
		images = new Bitmap[0];
		frames = new int[0][][];
	}

	/** Food's name for free. */
	public void removeAllImage() {
		free();
	}

	private int[] current() {
		if (frames == null || dire < 0 || dire >= frames.length || frames[dire].length == 0) {
			return null;
		}
		return frames[dire][frame % frames[dire].length];
	}

	private void setCol(int[] f, int x, int y) {
		colX = x + f[3];
		colY = y + f[4];
		colW = f[5];
		colH = f[6];
	}

	private void next() {
		if (isStop || ++tick < hold) {
			return;
		}
		tick = 0;
		if (++frame >= frames[dire].length) {
			frame = 0;
			isOver = true;
		}
	}
}
