/*
 * Runs a hero skill cutscene: a five-step state machine, a sliding portrait intro, a scrolling
 * strip and lookups of targets by x distance. changeState walks START, SHOUT, CAST, END and
 * CHANGE. On entering SHOUT it arms t_gd, sets isBlack and frees the map; on reaching CHANGE it
 * clears isBlack and re-initialises the map. shout or shout1 move the portrait in and out and call
 * changeState once it has returned, and king calls changeState when its animation reports isOver.
 * The timers, isBlack and the strip position are static, so every skill instance shares them.
 */
package android.qjsg.zj.skill;

import android.graphics.Bitmap;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.character.Soldier;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.time.Timer;

import java.util.Vector;

public class SkillFather {
	public static boolean isRun;
	public static final int START = 0;
	public static final int SHOUT = 1;
	public static final int CAST = 2;
	public static final int END = 3;
	public static final int CHANGE = 4;
	/**
	 * Holds one of START to CHANGE, or -1 once changeState runs from CHANGE or from any unknown
	 * value.
	 */
	public int state;
	public static boolean isBlack;
	public Bitmap head;
	public int headX, x, headY=100;
	public int speed = 20;
	/**
	 * Shared by all instances; shout does nothing until both timers report isCD, which a new Timer
	 * already does.
	 */
	public static Timer t_gd = new Timer();
	public static Timer t_word = new Timer();
	public boolean isAddX;
	public boolean isShowWord;
	public DCharacter king, animation,dc_head;
	public static Bitmap gd;
	public static int gdX;

	public static int gdW;
	public static int maxGD;
	public SkillFather() {
		
	}
	public Bitmap bg;
	public boolean  isFindTar;
	public void changeState(){
		switch (state) {
		case START:
			state=SHOUT;
			break;
		case SHOUT:
			state=CAST;
			break;
		case CAST:
			state=END;
			break;
		case END:
			state=CHANGE;
			break;
		default:
			// CHANGE and any unknown value fall to -1, which neither branch below reacts to.
			state=-1;
			break;
		}
		if(state==SHOUT){
			t_gd.start(.3f);
			isAddX=true;
			isBlack=true;
			isFindTar=false;
			GameUI.freeMap();
		}
		if(state==CHANGE){
			isBlack=false;
			GameUI.initMap();
		}
	}
	public int shout_loop;
	public void shout() {
		if (!t_gd.isCD()||!t_word.isCD()) {
			return;
		}

			// Slide-in speeds up by 4 each step: from headX 0 it reaches 20, 44, 72, 104, 140, 180
			// and 224, then 272 is clamped to 250 with speed at 48.
			if (isAddX) {
				if (headX < 250) {
					headX += speed;
					if (headX >= 250) {
						headX=250;
						isShowWord=true;
						isAddX=false;
						isFindTar=true;
						// Starting t_word makes later calls return early until it cools down,
						// which holds the portrait at 250 with the word shown.
						t_word.start(1.2f);
					}else{
					speed += 4;
					}
				}
			} else {
				// Slide-out slows by 4 each step and stops at minus the portrait width, and speed
				// resets to 20 for the next shout.
				isShowWord=false;
				if (headX > -head.getWidth()) {
					headX -= speed;
					if (headX <= -head.getWidth()) {
						headX=-head.getWidth();
						isAddX=true;
						speed=20;
						changeState();
					}else{
					speed -= 4;
					}
				}
			}
	}

	/**
	 * Scrolls the strip 60 per call and wraps by one width; with w 200, gdX goes 0, -60, -120,
	 * -180, then -240 wraps to -40.
	 */
	public static void gdXrun(int w) {
		gdX -=60;
		if (gdX <= -w) {
			gdX += w;
		}
	}
	/**
	 * Same sequence as shout, except the portrait returns only to headX 0 instead of leaving the
	 * screen.
	 */
	public void shout1() {
		if (!t_gd.isCD()||!t_word.isCD()) {
			return;
		}

			if (isAddX) {
				if (headX < 250) {
					headX += speed;
					if (headX >= 250) {
						headX=250;
						isShowWord=true;
						isAddX=false;
						isFindTar=true;
						t_word.start(1.2f);
					}else{
					speed += 4;
					}
				}
			} else {
				isShowWord=false;
				if (headX > 0) {
					headX -= speed;
					if (headX <= 0) {
						headX=0;
						isAddX=true;
						speed=20;
						changeState();
					}else{
					speed -= 4;
					}
				}
			}
	}
	public void king(int x,int tarX){
			king.logicAnimation(x,tarX);
			if(king.isOver){
				changeState();
			}
	}
	/**
	 * Distance is on x only and range is inclusive; a living enemy hero in range comes first, then
	 * soldiers in list order.
	 */
	public static Vector getAllEnemyInRange(Hero hero, int range) {
		Vector inRange = new Vector();
		if(GameUI.hero_enemy!=null)
		if (!GameUI.hero_enemy.hd.isDead()&&Math.abs(hero.hd.x
				- GameUI.hero_enemy.hd.x) <= range) {
			inRange.addElement(GameUI.hero_enemy);
		}
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
			if (!((Soldier) GameUI.vs_enemy_soldier.elementAt(i)).sd.isDead()&&(Math.abs(hero.hd.x
							- ((Soldier) GameUI.vs_enemy_soldier.elementAt(i)).sd.x) <= range)) {
				inRange.addElement(GameUI.vs_enemy_soldier.elementAt(i));
			}
		}
		return inRange;
	}
	
	/**
	 * Mirror of getAllEnemyInRange over the own hero and own soldiers.
	 */
	public static Vector getAllEnemyInRange1(Hero hero, int range) {
		Vector inRange = new Vector();
		if(GameUI.hero_own!=null)
		if (!GameUI.hero_own.hd.isDead()&&Math.abs(hero.hd.x
				- GameUI.hero_own.hd.x) <= range) {
			inRange.addElement(GameUI.hero_own);
		}
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
			if (!((Soldier) GameUI.vs_own_soldier.elementAt(i)).sd.isDead()&&(Math.abs(hero.hd.x
							- ((Soldier) GameUI.vs_own_soldier.elementAt(i)).sd.x) <= range)) {
				inRange.addElement(GameUI.vs_own_soldier.elementAt(i));
			}
		}
		return inRange;
	}

	/**
	 * range is an exclusive upper bound on distance. Horde 0 searches enemy soldiers and horde 1
	 * own soldiers. The first living soldier in list order at the smallest distance is returned.
	 * Returns null when none is closer than range or horde is neither 0 nor 1.
	 */
	public Soldier getNearstSoldier(Hero h, int range) {
		if (h.hd.horde == 0) {
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier s = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				// range doubles as the running minimum, so after this pass it holds the smallest
				// living distance.
				if (!s.sd.isDead()&&range > Math.abs(h.hd.x - s.sd.x)) {
					range = Math.abs(h.hd.x - s.sd.x);
				}
			}
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {
				Soldier s = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if (!s.sd.isDead()&&range == Math.abs(h.hd.x - s.sd.x)) {
					return s;
				}
			}
		} else if (h.hd.horde == 1) {
			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!s.sd.isDead()&&range > Math.abs(h.hd.x - s.sd.x)) {
					range = Math.abs(h.hd.x - s.sd.x);
				}
			}

			for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {
				Soldier s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
				if (!s.sd.isDead()&&range == Math.abs(h.hd.x - s.sd.x)) {
					return s;
				}
			}
		}
		return null;
	}
}
