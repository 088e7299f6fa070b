/*
 * Keeps a static list of Timers and advances each one per run call, dropping any whose isFree is
 * set. Constructing a factory replaces the list, so timers added earlier are lost.
 */
package android.qjsg.zj.time;

import java.util.Vector;

public class TimerFactory {
	public static Vector vector;

	public TimerFactory() {
		vector = new Vector();
	}

	public static void addCollDown(Timer timer) {
		vector.addElement(timer);
	}

	public static Timer createTimer() {
		Timer timer = new Timer();
		addCollDown(timer);
		return timer;
	}

	public Timer getTimer(int id) {
		return (Timer) vector.elementAt(id);
	}

	public void run() {
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				getTimer(i).run();
				// Stepping i back keeps the element that slid into slot i from being skipped.
				if (getTimer(i).isFree) {
					vector.removeElementAt(i);
					i--;
				}
			}
		}
	}

	public void removeAll() {
		if (!vector.isEmpty())
			vector.removeAllElements();
	}
}
