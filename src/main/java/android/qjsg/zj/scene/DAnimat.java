package android.qjsg.zj.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Animation data of one .role file, a UTF-8 text file:
 * <pre>
 * img /role/name_0.png           image 0, 1, ... in order
 * action                          starts action 0, 1, ... in order
 * frame img dx dy cx cy cw ch     image index, its top-left and the collision box, relative to the anchor
 * </pre>
 * Blank lines and lines starting with '#' are skipped.
 */
public class DAnimat {

	public Bitmap[] images;
	/** frames[action][frame] = {img, dx, dy, cx, cy, cw, ch}. */
	public int[][][] frames;
	/** Paints per frame. */
	public int hold = 1;

	private DAnimat() {
	}

	/** A copy sharing src's images and frames, holding each frame for n paints. */
	DAnimat(DAnimat src, int n) {
		images = src.images;
		frames = src.frames;
		hold = Math.max(1, n);
	}

	/** Reads a .role file; a missing file gives an animation with no action. */
	static DAnimat load(String path) {
		DAnimat a = new DAnimat();
		ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
		ArrayList<int[][]> acts = new ArrayList<int[][]>();
		ArrayList<int[]> cur = null;
		InputStream in = ResManager.openFileStream(path);
		if (in != null) {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = r.readLine()) != null) {
					String[] t = line.trim().split("\\s+");
					if (t[0].equals("img")) {
						imgs.add(BitmapFactory.decodeStream(ResManager.openFileStream(t[1])));
					} else if (t[0].equals("action")) {
						if (cur != null) {
							acts.add(cur.toArray(new int[cur.size()][]));
						}
						cur = new ArrayList<int[]>();
					} else if (t[0].equals("frame") && cur != null) {
						int[] f = new int[7];
						for (int i = 0; i < 7; i++) {
							f[i] = Integer.parseInt(t[i + 1]);
						}
						cur.add(f);
					}
				}
			} catch (IOException e) {
			}
		}
		if (cur != null) {
			acts.add(cur.toArray(new int[cur.size()][]));
		}
		a.images = imgs.toArray(new Bitmap[imgs.size()]);
		a.frames = acts.toArray(new int[acts.size()][][]);
		return a;
	}
}
