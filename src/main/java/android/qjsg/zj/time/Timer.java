/*
 * Counts ticks as a cooldown: run adds one to time per call while running, and once time equals a
 * non-zero maxTime it stops and reports isCD. Limits are twenty ticks per unit of cdTime, so
 * start(1.2f) gives 24 ticks.
 */
package android.qjsg.zj.time;

public class Timer {

	public boolean isRun;// 是否运行
	public boolean isFree;
	public long time;
	public long maxTime;
	public boolean isCD = true;

	public Timer() {
	}

	public void start() {
		isRun = true;
	}

	public void start(float cdTime) {
		isRun = true;
		maxTime = (long) (10 * cdTime * 2);
		time = 0;
		isCD = false;
	}

	public void setMax(float cdTime) {
		maxTime = (long) (10 * cdTime * 2);
		isCD = true;
	}

	public void restart() {
		isRun = true;
		time = 0;
		isCD = false;
	}

	public boolean isCD() {
		return isCD;
	}

	public void run() {
		if (isRun) {
			time++;
			// With maxTime 0 the timer counts without end and isCD never turns true here.
			if (maxTime != 0) {
				if (time == maxTime) {
					isRun = false;
					isCD = true;
				}
			}
		}
	}

	public void reset() {
		isRun = false;
		time = 0;
	}

	public int getTime() {
		return (int) time;
	}

	public String getStrTime() {
		return formatTime(time);
	}

	/**
	 * Treats time as hundredths of a second: 6125 gives 00:01:01:25.
	 */
	public String formatTime(long t) {
		long ms = t;
		long s = ms / 100;
		long m = s / 60;
		long h = m / 60;

		String milliseconds = format(ms, 100);
		String seconds = format(s, 60);
		String minutes = format(m, 60);
		String hours = format(h, 100);

		return hours + ":" + minutes + ":" + seconds + ":"
				+ milliseconds;
	}

	public String format(long t, int num) {
		return t % num < 10 ? "0" + t % num : "" + t % num;
	}
}
