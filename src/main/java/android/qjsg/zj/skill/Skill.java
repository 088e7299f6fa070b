package android.qjsg.zj.skill;

import android.graphics.BitmapFactory;
import android.qjsg.zj.character.AI;
import android.qjsg.zj.character.Fighter;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.character.Soldier;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A general's skill, own or enemy: the cut-in (the portrait slides in with the skill's name on a
 * black screen, while every other unit stands still), then the effect of hero id 1..28 as the hero
 * camp describes it, then the field returns. Durations come from hd.skillDurationCD (seconds) and
 * DOT ticks from hd.skillDotCD. A finished skill (state -1) does nothing.
 */
public class Skill extends SkillFather {
	static final String[] NAME = { "仁德", "旋风斩", "破胆怒吼", "百步穿杨", "七星", "挫志战旗", "挑衅", "火凤燎原", "冲锋", "乱舞",
			"雷击", "暴虐", "决斗", "方天画戟", "突袭", "未卜先知", "放逐", "无敌", "巧变", "先抑后扬", "致命投掷", "蛊惑", "超强力量", "秘术",
			"死亡一指", "恶毒", "制衡", "冰阵" };
	/** Frames the effect shows before the field returns. */
	static final int CAST_TIME = 20;

	MainGame mg;
	Hero hero;
	int id, dir, castTime, color;
	/** Units the effect touched, marked while it shows. */
	Vector hits = new Vector();

	public Skill(MainGame mg, Hero caster) {
		this.mg = mg;
		hero = caster;
		id = caster.hd.getId();
		dir = caster.horde == 0 ? 1 : -1;
		head = BitmapFactory.decodeStream(ResManager.openFileStream("/head/y_0" + id + ".png"));
		state = START;
		// The portrait slides in from just off the left edge; shout() slides it out the same way.
		headX = head != null ? -head.getWidth() : 0;
		isRun = true;
	}

	/** Runs every frame: it ticks the cut-in's own timers, which the frozen factory does not. */
	public void run() {
		if (state < 0)
			return;
		t_gd.run();
		t_word.run();
		switch (state) {
		case START:
			changeState();
			break;
		case SHOUT:
			if (head != null)
				shout();
			else
				shout1();
			break;
		case CAST:
			if (castTime++ == 0 && !hero.dead())
				cast();
			if (castTime >= CAST_TIME)
				changeState();
			break;
		case END:
			changeState();
			break;
		default:
			isRun = false;
			changeState();
			if (head != null)
				head.recycle();
			head = null;
			hits.removeAllElements();
		}
	}

	public void draw(Graphics g) {
		if (state == SHOUT) {
			Tools.fillRect(g, 0, headY + 20, Bit.SCREEN_WIDTH, 200, 0x3a0c0c);
			if (head != null)
				Tools.drawImage(g, head, headX, headY + 120 - head.getHeight() / 2, 0);
			else
				Tools.fillRect(g, headX, headY + 70, 100, 100, hero.hd.quality);
			if (isShowWord) {
				Tools.drawString(g, hero.hd.getName(), 520, headY + 50, 0xffffff, 0, false, 0, 0);
				Tools.drawString(g, id >= 1 && id <= NAME.length ? NAME[id - 1] : "", 520, headY + 120, 0xffed02, 0,
						false, 0, 1);
			}
		} else if (state == CAST || state == END) {
			g.setColor(color);
			for (int i = 0; i < hits.size(); i++) {
				Fighter f = (Fighter) hits.elementAt(i);
				int r = 40 + castTime * 3;
				g.fillArc(f.x() + Hero.offX - r, f.y - 70 - r, 2 * r, 2 * r, 0, 360);
			}
			Tools.drawString(g, id >= 1 && id <= NAME.length ? NAME[id - 1] : "", 580, 140, 0xffed02, 0, false, 0, 1);
		}
	}

	/** Living foes within range of the caster (both sides of him), from SkillFather's scans. */
	Vector foes(int range) {
		return hero.horde == 0 ? getAllEnemyInRange(hero, range) : getAllEnemyInRange1(hero, range);
	}

	/** Foes within range in front of the caster, nearest first. */
	Vector front(int range) {
		Vector v = foes(range), r = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Fighter f = (Fighter) v.elementAt(i);
			if ((f.x() - hero.x()) * dir >= -40) {
				int j = 0;
				while (j < r.size() && Math.abs(((Fighter) r.elementAt(j)).x() - hero.x()) <= Math.abs(f.x() - hero.x()))
					j++;
				r.insertElementAt(f, j);
			}
		}
		return r;
	}

	/** The nearest foe within range, general or soldier. */
	Fighter nearest(int range) {
		Fighter f = GameUI.nearestFoe(hero);
		return f != null && Math.abs(f.x() - hero.x()) <= range ? f : null;
	}

	/** Foes within r of c (c included). */
	Vector around(Fighter c, int r) {
		Vector v = foes(5000), o = new Vector();
		for (int i = 0; i < v.size(); i++)
			if (Math.abs(((Fighter) v.elementAt(i)).x() - c.x()) <= r)
				o.addElement(v.elementAt(i));
		return o;
	}

	/** Strikes every unit of v for pct percent of the caster's attack. */
	Vector strike(Vector v, int pct) {
		for (int i = 0; i < v.size(); i++)
			strike((Fighter) v.elementAt(i), pct);
		return v;
	}

	void strike(Fighter f, int pct) {
		GameUI.hit(hero, f, pct, true);
		mark(f);
	}

	void mark(Fighter f) {
		if (!hits.contains(f))
			hits.addElement(f);
	}

	void hold(Vector v, int slot, int frames) {
		for (int i = 0; i < v.size(); i++)
			((Fighter) v.elementAt(i)).hold(slot, frames);
	}

	/** The effect, by hero id (WuJiangYing.str_skillMsg). */
	void cast() {
		int dur = Math.max(1, hero.hd.skillDurationCD) * 20;
		int tick = Math.max(1, hero.hd.skillDotCD) * 20;
		Fighter t;
		Vector v;
		color = 0xff8000;
		switch (id) {
		case 1: // 仁德: heals himself 4x his attack
			color = 0x40ff40;
			GameUI.heal(hero, hero.atk() * 4);
			mark(hero);
			break;
		case 2: // 旋风斩
		case 14: // 方天画戟
		case 15: // 突袭
			strike(front(200), 300);
			break;
		case 3: // 破胆怒吼: 2.5x and a stun
			hold(strike(front(200), 250), Fighter.STUN, dur);
			break;
		case 4: // 百步穿杨: 3x on the first, 20% less for each one further
			v = front(400);
			for (int i = 0; i < v.size() && i < 5; i++)
				strike((Fighter) v.elementAt(i), 300 * (100 - 20 * i) / 100);
			break;
		case 5: // 七星: seven meteors, one foe each
			v = front(1280);
			for (int i = 0; i < v.size() && i < 7; i++)
				strike((Fighter) v.elementAt(i), 300);
			break;
		case 6: // 挫志战旗: every foe's attack -30%
			color = 0x8040ff;
			v = foes(5000);
			for (int i = 0; i < v.size(); i++) {
				((Fighter) v.elementAt(i)).st[Fighter.ATK_DOWN] = dur;
				mark((Fighter) v.elementAt(i));
			}
			break;
		case 7: // 挑衅: 2x and a stun
			hold(strike(front(200), 200), Fighter.STUN, dur);
			break;
		case 8: // 火凤燎原: 1x round the target and a burn of 1x a tick
			t = nearest(1280);
			if (t != null) {
				v = strike(around(t, 200), 100);
				for (int i = 0; i < v.size(); i++) {
					Fighter f = (Fighter) v.elementAt(i);
					f.st[Fighter.BURN] = dur;
					f.burnDmg = hero.atk();
					f.dotTick = tick;
					f.dotFrom = hero;
				}
			}
			break;
		case 9: // 冲锋: pushes the foes in front back 200 px, 3x
			v = front(200);
			for (int i = 0; i < v.size(); i++) {
				Fighter f = (Fighter) v.elementAt(i);
				f.setX(Math.max(100, Math.min(AI.initX + 1230, f.x() + dir * 200)));
			}
			strike(v, 300);
			break;
		case 10: // 乱舞: damage taken halved
			self(Fighter.GUARD, dur);
			break;
		case 11: // 雷击
		case 21: // 致命投掷
		case 25: // 死亡一指
			t = nearest(1280);
			if (t != null)
				strike(t, 500);
			break;
		case 12: // 暴虐: attack and attack speed +100%
			self(Fighter.RAGE, dur);
			break;
		case 13: // 决斗: dashes to the target, 2x and a stun
			t = nearest(1280);
			if (t != null) {
				hero.setX(Math.max(100, t.x() - dir * 60));
				strike(t, 200);
				t.hold(Fighter.STUN, dur);
			}
			break;
		case 16: // 未卜先知: 3x on the target, 1x within 100 px of it, all slowed
			t = nearest(1280);
			if (t != null) {
				v = around(t, 100);
				for (int i = 0; i < v.size(); i++) {
					Fighter f = (Fighter) v.elementAt(i);
					strike(f, f == t ? 300 : 100);
					f.st[Fighter.SLOW] = dur;
				}
			}
			break;
		case 17: // 放逐
			t = nearest(1280);
			if (t != null)
				strike(t, 300);
			break;
		case 18: // 无敌
			self(Fighter.INVINCIBLE, dur);
			break;
		case 19: // 巧变: whoever strikes him is stunned 2 s
			self(Fighter.STUN_BACK, dur);
			break;
		case 20: // 先抑后扬: attack speed -50%, attack +300%
			self(Fighter.BERSERK, dur);
			break;
		case 22: // 蛊惑: the nearest foe soldier fights for the caster
			color = 0xff60c0;
			Soldier s = getNearstSoldier(hero, 1280);
			if (s != null) {
				GameUI.charm(s);
				mark(s);
			}
			break;
		case 23: // 超强力量: one blow every 0.5 s
			self(Fighter.SWIFT, dur);
			break;
		case 24: // 秘术: damage taken -30%, turned into healing of his side
			self(Fighter.SHIELD, dur);
			break;
		case 26: // 恶毒: a poison of 0.5x a tick on those in front, not renewed on the poisoned
			color = 0x40c040;
			v = front(200);
			for (int i = 0; i < v.size(); i++) {
				Fighter f = (Fighter) v.elementAt(i);
				if (f.st[Fighter.POISON] == 0) {
					f.st[Fighter.POISON] = dur;
					f.poisonDmg = Math.max(1, hero.atk() / 2);
					f.dotTick = tick;
					f.dotFrom = hero;
				}
				mark(f);
			}
			break;
		case 27: // 制衡: reflects 50%
			self(Fighter.REFLECT, dur);
			break;
		case 28: // 冰阵: 2x within 150 px of the target, frozen
			color = 0x60c0ff;
			t = nearest(1280);
			if (t != null)
				hold(strike(around(t, 150), 200), Fighter.FROZEN, dur);
			break;
		}
	}

	void self(int slot, int frames) {
		color = 0xffd040;
		hero.st[slot] = frames;
		mark(hero);
	}
}
