/*
 * Thin subclass of MainGame whose four methods pass straight through to the inherited run, draw,
 * keyDown and free.
 */
package android.qjsg.zj.game;

import android.qjsg.zj.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏扩展类
 */

public class GameExist extends MainGame {

	public GameExist(MainCanvas mc) {
		super(mc);
	}

	// 游戏内运行
	public void runExist() {
		run();
	}

	// 游戏内绘图
	public void drawExist(Graphics g) {
		draw(g);
	}

	// 游戏内键盘
	public void keyExist(int keyCode) {
		keyDown(keyCode);
	}

	// 游戏释放内存
	public void freeExist() {
		free();
	}

}
