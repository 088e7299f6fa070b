/*
 * Builds the VIP status screen. The constructor decodes every bitmap once, draw only reads them
 * each frame, and free recycles them when the screen is left. The level badge is loaded only when
 * a level is set, so its field also serves as the has-VIP flag.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;

import javax.microedition.lcdui.Graphics;

/**
 * VIP: shows the VIP level of DataManagement.VIPLEVER[0] (-1 = none) with the badge the menu
 * uses; back returns to the menu.
 */
public class Vip {
	MainCanvas mc;
	GeneralBG gBg;
	/**
	 * img_vipLv stays null without a VIP level, and draw then shows the text instead of the badge.
	 */
	Bitmap img_vip, img_vipLv, img_button, img_return;

	public Vip(MainCanvas mc) {
		this.mc = mc;
		gBg = new GeneralBG();
		img_vip = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_72.png"));
		// Badges ui_13 .. ui_16 are VIP 0 .. 3, as on the menu.
		if (DataManagement.VIPLEVER[0] >= 0)
			img_vipLv = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_" + (13 + DataManagement.VIPLEVER[0]) + ".png"));
		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
	}

	public void draw(Graphics g) {
		gBg.draw(g, null);
		Tools.drawImage(g, img_vip, 500, 300, 0);
		if (img_vipLv != null)
			Tools.drawImage(g, img_vipLv, 500 + img_vip.getWidth() + 20, 290, 0);
		else
			Tools.drawString(g, "未开通", 500 + img_vip.getWidth() + 20, 300, 0, 0, 0xffffff);
		// The return button sits 100 px from the right edge and 15 px from the bottom, with its
		// label centred inside it.
		int x = Bit.SCREEN_WIDTH - img_button.getWidth() - 100, y = Bit.SCREEN_HEIGHT - img_button.getHeight() - 15;
		Tools.drawImage(g, img_button, x, y, 0);
		Tools.drawImage(g, img_return, x + (img_button.getWidth() - img_return.getWidth()) / 2,
				y + (img_button.getHeight() - img_return.getHeight()) / 2, 0);
	}

	/**
	 * Only back is handled. Setting needState asks the canvas to switch screens rather than
	 * switching here.
	 */
	public void keyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainCanvas.needState = MainCanvas.SCREEN_MENU;
			mc.sound.start(0, 0);
		}
	}

	/**
	 * Nothing on this screen animates.
	 */
	public void run() {
	}

	public void free() {
		gBg.free();
		// img_vipLv can be null, hence the check.
		Bitmap[] imgs = {img_vip, img_vipLv, img_button, img_return};
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null)
				imgs[i].recycle();
		}
		// No field keeps pointing at a recycled bitmap.
		img_vip = img_vipLv = img_button = img_return = null;
	}
}
