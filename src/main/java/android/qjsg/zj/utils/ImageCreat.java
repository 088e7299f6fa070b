package android.qjsg.zj.utils;

/** Image cache cleared on every screen switch. Nothing fills it, so there is nothing to clear. */
public class ImageCreat {
	public static void removeAllImage() {
	}
}
