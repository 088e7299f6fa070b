// Stand-in for the j2ab.android.music.Sound helper: one-shot sound effects on a SoundPool, loaded
// from the bundled assets/music/soundN.wav files.
package j2ab.android.music;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.ui.GameSet;

public class Sound {
	/** Effect ids that have a file: 0 click, 1 victory, 2 defeat, 9 accepted, 10 refused, 12 battle start. */
	private static final int[] IDS = {0, 1, 2, 9, 10, 12};
	@SuppressWarnings("deprecation")
	private final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	/** SoundPool sample per effect id; 0 = not loaded. */
	private final int[] samples = new int[13];

	public Sound() {
		for (int i = 0; i < IDS.length; i++) {
			try {
				AssetFileDescriptor fd = QJSGActivity.DEFAULT_ACTIVITY.getAssets().openFd("music/sound" + IDS[i] + ".wav");
				try {
					samples[IDS[i]] = pool.load(fd, 1);
				} finally {
					fd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Plays effect id once (loop is the extra repeat count, always 0); silent while sound is off. */
	public void start(int id, int loop) {
		if (GameSet.isSound && id >= 0 && id < samples.length && samples[id] != 0)
			pool.play(samples[id], 1f, 1f, 1, loop, 1f);
	}
}
