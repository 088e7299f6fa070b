package android.qjsg.zj.character;

import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;

/**
 * A general on the battlefield, own (horde 0) or enemy (horde 1). Stats and battle state are in hd;
 * the sprite is the hero's .role with action 0 standing, 1 walking, 2 attacking.
 */
public class Hero extends Fighter {
	/** Camera: screen x = world x + offX, so offX runs from -AI.initX to 0. */
	public static int offX;
	public static final int STAND = 0, WALK = 1, ATTACK = 2;
	/** Role files by hero id - 1. */
	public static final String[] ROLE = { "liubei", "guanyu", "zhangfei", "huangzhong", "zugeliang", "pangtong",
			"weiyan", "jiangwei", "machao", "zhaoyun", "zhangjiao", "dongzhuo", "huaxiong", "lvbu", "zhangliao",
			"guojia", "yuanshao", "xuchu", "zhanghe", "caoren", "xiahoudun", "caocao", "xiahouyuan", "menghuo",
			"luxun", "lvmeng", "sunquan", "simayi", "diaochan" };

	public HeroData hd;
	private int action = -1;

	public Hero(HeroData hd, int x, int y) {
		this.hd = hd;
		horde = hd.horde;
		kind = Math.max(0, Math.min(4, hd.getType() - 1));
		hd.x = x;
		this.y = y;
		speed = hd.speed > 0 ? hd.speed : 4;
		aspd = hd.aspd > 0 ? hd.aspd * 2 : 24;
		int id = hd.getId();
		character = new DCharacter(ResManager.getDAnimat("/" + ROLE[(id - 1) % ROLE.length] + ".role", 1));
		act(STAND);
	}

	/**
	 * Builds a general from heroData entry id the way the hero camp does: identity, side, level,
	 * stars, attributes plus bonus, then the derived stats. difficulty is in tenths (10 = x1.0).
	 */
	public static Hero create(int id, int horde, int difficulty, int level, int star, int bVit, int bStr, int bAgi,
			boolean council, int x, int y) {
		HeroData t = template(id);
		HeroData hd = new HeroData();
		hd.setId(t.getId());
		hd.setName(t.getName());
		hd.setType(t.getType());
		hd.setAspd(t.aspd);
		hd.setRange(t.range);
		hd.setSpeed(t.speed);
		hd.setSayWord(t.getSayWord());
		hd.setExp_Difficulty1(t.exp_Difficulty1);
		hd.setExp_Difficulty2(t.exp_Difficulty2);
		hd.setExp_Difficulty3(t.exp_Difficulty3);
		hd.setSkillCD(t.getSkillCD());
		hd.setSkillDurationCD(t.skillDurationCD);
		hd.setSkillDotCD(t.skillDotCD);
		hd.setHorde(horde);
		hd.setHeroDifficulty(difficulty);
		hd.setLevel(level);
		hd.setStarLevel(star);
		hd.setQualityByStarLevel(star);
		hd.setVit(t.getVit(), bVit);
		hd.setStr(t.getStr(), bStr);
		hd.setAgi(t.getAgi(), bAgi);
		hd.setMaxHp(hd.vit, council);
		hd.setHp(hd.maxHp);
		hd.setAtk(hd.str, council);
		hd.setDodge(hd.agi, council);
		hd.setCri(hd.agi, council);
		hd.setNextExp(level);
		return new Hero(hd, x, y);
	}

	/** The heroData entry with this id (ids are 1-based; entry id - 1 normally holds it). */
	public static HeroData template(int id) {
		int n = DataManagement.heroData.size();
		if (id >= 1 && id <= n && DataManagement.heroData.elementAt(id - 1).getId() == id)
			return DataManagement.heroData.elementAt(id - 1);
		for (int i = 0; i < n; i++)
			if (DataManagement.heroData.elementAt(i).getId() == id)
				return DataManagement.heroData.elementAt(i);
		return null;
	}

	/** Selects the sprite action when it changes. */
	public void act(int a) {
		if (a != action) {
			action = a;
			character.setDire(a);
		}
	}

	/**
	 * Turns the own hero's banked experience (save row selectHeroID, [3] exp inside level [2]) into
	 * levels, 100*level*(level+1) each. Idempotent, so it can run every frame.
	 */
	public void levelUp() {
		if (horde != 0)
			return;
		int[] row = DataManagement.SAVEHERODATA[DataManagement.selectHeroID];
		int lv = Math.max(row[2], 1);
		while (row[3] >= lv * lv * 100 + 100 * lv) {
			row[3] -= lv * lv * 100 + 100 * lv;
			lv++;
		}
		row[2] = lv;
		if (hd.getLevel() != lv)
			hd.setLevel(lv);
		hd.setNextExp(lv);
		hd.setExp(row[3]);
	}

	/** Full hp, no status, standing at world x. */
	public void revive(int x) {
		down = false;
		deadTime = 0;
		clearStatus();
		hd.setHp(hd.maxHp);
		hd.x = x;
		hd.isAttacking = false;
		act(STAND);
	}

	public int hp() {
		return hd.hp;
	}

	public void setHp(int hp) {
		hd.setHp(hp);
	}

	public int maxHp() {
		return hd.maxHp;
	}

	public int baseAtk() {
		return hd.atk;
	}

	public int dodge() {
		return hd.dodge;
	}

	public int cri() {
		return hd.cri;
	}

	public int range() {
		return hd.range > 0 ? hd.range : 100;
	}

	public int x() {
		return hd.x;
	}

	public void setX(int x) {
		hd.x = x;
	}

	void showHeld(int stun, int frozen) {
		hd.xuanyunTime = stun;
		hd.frozenTime = frozen;
	}
}
