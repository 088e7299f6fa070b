package android.qjsg.zj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.qjsg.zj.scene.ResManager;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers for the 1280x720 logical space. Images and text are placed by their top-left
 * corner (every anchor argument means top-left), colours are 0xRRGGBB with the alpha byte ignored,
 * and everything draws on the Graphics' canvas, so the Graphics clip applies.
 */
public class Tools {
	/** Width of one ASCII glyph of the 24 px text. */
	public static int FONT_SMALL_W = 12;
	/** Font for drawMultiString: its pixel size, always drawn bold. */
	public static int FontMediumBold = 30;
	/** Wrap widths are given in a ~400 px wide design space; this scales them (x3.2) to 1280. */
	private static final int WRAP_NUM = 32, WRAP_DEN = 10;

	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static final Rect src = new Rect(), dst = new Rect();

	/** Decodes an asset into a new Bitmap (callers recycle it); null when missing. */
	public static Bitmap creatBitmap(String path) {
		InputStream in = ResManager.openFileStream(path);
		if (in == null)
			return null;
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/** New bitmap turned upside down. */
	public static Bitmap getFlipVBitmap(Bitmap img) {
		if (img == null)
			return null;
		Matrix m = new Matrix();
		m.preScale(1, -1);
		return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, false);
	}

	public static void drawImage(Graphics g, Bitmap img, int x, int y, int anchor) {
		if (img != null)
			g.getCanvas().drawBitmap(img, x, y, paint);
	}

	/** Draws part of img with its top-left at (x, y); transform 2 mirrors it horizontally. */
	public static void drawRegion(Graphics g, Bitmap img, int sx, int sy, int sw, int sh, int transform, int x, int y,
			int anchor) {
		if (img == null)
			return;
		Canvas c = g.getCanvas();
		c.save();
		c.translate(x, y);
		if (transform == 2) {
			c.translate(sw, 0);
			c.scale(-1, 1);
		}
		part(c, img, sx, sy, sw, sh, 0, 0, sw, sh);
		c.restore();
	}

	/**
	 * Draws a width x height frame at (x, y) from one frame image split into thirds: corners at their
	 * own size, edges and centre stretched.
	 */
	public static void drawSquares(Graphics g, Bitmap img, int width, int height, int x, int y) {
		if (img == null)
			return;
		Canvas c = g.getCanvas();
		int w = img.getWidth(), h = img.getHeight();
		int cw = Math.min(w / 3, width / 2), ch = Math.min(h / 3, height / 2);
		int[] sxs = {0, cw, w - cw, w}, sys = {0, ch, h - ch, h};
		int[] dxs = {x, x + cw, x + width - cw, x + width}, dys = {y, y + ch, y + height - ch, y + height};
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				part(c, img, sxs[i], sys[j], sxs[i + 1] - sxs[i], sys[j + 1] - sys[j], dxs[i], dys[j],
						dxs[i + 1] - dxs[i], dys[j + 1] - dys[j]);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
		g.getCanvas().drawRect(x, y, x + w, y + h, color(rgb, Paint.Style.FILL));
	}

	/** 1 px outline. */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int rgb) {
		Paint p = color(rgb, Paint.Style.STROKE);
		p.setStrokeWidth(1);
		g.getCanvas().drawRect(x + 0.5f, y + 0.5f, x + w - 0.5f, y + h - 0.5f, p);
	}

	/**
	 * Draws digits from a glyph strip whose cells follow charset; spacing is added between glyphs.
	 * anchor 1 centres the number on x, anything else puts its left edge at x.
	 */
	public static void drawNumber(Graphics g, String digits, Bitmap strip, String charset, int x, int y, int spacing,
			int anchor) {
		if (strip == null)
			return;
		int gw = strip.getWidth() / charset.length(), n = digits.length();
		if (anchor == 1)
			x -= (n * gw + (n - 1) * spacing) / 2;
		for (int i = 0; i < n; i++) {
			int k = charset.indexOf(digits.charAt(i));
			if (k >= 0)
				part(g.getCanvas(), strip, k * gw, 0, gw, strip.getHeight(), x, y, gw, strip.getHeight());
			x += gw + spacing;
		}
	}

	/** Draws value from a "0123456789" strip, top-left at (x, y), with spacing px between digits. */
	public static void drawNum(boolean flag, Graphics g, Bitmap strip, int value, int x, int y, int spacing) {
		drawNumber(g, String.valueOf(value), strip, "0123456789", x, y, spacing, 0);
	}

	/** One line of text; size is a MIDP size code (0, 8, 16) or a pixel size. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int size, int rgb) {
		text(g, s, x, y, 0, 0, rgb, px(size), 0);
	}

	/** One line of text in the default size; the 6th argument (0 or 16, MIDP TOP) and the outline are unused. */
	public static void drawString(Graphics g, String s, int x, int y, int rgb, int top, boolean outline,
			int outlineRgb, int style) {
		text(g, s, x, y, 0, 0, rgb, px(0), style);
	}

	/** Wrapped text box: wrapWidth in design units (x3.2 px), lineHeight in px, size as in the 7-arg form. */
	public static void drawString(Graphics g, String s, int x, int y, int wrapWidth, int lineHeight, int rgb,
			int size, boolean outline, int style) {
		text(g, s, x, y, wrapWidth * WRAP_NUM / WRAP_DEN, lineHeight, rgb, px(size), style);
	}

	/** Wrapped text box at an explicit pixel size; the last three arguments are unused. */
	public static void drawString(Graphics g, String s, int x, int y, int wrapWidth, int lineHeight, int rgb,
			int sizePx, int p9, int p10, int p11) {
		text(g, s, x, y, wrapWidth * WRAP_NUM / WRAP_DEN, lineHeight, rgb, sizePx, 0);
	}

	/** Wrapped bold text in the Graphics' current colour; p5 and mode are unused. */
	public static void drawMultiString(Graphics g, String s, int x, int y, int p5, int wrapWidth, int mode, int font) {
		text(g, s, x, y, wrapWidth * WRAP_NUM / WRAP_DEN, font + 8, g.getColor(), font, 1);
	}

	private static int px(int size) {
		return size == 0 ? 34 : size == 8 ? 24 : size == 16 ? 40 : size;
	}

	/**
	 * Draws s top-left at (x, y). With wrap > 0 lines break at '\n' and before a character that
	 * would pass wrap px, lineHeight apart. style: 1 bold, 2 italic (MIDP codes).
	 */
	private static void text(Graphics g, String s, int x, int y, int wrap, int lineHeight, int rgb, int size,
			int style) {
		if (s == null)
			return;
		Paint p = color(rgb, Paint.Style.FILL);
		p.setTextSize(size);
		p.setFakeBoldText((style & 1) != 0);
		p.setTextSkewX((style & 2) != 0 ? -0.25f : 0);
		float base = y - p.ascent();
		Canvas c = g.getCanvas();
		if (wrap <= 0) {
			c.drawText(s, x, base, p);
			return;
		}
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			boolean end = i == s.length() || s.charAt(i) == '\n';
			if (end || (i > start && p.measureText(s, start, i + 1) > wrap)) {
				c.drawText(s, start, i, x, base, p);
				base += lineHeight;
				start = end ? i + 1 : i;
			}
		}
	}

	private static Paint color(int rgb, Paint.Style style) {
		paint.setColor(0xff000000 | rgb);
		paint.setStyle(style);
		return paint;
	}

	private static void part(Canvas c, Bitmap img, int sx, int sy, int sw, int sh, int x, int y, int w, int h) {
		if (sw <= 0 || sh <= 0 || w <= 0 || h <= 0)
			return;
		src.set(sx, sy, sx + sw, sy + sh);
		dst.set(x, y, x + w, y + h);
		c.drawBitmap(img, src, dst, paint);
	}
}
