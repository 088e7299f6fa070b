package android.qjsg.zj.data;

/**
 * One soldier type (template from soldier.xml) or one soldier on the field. Types 0..3 are 步
 * infantry, 枪 spear, 骑 cavalry, 弓 archer. Attribute setters are plain; the caller applies level
 * growth (Barracks.initSoliderPro).
 */
public class SoldierData {

	public int id, type;
	public String name;
	public int vit, str, agi;
	/** attack interval (tenths of a second), attack reach (px), move speed (px per frame) */
	public int aspd, range, speed;
	/** experience this type is worth when killed */
	public int exp;
	public int level, nextExp;
	public int maxHp, hp, atk, dodge, cri;

	/** battle state: world x, stun and freeze frames left */
	public int x;
	public int xuanyunTime, frozenTime;

	public SoldierData() {
	}

	/** Council passive of this type: row 0 HP, row 2 atk; row 1 is dodge, crit, speed or range. */
	private int council(boolean on, int row) {
		return type >= 0 && type < 4 ? HeroData.council(on, type, row) : 0;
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

	public void setVit(int vit) {
		this.vit = vit;
	}

	public int getStr() {
		return str;
	}

	public void setStr(int str) {
		this.str = str;
	}

	public int getAgi() {
		return agi;
	}

	public void setAgi(int agi) {
		this.agi = agi;
	}

	public void setAspd(int aspd) {
		this.aspd = aspd;
	}

	/** archers: Council range +40% */
	public void setRange(int range, boolean council) {
		this.range = range * (100 + (type == 3 ? council(council, 1) : 0)) / 100;
	}

	/** cavalry: Council speed +20% */
	public void setSpeed(int speed, boolean council) {
		this.speed = speed * (100 + (type == 2 ? council(council, 1) : 0)) / 100;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** Same rule as heroes: 100*level*(level+1) */
	public void setNextExp(int level) {
		level = Math.max(level, 1);
		nextExp = level * level * 100 + 100 * level;
	}

	/** council: apply the Council passives of this type (own soldiers) */
	public void setMaxHp(int vit, boolean council) {
		int pct = council(council, 0) + (type == 0 ? council(council, 3) : 0);
		maxHp = Math.max(1, vit * 5 * (100 + pct) / 100);
	}

	public void setHp(int hp) {
		this.hp = Math.max(0, Math.min(hp, maxHp));
	}

	public void setAtk(int str, boolean council) {
		atk = Math.max(1, str * (100 + council(council, 2)) / 100);
	}

	/** dodge and crit are percentages */
	public void setDodge(int agi, boolean council) {
		dodge = agi / 5 + (type == 0 ? council(council, 1) : 0);
	}

	public void setCri(int agi, boolean council) {
		cri = agi / 6 + (type == 1 ? council(council, 1) : 0) + (type == 3 ? council(council, 3) : 0);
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
