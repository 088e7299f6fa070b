package android.qjsg.zj.character;

import android.qjsg.zj.map.Food;
import android.qjsg.zj.scene.DCharacter;

/**
 * Battle state shared by Hero and Soldier: side, counter index, timed statuses (frames, 20 a
 * second), attack timing and the sprite. The stats themselves live in HeroData / SoldierData.
 */
public abstract class Fighter {
	/** Status slots of st, each a frame countdown. */
	public static final int STUN = 0, FROZEN = 1, ATK_DOWN = 2, RAGE = 3, SLOW = 4, GUARD = 5, INVINCIBLE = 6,
			STUN_BACK = 7, BERSERK = 8, SWIFT = 9, SHIELD = 10, REFLECT = 11, BURN = 12, POISON = 13;
	public final int[] st = new int[14];
	/** Damage per DOT tick, the tick period in frames, and who gets the kill. */
	public int burnDmg, poisonDmg, dotTick = 20;
	public Fighter dotFrom;

	public DCharacter character;
	/** 0 own side, 1 enemy. */
	public int horde;
	/** Counter index: 0 步 infantry, 1 枪 spear, 2 骑 cavalry, 3 弓 archer, 4 谋 (outside the cycle). */
	public int kind;
	public int y, speed, aspd, atkCD;
	/** Set once on death; deadTime counts the frames since. */
	public boolean down;
	public int deadTime;

	public abstract int hp();

	public abstract void setHp(int hp);

	public abstract int maxHp();

	public abstract int baseAtk();

	public abstract int dodge();

	public abstract int cri();

	public abstract int range();

	public abstract int x();

	public abstract void setX(int x);

	/** Mirrors the stun and freeze countdowns into the data the HUD reads. */
	abstract void showHeld(int stun, int frozen);

	public boolean dead() {
		return down || hp() <= 0;
	}

	public boolean held() {
		return st[STUN] > 0 || st[FROZEN] > 0;
	}

	/** Attack with the skill modifiers and, for own soldiers, the encourage (金鼓) rate. */
	public int atk() {
		int a = baseAtk();
		if (st[ATK_DOWN] > 0)
			a = a * 70 / 100;
		if (st[RAGE] > 0)
			a *= 2;
		if (st[BERSERK] > 0)
			a *= 4;
		if (horde == 0 && this instanceof Soldier)
			a *= Food.encRate;
		return a;
	}

	/** Frames between two attacks. */
	public int interval() {
		if (st[SWIFT] > 0)
			return 10;
		int i = aspd;
		if (st[RAGE] > 0)
			i /= 2;
		if (st[SLOW] > 0 || st[BERSERK] > 0)
			i *= 2;
		return Math.max(i, 4);
	}

	/** One frame of statuses and attack cooldown; returns the DOT damage due in this frame. */
	public int tick() {
		int d = 0;
		if (st[BURN] > 0 && st[BURN] % dotTick == 0)
			d += burnDmg;
		if (st[POISON] > 0 && st[POISON] % dotTick == 0)
			d += poisonDmg;
		for (int i = 0; i < st.length; i++)
			if (st[i] > 0)
				st[i]--;
		if (atkCD > 0)
			atkCD--;
		showHeld(st[STUN], st[FROZEN]);
		return d;
	}

	/** Stuns or freezes for at least n frames. */
	public void hold(int slot, int n) {
		st[slot] = Math.max(st[slot], n);
		showHeld(st[STUN], st[FROZEN]);
	}

	public void clearStatus() {
		for (int i = 0; i < st.length; i++)
			st[i] = 0;
		showHeld(0, 0);
	}

	public int getColX() {
		return character.getColX();
	}

	public int getColY() {
		return character.getColY();
	}

	public int getColW() {
		return character.getColW();
	}
}
