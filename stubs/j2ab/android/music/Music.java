// Stand-in for the j2ab.android.music.Music helper: background music on one Android MediaPlayer,
// playing the bundled tracks assets/music/music0.wav and music1.wav.
package j2ab.android.music;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.ui.GameSet;

public class Music {
	/** Never null; start() is always legal: it plays the loaded track, or does nothing if none loaded. */
	public MediaPlayer player = new MediaPlayer() {
		@Override
		public void start() {
			if (loaded)
				super.start();
		}
	};
	private int track = -1;
	private boolean loaded;

	public Music() {
		load(0);
	}

	/** Plays a track (0 = town and menus, 1 = level select); with music off it is only prepared. */
	public synchronized void music_start(int track, boolean loop) {
		try {
			if (track != this.track)
				load(track);
			player.setLooping(loop);
			if (GameSet.isMusic && !player.isPlaying())
				player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Pauses and rewinds instead of MediaPlayer.stop(), so a later start() stays legal. */
	public synchronized void music_stop() {
		if (!loaded)
			return;
		try {
			if (player.isPlaying())
				player.pause();
			player.seekTo(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void load(int track) {
		this.track = track;
		loaded = false;
		try {
			player.reset();
			AssetFileDescriptor fd = QJSGActivity.DEFAULT_ACTIVITY.getAssets().openFd("music/music" + track + ".wav");
			try {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
			player.prepare();
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
