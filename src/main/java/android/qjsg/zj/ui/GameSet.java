/*
 * Runs a settings screen with music and sound switches and a return button. init loads the bitmaps
 * and a ViewEffectGroup, paint draws them each frame, run advances the bobbing animation and the
 * effect spawns, and noDraw releases everything. init must therefore come before paint or input
 * handling, and again after noDraw. Key and touch input both flip the music player and the shared
 * static isMusic and isSound flags, and both leave the screen by writing 0 to
 * MainCanvas.needState.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class GameSet {

	public Bitmap waikuang, neikuang; // 背景大框、内框

	public Bitmap img_switchOn; // 音乐打开（关闭） 的背景
	private Bitmap img_switchOff;
	public Bitmap img_on, img_off; // 音乐打开（关闭） 的标记
	public Bitmap img_music, img_sound;
	public Bitmap img_button, img_buttonTxt1;
	public Bitmap img_jiantouL;
	public Bitmap img_title;
	/**
	 * Row selected by key input: 0 is music and 1 is sound. paint puts the arrow at y = index*145
	 * + 250, that is 250 or 395, beside the rows drawn at 255 and 400.
	 */
	public int index;

	private float touchX, touchY;

	/**
	 * Static, so the switch states outlive any single GameSet and are kept across init and noDraw.
	 */
	public static boolean isMusic = true; // 音乐打开
	public static boolean isSound = true; // 声音打开
	/**
	 * loop is the animation offset that swings between -1 and 11, stage is its direction (0
	 * rising, 1 falling), and set_loop is the frame counter for effect spawns.
	 */
	private int loop, stage, set_loop;
    public ViewEffectGroup viewEffectGroup; 
    MainCanvas mc;
    public GameSet(MainCanvas mc){
    	this.mc = mc;
    }
	public void init() {
		waikuang = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f1.png")); // 大框
		neikuang = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_61.png")); // 内框
		img_title = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f5.png"));

		img_on = BitmapFactory.decodeStream(ResManager.openFileStream("/common/main_ui_item12.png"));
		img_off = BitmapFactory.decodeStream(ResManager.openFileStream("/common/main_ui_item13.png"));
		img_switchOn = BitmapFactory.decodeStream(ResManager.openFileStream("/common/g_3.png"));
		img_switchOff = BitmapFactory.decodeStream(ResManager.openFileStream("/common/g_2.png"));

		img_music = BitmapFactory.decodeStream(ResManager.openFileStream("/common/main_ui_word15.png"));
		img_sound = BitmapFactory.decodeStream(ResManager.openFileStream("/common/main_ui_word16.png"));

		img_jiantouL = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));

		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_buttonTxt1 = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		viewEffectGroup = new ViewEffectGroup();
	}

	public void paint(Graphics g) {
		Tools.drawImage(g, waikuang, 0, 0, 0);
		viewEffectGroup.draw(g);
		// The title moves down as loop grows while the arrow moves left by the same amount, so
		// both follow the swing that run gives loop.
		Tools.drawImage(g, img_title, 20, loop+20, 0);
		Tools.drawSquares(g, neikuang, 600, 355, 320, 188);
		Tools.drawImage(g, img_button, 520, 520, 0);
		Tools.drawImage(g, img_buttonTxt1, (img_button.getWidth() - img_buttonTxt1.getWidth()) / 2 + 520, (img_button.getHeight() - img_buttonTxt1.getHeight()) / 2 + 520, 0);

		Tools.drawImage(g, img_music, 410, 255, 0);
		Tools.drawImage(g, img_sound, 410, 400, 0);

		// Each switch draws its on or off base with the matching mark inset 3 pixels from the
		// base's corner.
		if (isMusic) {
			Tools.drawImage(g, img_switchOn, 640, 260, 0);
			Tools.drawImage(g, img_on, 643, 263, 0);
		}
		else {
			Tools.drawImage(g, img_switchOff, 640, 260, 0);
			Tools.drawImage(g, img_off, 643, 263, 0);
		}

		if (isSound) {
			Tools.drawImage(g, img_switchOn, 640, 400, 0);
			Tools.drawImage(g, img_on, 643, 403, 0);
		}
		else {
			Tools.drawImage(g, img_switchOff, 640, 400, 0);
			Tools.drawImage(g, img_off, 643, 403, 0);
		}

		Tools.drawImage(g, img_jiantouL, 730-loop, index * 145 + 250, 0);
	}

	/**
	 * Recycles and nulls each bitmap, then frees the effect group. viewEffectGroup itself is kept,
	 * so init must run again before paint, which would otherwise draw null images.
	 */
	public void noDraw() {
		if(waikuang!=null){
			waikuang.recycle();
			waikuang=null;
		}
		if(neikuang!=null){
			neikuang.recycle();
			neikuang=null;
		}
		if(img_jiantouL!=null){
			img_jiantouL.recycle();
			img_jiantouL=null;
		}
		if(img_title!=null){
			img_title.recycle();
			img_title=null;
		}
		if(img_on!=null){
			img_on.recycle();
			img_on=null;
		}
		if(img_off!=null){
			img_off.recycle();
			img_off=null;
		}
		if(img_switchOn!=null){
			img_switchOn.recycle();
			img_switchOn=null;
		}
		if(img_music!=null){
			img_music.recycle();
			img_music=null;
		}
		if(img_sound!=null){
			img_sound.recycle();
			img_sound=null;
		}
		if(img_switchOff!=null){
			img_switchOff.recycle();
			img_switchOff=null;
		}
		if(img_button!=null){
			img_button.recycle();
			img_button=null;
		}
		if(img_buttonTxt1!=null){
			img_buttonTxt1.recycle();
			img_buttonTxt1=null;
		}
		viewEffectGroup.free();
	}
	
	/**
	 * Up and down set index directly, without wraparound. Confirm toggles the row chosen by index.
	 * For music the new state depends on whether the player is playing, not on isMusic, and
	 * nothing changes when mc.music is null. Back writes 0 to MainCanvas.needState.
	 */
	public void setKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			MainCanvas.needState = 0;
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER: // 确定
			if (index == 0) {
				if (mc.music != null) {
					if (!mc.music.player.isPlaying()) {
						mc.music.player.start();
						GameSet.isMusic = true;
						mc.sound.start(0, 0);
					}
					else {
						mc.music.player.pause();
						GameSet.isMusic = false;
						mc.sound.start(0, 0);
					}
				}
			}
			else if (index == 1) {
				if (GameSet.isSound) {
					GameSet.isSound = false;
					mc.sound.start(0, 0);
				}
				else {
					GameSet.isSound = true;
					mc.sound.start(0, 0);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: // 上
			index = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: // 下
			index = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Raw coordinates are divided by QJSGActivity.sx and sy so they can be compared with the fixed
	 * positions paint uses. Touches never change index.
	 */
	public void setTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			touchX = event.getX() / QJSGActivity.sx;
			touchY = event.getY() / QJSGActivity.sy;
			// The hit box is img_switchOn's size, and only a finger lift acts.
			if (touchX > 640 && touchX < 640 + img_switchOn.getWidth() && touchY > 260 && touchY < 260 + img_switchOn.getHeight()) {
				// Same toggle as the confirm key on the music row, including doing nothing when
				// mc.music is null.
				if (mc.music != null) {
					if (!mc.music.player.isPlaying()) {
						mc.music.player.start();
						GameSet.isMusic = true;
						mc.sound.start(0, 0);
					}
					else {
						mc.music.player.pause();
						GameSet.isMusic = false;
						mc.sound.start(0, 0);
					}
				}
			}
			else if (touchX > 640 && touchX < 640 + img_switchOn.getWidth() && touchY > 400 && touchY < 400 + img_switchOn.getHeight()) {
				if (GameSet.isSound) {
					GameSet.isSound = false;
					mc.sound.start(0, 0);
				}
				else {
					GameSet.isSound = true;
					mc.sound.start(0, 0);
				}
			}
			else if (touchX > 520 && touchX < 520 + img_button.getWidth() && touchY > 520 && touchY < 520 + img_button.getHeight()) {
				// This hit box matches where paint draws img_button, at 520,520, and leaves the
				// screen the same way the back key does.
				MainCanvas.needState = 0;
				mc.sound.start(0, 0);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		}
	}

	/**
	 * Called once per frame. set_loop spawns an effect at each multiple of 10 and resets to 1 once
	 * it passes 10: spawns happen at 10 and at 20, then the counter resets, then 2 through 10
	 * takes nine frames. The gaps are therefore 10 and 10, then alternate between 9 and 10.
	 */
	public void run() {
		//弹光
		set_loop++;
		if (set_loop % 10 == 0) {
			viewEffectGroup.addXx();
			if (set_loop > 10) {
				set_loop = 1;
			}
		}
		viewEffectGroup.run();
		// loop rises by one until it passes 10, then falls until it drops below 0: starting from 0
		// it reaches 11, turns, and bottoms out at -1 before rising again.
		switch (stage) {
		case 0:
			loop += 1;
			if (loop > 10)// 移动十次反向移动
				stage = 1;
			break;
		case 1:
			loop -= 1;
			if (loop < 0) {
				stage = 0;
			}
			break;
		default:
			break;
		}
	}
}
