// Stand-in for the project's J2ME-style javax.microedition.lcdui.Graphics: a thin wrapper that draws
// on an Android Canvas in the 1280x720 logical space (MainCanvas scales the canvas after building it).
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Graphics {
	private final Canvas canvas;
	private final Paint paint;
	/** Save count before MainCanvas scales and saves; base + 1 is MainCanvas's own save. */
	private final int base;
	private int color = 0xff000000;

	public Graphics(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		this.paint = paint;
		base = canvas.getSaveCount();
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/** 0xRRGGBB; the alpha byte is ignored. */
	public void setColor(int rgb) {
		color = 0xff000000 | rgb;
	}

	public int getColor() {
		return color & 0xffffff;
	}

	/** Replaces the clip (J2ME semantics), keeping the screen scale set by MainCanvas. */
	public void setClip(int x, int y, int w, int h) {
		canvas.restoreToCount(base + 1);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	/** Draws top-left at (x, y); the anchor is not used. */
	public void drawImage(Bitmap img, int x, int y, int anchor) {
		if (img != null) {
			prepare(Paint.Style.FILL);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(img, x, y, paint);
		}
	}

	/** Draws in the current colour with the default text size, (x, y) = top-left. */
	public void drawString(String s, int x, int y, int anchor) {
		prepare(Paint.Style.FILL);
		paint.setTextSize(34);
		canvas.drawText(s, x, y - paint.ascent(), paint);
	}

	/** MIDP fillArc: angles in degrees, counter-clockwise from 3 o'clock. */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		prepare(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	private void prepare(Paint.Style style) {
		paint.setColor(color);
		paint.setStyle(style);
		paint.setAntiAlias(true);
	}
}
