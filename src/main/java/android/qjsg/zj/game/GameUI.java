package android.qjsg.zj.game;

import android.qjsg.zj.character.AI;
import android.qjsg.zj.character.Fighter;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.character.Soldier;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.StageData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.map.Damage;
import android.qjsg.zj.map.Food;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.skill.SkillFather;
import android.qjsg.zj.ui.DialogBox;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The battlefield. The own camp stands at the left (world x 0..205), the enemy camp at the right
 * (from enemyFront() to AI.initX + 1280); units live between world x 100 and AI.initX + 1280 and are
 * drawn at world x + Hero.offX. GameUI owns the Food HUD and the enemy spawner, moves and fights
 * every unit, and decides the end of the battle. Unit logic (frame counters, 20 a second) stands
 * still while a skill cut-in runs (SkillFather.isRun); Food, which runs the skills, does not.
 */
public class GameUI {
	public static Hero hero_own, hero_enemy;
	/** Soldier elements; dead ones stay a few frames for their death blink. */
	public static Vector vs_own_soldier = new Vector(), vs_enemy_soldier = new Vector();
	/** The camps' markers; null once a camp has fallen. */
	public static DCharacter base_own, base_enemy;
	public static int base_own_HP, base_own_HP_MAX, base_enemy_HP, base_enemy_HP_MAX;
	/** Set by the level select before the battle: the map (0..3) and, in the tower, the enemy general. */
	public static int mapType, enemyHeroID;
	/** Set while the map is released for the shop (freeMap2); the shop clears it and calls initMap. */
	public static boolean isFreeMap;
	public static DialogBox msg = new DialogBox();
	/** Damage and heal numbers over the units. */
	public static Vector popups = new Vector();
	/** The soldier a charm skill (蛊惑) turned; one at a time. */
	static Soldier charmed;

	public static final int OWN_FRONT = 205;
	/** 15 s of healing before an unrevived own general returns. */
	static final int CURE_TIME = 300;
	/** Enemy general by level for 普通/困难, and for 噩梦 (SelectLevel.str_wujiang1 as hero ids). */
	static final int[] HERO_BY_LEVEL = { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 23, 24, 25, 26, 28 };
	static final int[] HERO_NIGHTMARE = { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 25, 27, 22 };
	static final int[] SKY = { 0x86b6e0, 0x9fc4d6, 0xd8b47c, 0x2c2c48 };
	static final int[] GROUND = { 0x5f8a3c, 0x7c7548, 0xa07a48, 0x4a4058 };

	MainGame mainGame;
	Food food;
	AI ai;
	/** Hero [0] and soldier type [1..4] level and exp at the start, for the win screen. */
	public int[] tempLv = new int[5];
	public int[] tempExp = new int[5];
	/** -1, 0 or 1: the own general's walk, by LEFT/RIGHT or touch. */
	int moveDir;
	/** The own general's death has been reported; cureTime counts down to his return. */
	boolean heroDown;
	int cureTime;

	public GameUI(MainGame mainGame) {
		this.mainGame = mainGame;
	}

	public static int enemyFront() {
		return AI.initX + 1075;
	}

	/** Starts the battle afresh (the tutorial calls it twice); keeps mapType and the tower's enemyHeroID. */
	public void init() {
		release();
		Hero.offX = 0;
		isFreeMap = false;
		moveDir = 0;
		heroDown = false;
		cureTime = 0;
		SkillFather.isRun = false;
		SkillFather.isBlack = false;
		// A tower battle is dropped without free(); its encourage must not carry over.
		Food.encRate = 1;
		Food.dc_enc = null;
		DataManagement.killed_SoldierCount = 0;
		DataManagement.killed_HeroOwn = false;
		DataManagement.killed_HeroEnemy = false;
		DataManagement.isEnemyHeroAppear = false;
		DataManagement.isAttackOwnBase = false;
		DataManagement.isAttackEnemyBase = false;
		DataManagement.isGameOver = false;
		DataManagement.isGameWin = false;
		if (msg.isAlertMessage())
			msg.setAlertMessage(false);

		int row = DataManagement.selectHeroID;
		int[] save = DataManagement.SAVEHERODATA[row];
		tempLv[0] = save[2];
		tempExp[0] = save[3];
		for (int i = 1; i < 5; i++) {
			tempLv[i] = DataManagement.barLevel[i - 1][0];
			tempExp[i] = DataManagement.barLevel[i - 1][1];
		}

		int lv = Math.max(0, Math.min(15, DataManagement.LEVEL));
		if (MainCanvas.GAME_TYPE != 1)
			enemyHeroID = DataManagement.LEVEL_Difficulty == 2 ? HERO_NIGHTMARE[lv] : HERO_BY_LEVEL[lv];
		if (Hero.template(enemyHeroID) == null)
			enemyHeroID = (Math.abs(enemyHeroID - 1) % DataManagement.heroData.size()) + 1;

		base_own_HP_MAX = DataManagement.tsf_Barracks_HP + DataManagement.tsflevel[2]
				* DataManagement.tsf_Barracks_HP_LevelUp;
		base_own_HP = base_own_HP_MAX;
		base_enemy_HP_MAX = StageData.base_enemy_HP_MAX[lv];
		base_enemy_HP = base_enemy_HP_MAX;
		base_own = new DCharacter(ResManager.getDAnimat("/jiaozhan.role", 7));
		base_enemy = new DCharacter(ResManager.getDAnimat("/jiaozhan.role", 7));

		// The own general: save row selectHeroID, built like the hero camp shows him.
		hero_own = Hero.create(save[0] > 0 ? save[0] : 1, 0, 10, Math.max(save[2], 1), Math.max(save[1], 1),
				save[4] + save[7] + save[10], save[5] + save[8] + save[11], save[6] + save[9] + save[12], true, 250,
				545);
		hero_own.levelUp();
		if (MainCanvas.GAME_TYPE != 1 && DataManagement.LEVEL_Difficulty == 2)
			spawnEnemyHero();
		ai = new AI();
		food = new Food(mainGame, hero_own);
	}

	/** The enemy general enemyHeroID takes the field in front of his camp. */
	void spawnEnemyHero() {
		int d = difficulty();
		int f = StageData.heroDifficulty + (d >= 1 ? StageData.heroDifficultyAdd1 : 0)
				+ (d >= 2 ? StageData.heroDifficultyAdd2 : 0);
		int lv = MainCanvas.GAME_TYPE == 1 ? 1 + Math.max(0, DataManagement.WUJIN[0]) / 5
				: 1 + DataManagement.LEVEL / 2;
		hero_enemy = Hero.create(enemyHeroID, 1, f, lv, 1, 0, 0, 0, false, enemyFront(), 545);
		DataManagement.isEnemyHeroAppear = true;
	}

	/** 0..2; the tower fights at the hardest. */
	static int difficulty() {
		return MainCanvas.GAME_TYPE == 1 ? 2 : DataManagement.LEVEL_Difficulty;
	}

	public void run() {
		msg.blinkButton();
		if (food == null)
			return;
		food.run();
		for (int i = 0; i < popups.size(); i++) {
			Damage d = (Damage) popups.elementAt(i);
			d.run();
			if (d.isOver)
				popups.removeElementAt(i--);
		}
		if (SkillFather.isRun || MainGame.turnState != -88 || base_own_HP <= 0)
			return;
		ai.run();
		if (hero_enemy == null && (MainCanvas.GAME_TYPE == 1 ? DataManagement.killed_SoldierCount >= 30
				: DataManagement.LEVEL_Difficulty == 1
						&& DataManagement.killed_SoldierCount >= StageData.needToKilledSoldierCount[DataManagement.LEVEL]))
			spawnEnemyHero();

		step(hero_own);
		if (hero_enemy != null)
			step(hero_enemy);
		for (int i = 0; i < vs_own_soldier.size(); i++)
			step((Fighter) vs_own_soldier.elementAt(i));
		for (int i = 0; i < vs_enemy_soldier.size(); i++)
			step((Fighter) vs_enemy_soldier.elementAt(i));
		purge(vs_own_soldier);
		purge(vs_enemy_soldier);

		// The camera follows the own general, or goes home to the camp while he heals.
		int t = hero_own.down ? 0 : Math.max(-AI.initX, Math.min(0, 400 - hero_own.x()));
		Hero.offX += Math.max(-30, Math.min(30, t - Hero.offX));
		if (hero_own.down && cureTime > 0 && --cureTime == 0)
			reviveHero();
		checkEnd();
	}

	/** Drops the soldiers whose death blink is over. */
	static void purge(Vector v) {
		for (int i = 0; i < v.size(); i++)
			if (((Fighter) v.elementAt(i)).deadTime > 16)
				v.removeElementAt(i--);
	}

	/** One frame of one unit: statuses and DOTs, then attack a foe in reach, else a camp, else walk on. */
	void step(Fighter f) {
		if (f.down) {
			f.deadTime++;
			return;
		}
		int dot = f.tick();
		if (dot > 0)
			hurt(f, dot, f.dotFrom, false);
		if (f.down)
			return;
		Hero h = f instanceof Hero ? (Hero) f : null;
		if (h != null)
			h.hd.isAttacking = false;
		if (f.held()) {
			if (h != null)
				h.act(Hero.STAND);
			return;
		}
		int dir = f.horde == 0 ? 1 : -1;
		if (f == hero_own && moveDir != 0) {
			walk(f, moveDir);
			return;
		}
		Fighter t = nearestFoe(f);
		if (t != null && Math.abs(t.x() - f.x()) <= f.range()) {
			if (h != null) {
				h.hd.isAttacking = true;
				h.act(Hero.ATTACK);
			}
			if (f.atkCD == 0) {
				attack(f, t);
				f.atkCD = f.interval();
			}
		} else if (f.horde == 1 && base_own != null && f.x() - f.range() <= OWN_FRONT) {
			hitCamp(f, true);
		} else if (f.horde == 0 && base_enemy != null && campGoal() && f.x() + f.range() >= enemyFront()) {
			hitCamp(f, false);
		} else if (f == hero_own) {
			h.act(Hero.STAND);
		} else {
			walk(f, dir);
		}
	}

	/** Moves a unit inside the field; nobody walks through a standing camp. */
	static void walk(Fighter f, int dir) {
		int lo = f.horde == 1 && base_own != null ? OWN_FRONT + 20 : 100;
		int hi = f.horde == 0 && base_enemy != null ? enemyFront() - 20 : AI.initX + 1230;
		f.setX(Math.max(lo, Math.min(hi, f.x() + dir * f.speed)));
		if (f instanceof Hero)
			((Hero) f).act(Hero.WALK);
	}

	/** Only on 噩梦 (nightmare) is the enemy camp a target; elsewhere the soldiers halt before it. */
	static boolean campGoal() {
		return MainCanvas.GAME_TYPE != 1 && DataManagement.LEVEL_Difficulty == 2;
	}

	/** The nearest living foe of f, general or soldier. */
	public static Fighter nearestFoe(Fighter f) {
		Vector v = f.horde == 0 ? vs_enemy_soldier : vs_own_soldier;
		Hero h = f.horde == 0 ? hero_enemy : hero_own;
		Fighter best = null;
		int bd = Integer.MAX_VALUE;
		if (h != null && !h.dead()) {
			best = h;
			bd = Math.abs(h.x() - f.x());
		}
		for (int i = 0; i < v.size(); i++) {
			Fighter s = (Fighter) v.elementAt(i);
			if (!s.dead() && Math.abs(s.x() - f.x()) < bd) {
				best = s;
				bd = Math.abs(s.x() - f.x());
			}
		}
		return best;
	}

	/** A normal blow; an own spear soldier with the fourth Council row splashes 30% of the time. */
	static void attack(Fighter a, Fighter t) {
		hit(a, t, 100, false);
		if (a instanceof Soldier && a.horde == 0 && a.kind == 1 && DataManagement.COUNCIL_SKILL_Levels[1] > 3
				&& Maths.nextInt(100) < 30) {
			Vector v = a.horde == 0 ? vs_enemy_soldier : vs_own_soldier;
			for (int i = 0; i < v.size(); i++) {
				Fighter o = (Fighter) v.elementAt(i);
				if (o != t && !o.dead() && Math.abs(o.x() - t.x()) <= 60)
					hit(a, o, 100, false);
			}
		}
	}

	/** Damage bonus in percent of attacker kind a on defender kind d: 步>枪>骑>弓>步; 谋 is outside. */
	public static int restrain(int a, int d) {
		if (a > 3 || d > 3)
			return 100;
		if (d == (a + 1) % 4)
			return 100 + StageData.restrainAddValue;
		if (a == (d + 1) % 4)
			return 100 - StageData.restrainDecValue;
		return 100;
	}

	/**
	 * a strikes d for pct percent of its attack, with the counter bonus. A normal blow (skill false)
	 * may be dodged (an own cavalry with the fourth Council row also shrugs off 30% of archer hits)
	 * and may crit for double. Returns the damage done.
	 */
	public static int hit(Fighter a, Fighter d, int pct, boolean skill) {
		if (d.dead())
			return 0;
		if (!skill && (Maths.nextInt(100) < d.dodge() || d instanceof Soldier && d.horde == 0 && d.kind == 2
				&& a.kind == 3 && DataManagement.COUNCIL_SKILL_Levels[2] > 3 && Maths.nextInt(100) < 30)) {
			popup(d, 0, false, false, true);
			return 0;
		}
		int dmg = a.atk() * pct / 100 * restrain(a.kind, d.kind) / 100;
		boolean crit = !skill && Maths.nextInt(100) < a.cri();
		if (crit)
			dmg *= 2;
		return hurt(d, Math.max(1, dmg), a, crit);
	}

	/**
	 * d takes dmg from src (null for reflected or untraced damage), through its guards: invincible,
	 * halved, the 秘术 shield (-30%, the rest healing its side), reflect 50% and the stun on attackers.
	 */
	public static int hurt(Fighter d, int dmg, Fighter src, boolean crit) {
		if (d.dead())
			return 0;
		if (d.st[Fighter.INVINCIBLE] > 0)
			dmg = 0;
		if (d.st[Fighter.GUARD] > 0)
			dmg /= 2;
		if (d.st[Fighter.SHIELD] > 0) {
			dmg = dmg * 70 / 100;
			Fighter w = weakestAlly(d);
			if (w != null)
				heal(w, dmg);
		}
		d.setHp(d.hp() - dmg);
		popup(d, dmg, false, crit, false);
		if (src != null && src != d && !src.dead()) {
			if (d.st[Fighter.REFLECT] > 0 && dmg > 1)
				hurt(src, dmg / 2, null, false);
			if (d.st[Fighter.STUN_BACK] > 0)
				src.hold(Fighter.STUN, 40);
		}
		if (d.hp() <= 0)
			die(d, src);
		return dmg;
	}

	public static void heal(Fighter f, int v) {
		if (f.dead())
			return;
		int before = f.hp();
		f.setHp(f.hp() + v);
		popup(f, f.hp() - before, true, false, false);
	}

	/** The living ally of f (not f) with the lowest share of its hp. */
	static Fighter weakestAlly(Fighter f) {
		Vector v = f.horde == 0 ? vs_own_soldier : vs_enemy_soldier;
		Fighter best = f.horde == 0 ? hero_own : hero_enemy;
		if (best == f || best != null && best.dead())
			best = null;
		for (int i = 0; i < v.size(); i++) {
			Fighter s = (Fighter) v.elementAt(i);
			if (s != f && !s.dead()
					&& (best == null || (long) s.hp() * best.maxHp() < (long) best.hp() * s.maxHp()))
				best = s;
		}
		return best;
	}

	static void popup(Fighter d, int v, boolean heal, boolean crit, boolean miss) {
		int sx = d.x() + Hero.offX;
		if (sx > -100 && sx < 1380)
			popups.addElement(new Damage(d.character, sx - 20, d.y - 150 - Maths.nextInt(20), v,
					heal ? Damage.HEAL : d.horde == 0 ? Damage.HURT : Damage.HIT, 0, crit, miss));
	}

	/** Death and its rewards: an enemy soldier counts a kill and gives its exp to the own general and to the killer's type. */
	static void die(Fighter d, Fighter killer) {
		d.down = true;
		d.deadTime = 0;
		d.setHp(0);
		if (d == charmed)
			charmed = null;
		if (d instanceof Hero) {
			((Hero) d).hd.isAttacking = false;
			if (d == hero_enemy)
				DataManagement.killed_HeroEnemy = true;
			return;
		}
		if (d.horde == 1) {
			DataManagement.killed_SoldierCount++;
			int e = Math.max(((Soldier) d).sd.exp, 1);
			addHeroExp(e);
			if (killer instanceof Soldier && killer.horde == 0)
				addSoldierExp(((Soldier) killer).type, e);
		}
	}

	/** Banks exp on the own general's save row and levels him up at once. */
	static void addHeroExp(int v) {
		if (hero_own == null)
			return;
		DataManagement.SAVEHERODATA[DataManagement.selectHeroID][3] += v;
		hero_own.levelUp();
	}

	/** Banks exp on a soldier type's barracks row (barLevel[t] = {level, exp}), 100*level*(level+1) a level. */
	static void addSoldierExp(int t, int v) {
		int[] b = DataManagement.barLevel[t];
		b[1] += v;
		while (b[1] >= Math.max(b[0], 1) * Math.max(b[0], 1) * 100 + 100 * Math.max(b[0], 1)) {
			b[1] -= Math.max(b[0], 1) * Math.max(b[0], 1) * 100 + 100 * Math.max(b[0], 1);
			b[0] = Math.max(b[0], 1) + 1;
		}
	}

	/** A blow on a camp; the own one raises the under-attack flag Food warns about. */
	void hitCamp(Fighter f, boolean own) {
		if (f instanceof Hero) {
			((Hero) f).hd.isAttacking = true;
			((Hero) f).act(Hero.ATTACK);
		}
		if (f.atkCD > 0)
			return;
		f.atkCD = f.interval();
		int dmg = f.atk();
		int sx = (own ? 100 : enemyFront() + 100) + Hero.offX;
		popups.addElement(new Damage(own ? base_own : base_enemy, sx, 300 - Maths.nextInt(20), dmg,
				own ? Damage.HURT : Damage.HIT, 0, false, false));
		if (own) {
			DataManagement.isAttackOwnBase = true;
			base_own_HP = Math.max(0, base_own_HP - dmg);
			if (base_own_HP == 0)
				base_own = null;
		} else {
			DataManagement.isAttackEnemyBase = true;
			base_enemy_HP = Math.max(0, base_enemy_HP - dmg);
			if (base_enemy_HP == 0)
				base_enemy = null;
		}
	}

	/**
	 * The end rules. The own camp's fall loses (loseState 1); the own general's death offers the paid
	 * revive (loseState 0), once per death. The win: the tower and 困难 (hard) need the enemy general
	 * dead (he comes after 30 kills, or the level's kill count); 普通 (normal) the kill count; 噩梦
	 * (nightmare) the general and the camp. The battle's exp is banked before WIN.
	 */
	void checkEnd() {
		if (base_own_HP <= 0) {
			moveDir = 0;
			DataManagement.isGameOver = true;
			mainGame.loseState = 1;
			MainGame.turnState = MainGame.LOSE;
		} else if (hero_own.down && !heroDown) {
			moveDir = 0;
			heroDown = true;
			DataManagement.killed_HeroOwn = true;
			mainGame.loseState = 0;
			MainGame.turnState = MainGame.LOSE;
		} else if (won()) {
			moveDir = 0;
			int d = difficulty();
			addHeroExp(d == 0 ? hero_own.hd.exp_Difficulty1 : d == 1 ? hero_own.hd.exp_Difficulty2
					: hero_own.hd.exp_Difficulty3);
			DataManagement.isGameWin = true;
			MainGame.turnState = MainGame.WIN;
		}
	}

	static boolean won() {
		boolean hero = hero_enemy != null && hero_enemy.down;
		if (MainCanvas.GAME_TYPE == 1)
			return hero;
		switch (DataManagement.LEVEL_Difficulty) {
		case 0:
			return DataManagement.killed_SoldierCount >= StageData.needToKilledSoldierCount[DataManagement.LEVEL];
		case 1:
			return hero;
		default:
			return hero && base_enemy == null;
		}
	}

	/** The paid revive: the own general back at his camp with full hp. */
	public void reviveHero() {
		if (hero_own == null)
			return;
		hero_own.revive(250);
		heroDown = false;
		cureTime = 0;
		DataManagement.killed_HeroOwn = false;
	}

	/** No revive bought: the general returns by himself after CURE_TIME. */
	public void setHeroCureTime() {
		cureTime = CURE_TIME;
	}

	/** The charm (蛊惑): s changes sides; a previously charmed soldier goes back to his own. */
	public static void charm(Soldier s) {
		if (charmed != null && !charmed.dead())
			turn(charmed);
		turn(s);
		charmed = s;
	}

	static void turn(Soldier s) {
		(s.horde == 0 ? vs_own_soldier : vs_enemy_soldier).removeElement(s);
		s.horde = 1 - s.horde;
		(s.horde == 0 ? vs_own_soldier : vs_enemy_soldier).addElement(s);
	}

	public void draw(Graphics g) {
		if (SkillFather.isBlack) {
			Tools.fillRect(g, 0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT, 0);
		} else {
			Tools.fillRect(g, 0, 0, Bit.SCREEN_WIDTH, 430, SKY[mapType & 3]);
			Tools.fillRect(g, 0, 430, Bit.SCREEN_WIDTH, 290, GROUND[mapType & 3]);
			drawCamp(g, 0, base_own_HP, base_own_HP_MAX, 0x3050c0, base_own);
			drawCamp(g, enemyFront(), base_enemy_HP, base_enemy_HP_MAX, 0xc03030, base_enemy);
		}
		drawUnits(g, vs_enemy_soldier);
		drawUnits(g, vs_own_soldier);
		if (hero_enemy != null)
			drawUnit(g, hero_enemy);
		if (hero_own != null) {
			drawUnit(g, hero_own);
			if (Food.encRate == 2 && Food.dc_enc != null)
				Food.dc_enc.paint(g, hero_own.x() + Hero.offX, hero_own.y - 200);
			if (heroDown && cureTime > 0)
				Tools.drawString(g, hero_own.hd.getName() + "疗伤中，" + (cureTime / 20 + 1) + "秒后归队", 470, 110, 0, 24,
						0xffffff);
		}
		for (int i = 0; i < popups.size(); i++)
			((Damage) popups.elementAt(i)).drawValue(g);
		if (food != null)
			food.draw(g);
		msg.draw(g, 14);
	}

	static void drawUnits(Graphics g, Vector v) {
		for (int i = 0; i < v.size(); i++)
			drawUnit(g, (Fighter) v.elementAt(i));
	}

	/** A unit with its hp bar (and a general's name); the dead blink out. */
	static void drawUnit(Graphics g, Fighter f) {
		int sx = f.x() + Hero.offX;
		if (sx < -150 || sx > 1430 || f.down && (f.deadTime > 16 || f.deadTime % 4 > 1))
			return;
		f.character.paint(g, sx, f.y);
		if (f.down)
			return;
		int top = f.character.getColH() > 0 ? f.character.getColY() : f.y - 110;
		bar(g, sx - 40, top - 12, 80, f.hp(), f.maxHp(), f.horde == 0 ? 0x30c030 : 0xe03030);
		if (f instanceof Hero)
			Tools.drawString(g, ((Hero) f).hd.getName(), sx - 36, top - 44, 0, 24,
					f.horde == 0 ? ((Hero) f).hd.quality : 0xff8080);
		if (f.held())
			Tools.drawString(g, f.st[Fighter.FROZEN] > 0 ? "冰冻" : "眩晕", sx - 24, top - 74, 0, 24, 0x80e0ff);
	}

	static void drawCamp(Graphics g, int wx, int hp, int max, int col, DCharacter dc) {
		int sx = wx + Hero.offX;
		if (sx > Bit.SCREEN_WIDTH || sx + 205 < 0)
			return;
		if (hp <= 0)
			col = 0x404040;
		Tools.fillRect(g, sx + 10, 420, 185, 130, col);
		Tools.fillRect(g, sx + 40, 370, 125, 50, col);
		if (dc != null)
			dc.paint(g, sx + 102, 400);
		if (hp > 0)
			bar(g, sx + 20, 300, 165, hp, max, col);
	}

	static void bar(Graphics g, int x, int y, int w, int v, int max, int col) {
		Tools.fillRect(g, x, y, w, 8, 0x202020);
		Tools.fillRect(g, x + 1, y + 1, (w - 2) * Math.max(0, v) / Math.max(1, max), 6, col);
	}

	public void keyDown(int keyCode) {
		if (msg.isAlertMessage()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				msg.keyDown(keyCode);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				answer(msg.getLoop() == 0);
				break;
			case KeyEvent.KEYCODE_BACK:
				answer(false);
				break;
			}
			return;
		}
		if (SkillFather.isRun)
			return;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveDir = 0;
			MainGame.turnState = MainGame.PAUSE;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveDir = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveDir = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			food.keyDown(keyCode);
			break;
		}
	}

	public void keyUp(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && moveDir < 0 || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& moveDir > 0)
			moveDir = 0;
	}

	/** Food's "not enough crystals, go to the shop?": yes leaves for the shop as the pause menu does. */
	void answer(boolean yes) {
		msg.setAlertMessage(false);
		if (yes) {
			MainGame.isGame = true;
			if (!isFreeMap) {
				freeMap2();
				isFreeMap = true;
			}
			MainCanvas.needState = 3;
		}
	}

	/**
	 * The dialog's yes/no boxes, then Food's buttons; a press or drag on the field (right of the
	 * HUD column, above the bottom row) walks the own general towards it until release.
	 */
	public void touchEvent(MotionEvent e) {
		int tx = (int) (e.getX() / QJSGActivity.sx);
		int ty = (int) (e.getY() / QJSGActivity.sy);
		int a = e.getAction();
		if (msg.isAlertMessage()) {
			if (a == MotionEvent.ACTION_UP && ty > 481 && ty < 544) {
				if (tx > 408 && tx < 518)
					answer(true);
				else if (tx > 761 && tx < 870)
					answer(false);
			}
			return;
		}
		if (SkillFather.isRun)
			return;
		food.touchEvent(e);
		if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			moveDir = 0;
		} else if (tx > 140 && ty > 100 && ty < 560 && hero_own != null) {
			int hx = hero_own.x() + Hero.offX;
			moveDir = tx < hx - 30 ? -1 : tx > hx + 30 ? 1 : 0;
		}
	}

	/**
	 * The map's memory hooks (skill cut-in, shop): the field is drawn in plain fills, so there is
	 * nothing to load or release.
	 */
	public static void initMap() {
	}

	public static void freeMap() {
	}

	public static void freeMap2() {
	}

	/** Ends the battle's state: HUD, units, camps, map, any cut-in. */
	public void free() {
		release();
		if (msg.isAlertMessage())
			msg.setAlertMessage(false);
		msg.free();
	}

	void release() {
		if (food != null)
			food.free();
		food = null;
		ai = null;
		vs_own_soldier.removeAllElements();
		vs_enemy_soldier.removeAllElements();
		popups.removeAllElements();
		hero_own = null;
		hero_enemy = null;
		base_own = null;
		base_enemy = null;
		charmed = null;
		SkillFather.isRun = false;
		SkillFather.isBlack = false;
	}
}
