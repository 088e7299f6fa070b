package android.qjsg.zj.data;

import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.ui.Council;

/**
 * One general: the template read from hero.xml, the stats derived from level, stars and bonuses,
 * and the live battle state. Callers derive in this order: level and star, then
 * setVit/Str/Agi, then setMaxHp, setHp, setAtk, setDodge, setCri. A template (level 0, star 0)
 * keeps its XML attributes unchanged.
 */
public class HeroData {

	public int id;
	public String name;
	/** 1..5 = 步 infantry, 枪 spear, 骑 cavalry, 弓 archer, 谋 strategist */
	public int type;
	public int vit, str, agi;
	/** attack interval (tenths of a second), attack reach (px), move speed (px per frame) */
	public int aspd, range, speed;
	public String sayWord;
	/** experience granted for a battle at difficulty 普通 / 困难 / 噩梦 */
	public int exp_Difficulty1, exp_Difficulty2, exp_Difficulty3;
	/** skill cooldown, effect duration and DOT tick, in seconds (never 0) */
	public int skillCD, skillDurationCD, skillDotCD;
	public int level, exp, nextExp, starLevel;
	/** name colour picked by star level */
	public int quality = DataManagement.PUB_HERO_quality_WHITE;
	/** strength factor in tenths: 10 is x1.0 (own side), enemies 6/10/14 */
	public int heroDifficulty = 10;
	public int maxHp, hp, atk, dodge, cri;

	/** battle state: world x, side (0 own, 1 enemy), attacking flag, stun and freeze frames left */
	public int x, horde;
	public boolean isAttacking;
	public int xuanyunTime, frozenTime;

	public HeroData() {
	}

	/** Percentage of Council (军机处) passive row for column col, if active and wanted. */
	static int council(boolean on, int col, int row) {
		return on && DataManagement.COUNCIL_SKILL_Levels[col] > row ? Council.c_LevelUp_Pro[col][row] : 0;
	}

	/** Base attribute grown by stars (+20% per star above 1) and levels (+10% per level above 1). */
	private int grow(int base) {
		return base * (100 + 20 * Math.max(starLevel - 1, 0) + 10 * Math.max(level - 1, 0)) / 100;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVit() {
		return vit;
	}

	public int getStr() {
		return str;
	}

	public int getAgi() {
		return agi;
	}

	/** bonus = strengthen + fusion + gem points, added after growth */
	public void setVit(int base, int bonus) {
		vit = grow(base) + bonus;
	}

	public void setStr(int base, int bonus) {
		str = grow(base) + bonus;
	}

	public void setAgi(int base, int bonus) {
		agi = grow(base) + bonus;
	}

	public void setAspd(int aspd) {
		this.aspd = aspd;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getSayWord() {
		return sayWord;
	}

	public void setSayWord(String sayWord) {
		this.sayWord = sayWord;
	}

	public void setExp_Difficulty1(int v) {
		exp_Difficulty1 = v;
	}

	public void setExp_Difficulty2(int v) {
		exp_Difficulty2 = v;
	}

	public void setExp_Difficulty3(int v) {
		exp_Difficulty3 = v;
	}

	public int getSkillCD() {
		return skillCD;
	}

	public void setSkillCD(int v) {
		skillCD = v;
	}

	public void setSkillDurationCD(int v) {
		skillDurationCD = v;
	}

	public void setSkillDotCD(int v) {
		skillDotCD = v;
	}

	public void setHorde(int horde) {
		this.horde = horde;
	}

	public void setHeroDifficulty(int d) {
		heroDifficulty = d;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** exp inside the current level */
	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	/** Exp needed to leave a level: 100*level*(level+1), i.e. 200, 600, 1200... */
	public void setNextExp(int level) {
		level = Math.max(level, 1);
		nextExp = level * level * 100 + 100 * level;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public int getQuality() {
		return quality;
	}

	/** 1 white, 2 green, 3 blue, 4 purple, 5 gold */
	public void setQualityByStarLevel(int star) {
		switch (star) {
		case 2:
			quality = DataManagement.PUB_HERO_quality_GREEN;
			break;
		case 3:
			quality = DataManagement.PUB_HERO_quality_BLUE;
			break;
		case 4:
			quality = DataManagement.PUB_HERO_quality_PURPLE;
			break;
		case 5:
			quality = DataManagement.PUB_HERO_quality_GOLD;
			break;
		default:
			quality = DataManagement.PUB_HERO_quality_WHITE;
		}
	}

	/** council: apply the Council hero passives (own heroes only) */
	public void setMaxHp(int vit, boolean council) {
		maxHp = Math.max(1, vit * 10 * (100 + council(council, 4, 0)) / 100 * heroDifficulty / 10);
	}

	public void setHp(int hp) {
		this.hp = Math.max(0, Math.min(hp, maxHp));
	}

	public void setAtk(int str, boolean council) {
		atk = Math.max(1, str * 2 * (100 + council(council, 4, 1)) / 100 * heroDifficulty / 10);
	}

	/** dodge and crit are percentages */
	public void setDodge(int agi, boolean council) {
		dodge = agi / 5 + council(council, 4, 3);
	}

	public void setCri(int agi, boolean council) {
		cri = agi / 6 + council(council, 4, 2);
	}

	public boolean isDead() {
		return hp <= 0;
	}

	public boolean isXuanyun() {
		return xuanyunTime > 0;
	}

	public boolean isFrozen() {
		return frozenTime > 0;
	}
}
