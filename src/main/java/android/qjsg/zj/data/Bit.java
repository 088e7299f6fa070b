package android.qjsg.zj.data;

/** Screen size of the logical drawing space and global state flags. */
public class Bit {
	public static final int SCREEN_WIDTH = 1280;
	public static final int SCREEN_HEIGHT = 720;
	/** Busy (loading or paying): the loading view shows and keys and touches are dropped. */
	public static boolean NETING;
	/** Set when a network request fails. */
	public static boolean NETERROR;
	/** Shown by the debug overlay only; nothing measures it. */
	public static int FPS;
}
