package android.qjsg.zj.scene;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Opens the bundled assets and keeps the animations read from .role files.
 */
public class ResManager {

	/** Parsed animations by .role path; cleared by removeAll between screens. */
	private static final HashMap<String, DAnimat> anims = new HashMap<String, DAnimat>();

	/**
	 * Opens the asset at "/dir/name" (class-path resource "/assets/dir/name"), fully read into
	 * memory so callers need not close it. A missing or unreadable file gives null.
	 */
	public static InputStream openFileStream(String path) {
		InputStream in = ResManager.class.getResourceAsStream("/assets" + path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Animation of the .role file at path; n is how many paints each frame stays on screen.
	 * The parsed file is kept, so characters made from the same path share its images.
	 */
	public static DAnimat getDAnimat(String path, int n) {
		DAnimat a;
		synchronized (anims) {
			a = anims.get(path);
			if (a == null) {
				a = DAnimat.load(path);
				anims.put(path, a);
			}
		}
		return new DAnimat(a, n);
	}

	/** Forgets every kept animation (the images are left to the characters still holding them). */
	public static void removeAll() {
		synchronized (anims) {
			anims.clear();
		}
	}
}
