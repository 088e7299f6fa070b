package android.qjsg.zj.character;

import android.qjsg.zj.data.SoldierData;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;

/**
 * One soldier on the field. type is the index into {步, 枪, 骑, 弓} (Food's icon order and the
 * soldier.xml rows). Own soldiers take their barracks level and the Council passives; enemy ones the
 * level and strength the spawner hands over.
 */
public class Soldier extends Fighter {
	public static final String[] ROLE = { "bubing", "qiangbing", "qibing", "gongbing" };
	/** Level and strength in tenths (10 = x1.0) of the enemy soldiers created next; set by AI. */
	public static int enemyLevel = 1, enemyDifficulty = 10;

	public SoldierData sd;
	public int type;

	public Soldier(int horde, int type, int x, int y) {
		this.horde = horde;
		this.type = type;
		kind = type;
		this.y = y;
		boolean own = horde == 0;
		SoldierData t = (SoldierData) DataManagement.soldierData.elementAt(type);
		sd = new SoldierData();
		// The barracks pipeline (Barracks.initSoliderPro): template, level growth, derived stats.
		sd.setId(t.getId() - 1);
		sd.setName(t.getName());
		sd.setType(t.getType());
		sd.setVit(t.getVit());
		sd.setStr(t.getStr());
		sd.setAgi(t.getAgi());
		int lv = own ? DataManagement.barLevel[type][0] : enemyLevel;
		sd.setLevel(lv);
		sd.setVit(sd.vit + (lv - 1) * sd.vit / 10);
		sd.setStr(sd.str + (lv - 1) * sd.str / 10);
		sd.setAgi(sd.agi + (lv - 1) * sd.agi / 10);
		sd.setMaxHp(sd.vit, own);
		if (!own)
			sd.maxHp = Math.max(1, sd.maxHp * enemyDifficulty / 10);
		sd.setHp(sd.maxHp);
		sd.setAtk(sd.str, own);
		if (!own)
			sd.atk = Math.max(1, sd.atk * enemyDifficulty / 10);
		sd.setDodge(sd.agi, own);
		sd.setCri(sd.agi, own);
		sd.setNextExp(lv);
		sd.setAspd(t.aspd);
		sd.setRange(t.range, own);
		sd.setSpeed(t.speed, own);
		sd.setExp(t.exp);
		sd.x = x;
		speed = sd.speed > 0 ? sd.speed : 3;
		aspd = sd.aspd > 0 ? sd.aspd * 2 : 24;
		character = new DCharacter(ResManager.getDAnimat("/" + ROLE[type] + ".role", 1));
	}

	public int hp() {
		return sd.hp;
	}

	public void setHp(int hp) {
		sd.setHp(hp);
	}

	public int maxHp() {
		return sd.maxHp;
	}

	public int baseAtk() {
		return sd.atk;
	}

	public int dodge() {
		return sd.dodge;
	}

	public int cri() {
		return sd.cri;
	}

	public int range() {
		return sd.range > 0 ? sd.range : 60;
	}

	public int x() {
		return sd.x;
	}

	public void setX(int x) {
		sd.x = x;
	}

	void showHeld(int stun, int frozen) {
		sd.xuanyunTime = stun;
		sd.frozenTime = frozen;
	}
}
