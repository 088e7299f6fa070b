package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

/**
 * 出战武将选择: picks which owned hero (a SAVEHERODATA row with a hero id) fights the level
 * chosen on the level select. The owned heroes fill a 4-column grid in row order; confirming
 * stores the row in DataManagement.selectHeroID and starts the battle, back returns to the
 * level select.
 */
public class SelectRole {
	static final int COLS = 4, X0 = 60, Y0 = 105, CW = 290, CH = 125, BOX_W = 280, BOX_H = 119;
	static final int OK_X = 80, OK_Y = 650, BACK_X = 960, BACK_Y = 650;
	MainCanvas mc;
	GeneralBG gBg;
	/** SAVEHERODATA row of each grid cell, and the cell's name and quality colour */
	int[] rows;
	String[] names;
	int[] colors;
	Bitmap[] img_role, img_kuang, img_border;
	Bitmap img_title, img_ptKuang, img_star, img_num, img_ji, img_button, img_ok, img_return;
	/** selected cell */
	int index;
	boolean isBlink;
	long blinkTime;
	int touchX, touchY;

	public SelectRole(MainCanvas mc) {
		this.mc = mc;
		gBg = new GeneralBG();
		int n = 0;
		for (int i = 0; i < DataManagement.SAVEHERODATA.length; i++) {
			if (DataManagement.SAVEHERODATA[i][0] != -1)
				n++;
		}
		rows = new int[n];
		names = new String[n];
		colors = new int[n];
		img_role = new Bitmap[n];
		n = 0;
		for (int i = 0; i < DataManagement.SAVEHERODATA.length; i++) {
			int id = DataManagement.SAVEHERODATA[i][0];
			if (id == -1)
				continue;
			// Keeps the hero picked last time selected when it is still owned.
			if (i == DataManagement.selectHeroID)
				index = n;
			HeroData hd = new HeroData();
			hd.setStarLevel(DataManagement.SAVEHERODATA[i][1]);
			hd.setQualityByStarLevel(hd.starLevel);
			rows[n] = i;
			names[n] = ((HeroData) DataManagement.heroData.elementAt(id - 1)).getName();
			colors[n] = hd.quality;
			// Portraits are y_01 .. y_028: "y_0" + hero id.
			img_role[n] = load("/head/y_0" + id + ".png");
			n++;
		}
		// Frames by star level 1..5 (white, green, blue, purple, gold), as in the hero camp.
		String[] kuang = {"ui_44", "ui_43", "ui_45", "ui_46", "ui_48"};
		img_kuang = new Bitmap[kuang.length];
		for (int i = 0; i < kuang.length; i++)
			img_kuang[i] = load("/head/" + kuang[i] + ".png");
		// ui_60 normal cell frame, ui_61 the blinking frame of the selected cell.
		img_border = new Bitmap[]{load("/common/ui_60.png"), load("/common/ui_61.png")};
		img_title = load("/title/b_16.png");
		img_ptKuang = load("/head/ui_49.png");
		img_star = load("/common/ui_21.png");
		img_num = load("/common/m6.png");
		img_ji = load("/common/zi_13.png");
		img_button = load("/common/ui_39.png");
		img_ok = load("/common/zi_15.png");
		img_return = load("/common/zi_14.png");
		reSetBlink();
	}

	private static Bitmap load(String path) {
		return BitmapFactory.decodeStream(ResManager.openFileStream(path));
	}

	public void draw(Graphics g) {
		gBg.draw(g, img_title);
		for (int i = 0; i < rows.length; i++)
			drawCell(g, i, X0 + i % COLS * CW, Y0 + i / COLS * CH);
		drawButton(g, img_ok, OK_X, OK_Y);
		drawButton(g, img_return, BACK_X, BACK_Y);
		Tools.drawString(g, "请选择出战武将", 640 - 7 * 12, 665, 0, 24, 0xffffff);
	}

	/** One cell: frame, portrait in its star frame, then name (quality colour), level and stars. */
	private void drawCell(Graphics g, int i, int x, int y) {
		int row = rows[i];
		Tools.drawSquares(g, img_border[i == index && isBlink ? 1 : 0], BOX_W, BOX_H, x, y);
		Tools.drawImage(g, img_ptKuang, x + 4, y + 4, 0);
		Tools.drawImage(g, img_kuang[DataManagement.SAVEHERODATA[row][1] - 1], x + 4, y + 4, 0);
		// Centred in the frame and bottom-aligned 3 px above its lower edge.
		Tools.drawImage(g, img_role[i], x + 4 + (img_ptKuang.getWidth() - img_role[i].getWidth()) / 2,
				y + 4 + img_ptKuang.getHeight() - img_role[i].getHeight() - 3, 0);
		int tx = x + 125;
		Tools.drawString(g, names[i], tx, y + 10, 0, 24, colors[i]);
		String lv = DataManagement.SAVEHERODATA[row][2] + "";
		Tools.drawNumber(g, lv, img_num, "0123456789", tx, y + 45, 0, 0);
		Tools.drawImage(g, img_ji, tx + lv.length() * (img_num.getWidth() / 10) + 5, y + 45, 0);
		int step = Math.min(img_star.getWidth() + 2, 30);
		for (int s = 0; s < DataManagement.SAVEHERODATA[row][1]; s++)
			Tools.drawImage(g, img_star, tx + s * step, y + 80, 0);
	}

	private void drawButton(Graphics g, Bitmap label, int x, int y) {
		Tools.drawImage(g, img_button, x, y, 0);
		Tools.drawImage(g, label, x + (img_button.getWidth() - label.getWidth()) / 2,
				y + (img_button.getHeight() - label.getHeight()) / 2, 0);
	}

	/**
	 * Left/right step one cell (wrapping), up/down one grid row, OK fights with the selected
	 * hero, back returns to the level select.
	 */
	public void keyDown(int keyCode) {
		int n = rows.length;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (n > 0)
					select((index + n - 1) % n);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (n > 0)
					select((index + 1) % n);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (index >= COLS)
					select(index - COLS);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (index + COLS < n)
					select(index + COLS);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				confirm();
				break;
			case KeyEvent.KEYCODE_BACK:
				back();
				break;
		}
	}

	/** Pressing or dragging over a hero selects it; releasing over OK or back acts. */
	public void touchEvent(MotionEvent event) {
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < rows.length; i++) {
				int x = X0 + i % COLS * CW, y = Y0 + i / COLS * CH;
				if (i != index && in(x, y, BOX_W, BOX_H))
					select(i);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (in(OK_X, OK_Y, img_button.getWidth(), img_button.getHeight()))
				confirm();
			else if (in(BACK_X, BACK_Y, img_button.getWidth(), img_button.getHeight()))
				back();
		}
	}

	private boolean in(int x, int y, int w, int h) {
		return touchX > x && touchX < x + w && touchY > y && touchY < y + h;
	}

	private void select(int i) {
		index = i;
		reSetBlink();
		mc.sound.start(0, 0);
	}

	private void confirm() {
		if (rows.length == 0)
			return;
		DataManagement.selectHeroID = rows[index];
		MainCanvas.needState = 1;
		mc.sound.start(0, 0);
	}

	private void back() {
		MainCanvas.needState = 8;
		mc.sound.start(0, 0);
	}

	private void reSetBlink() {
		isBlink = true;
		blinkTime = System.currentTimeMillis();
	}

	public void run() {
		// The selected cell's frame flips every 500 ms.
		if (System.currentTimeMillis() - blinkTime > 500) {
			blinkTime = System.currentTimeMillis();
			isBlink = !isBlink;
		}
	}

	public void free() {
		gBg.free();
		recycle(img_role);
		recycle(img_kuang);
		recycle(img_border);
		recycle(new Bitmap[]{img_title, img_ptKuang, img_star, img_num, img_ji, img_button, img_ok, img_return});
		img_role = img_kuang = img_border = null;
		img_title = img_ptKuang = img_star = img_num = img_ji = img_button = img_ok = img_return = null;
		ImageCreat.removeAllImage();
	}

	private static void recycle(Bitmap[] imgs) {
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null)
				imgs[i].recycle();
		}
	}
}
