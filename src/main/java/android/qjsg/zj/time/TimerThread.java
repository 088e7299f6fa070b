/*
 * Starts its own thread on construction, which calls TimerFactory.run while the static isTicking
 * flag is true. pauseThread and restartThread toggle that flag for every instance.
 */
package android.qjsg.zj.time;

public class TimerThread implements Runnable {

	public static boolean isTicking = true;

	public TimerFactory timerFactory;
	public boolean isRun;

	public TimerThread() {
		timerFactory = new TimerFactory();
		isRun = true;
		Thread t = new Thread(this);
		t.start();
	}

	public static void pauseThread() {
		isTicking = false;
	}

	public static void restartThread() {
		isTicking = true;
	}

	public void run() {
		long timeold = 0;
		while (isRun) {
			if (isTicking) {
				long timenow = System.currentTimeMillis();
				// Less than 50 ms since the last tick: sleep until 100 ms past it, e.g. last tick
				// 1000 and now 1020 sleeps 80 ms, then check again.
				if (timenow < 50 + timeold) {
					try {
						Thread.sleep(100 + timeold - timenow);
					} catch (InterruptedException e) {
					}
					continue;
				}
				timeold = timenow;
				timerFactory.run();
			}
		}
	}
}
