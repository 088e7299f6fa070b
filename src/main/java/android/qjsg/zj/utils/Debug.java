package android.qjsg.zj.utils;

/** Debug output; SHOW also turns on the FPS overlay and Council's trace lines. */
public class Debug {
	public static boolean SHOW = false;

	public static void pl(String msg) {
		System.out.println(msg);
	}

	public static void println(String msg) {
		System.out.println(msg);
	}
}
