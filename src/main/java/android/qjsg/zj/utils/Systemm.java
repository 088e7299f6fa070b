/*
 * Writes each message as one line to standard output.
 */
package android.qjsg.zj.utils;

/** Lifecycle logging. */
public class Systemm {
	public static void print(String msg) {
		System.out.println(msg);
	}
}
