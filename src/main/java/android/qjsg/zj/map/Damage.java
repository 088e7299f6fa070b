package android.qjsg.zj.map;

import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.utils.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * A floating number over a unit or camp: it rises for about a second, then reports isOver.
 */
public class Damage {
	/** Kinds: a heal (green +), damage taken by the own side (red -), damage dealt to the enemy (white -). */
	public static final int HEAL = 0, HURT = 1, HIT = 2;

	DCharacter owner;
	int x, y, value, kind, delay, life;
	boolean crit, miss;
	public boolean isOver;

	/**
	 * @param owner the unit or camp it belongs to
	 * @param x screen x of the text
	 * @param y screen y of the text
	 * @param value the amount shown
	 * @param kind HEAL, HURT or HIT
	 * @param delay frames before it shows
	 * @param crit a critical hit (shown larger, in yellow)
	 * @param miss a dodged attack (shows 闪避 instead of a number)
	 */
	public Damage(DCharacter owner, int x, int y, int value, int kind, int delay, boolean crit, boolean miss) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.value = value;
		this.kind = kind;
		this.delay = delay;
		this.crit = crit;
		this.miss = miss;
	}

	public void run() {
		if (delay > 0) {
			delay--;
			return;
		}
		y -= 3;
		if (++life >= 20)
			isOver = true;
	}

	public void drawValue(Graphics g) {
		if (delay > 0 || isOver)
			return;
		String s = miss ? "闪避" : (kind == HEAL ? "+" : "-") + value;
		int c = kind == HEAL ? 0x00ff00 : crit ? 0xffff00 : kind == HURT ? 0xff4040 : 0xffffff;
		Tools.drawString(g, crit ? "暴击" + s : s, x, y, 0, crit ? 0 : 24, c);
	}

	public void free() {
		owner = null;
		isOver = true;
	}
}
