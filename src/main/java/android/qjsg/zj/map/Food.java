/*
 * Runs the player's battle HUD. It keeps a grain stock that refills over time and is spent to
 * recruit four soldier types or to cast the hero's skill. It spends crystals on a full heal or a
 * temporary encourage boost, and it draws the icons, HP bar, mini-map, goal text and hints. run()
 * is called per frame to refill grain, advance cooldowns, cycle the hero's lines and rebuild the
 * mini-map widths, draw(g) paints, and keyDown and touchEvent turn input into recruit and item
 * actions. State is shared through the GameUI static lists and heroes, the DataManagement
 * counters, and the static encRate and dc_enc.
 */
package android.qjsg.zj.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.character.AI;
import android.qjsg.zj.character.Hero;
import android.qjsg.zj.character.Soldier;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.StageData;
import android.qjsg.zj.game.GameUI;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.skill.Skill;
import android.qjsg.zj.skill.SkillFather;
import android.qjsg.zj.time.Timer;
import android.qjsg.zj.time.TimerFactory;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds one battle's HUD state. Construct it with a non-null hero, since the constructor reads
 * hero.hd for the spoken line and for the portrait animation.
 */
public class Food {

	MainGame mainGame;   //游戏主类
 	Hero hero;		 	//英雄
	Soldier soldier;     //兵
	
	/**
	 * Set by getCrystalDigits to the number of digits in PROPNUM[0], capped at 4.
	 */
	private int digits_Cry;  //水晶拥有数字的位数
	
	Skill skill;		//英雄技能
	Skill skill_enemy;   //敌方英雄技能
	/**
	 * Rises on every heal attempt made while its cooldown is ready, whether it succeeds or is
	 * refused, so five successes fit before it reaches 5 and later tries are refused.
	 */
	public int useCount1; //水晶加血道具用的次数
	public int useCount2; //水晶攻击加倍道具用的次数

	/**
	 * Indexed [type][layer]. Row i is soldier type i in res_SoldierIcon order; column 0 is the
	 * base icon and column 1 is the overlay that is clipped to show the remaining cooldown.
	 */
	Bitmap[][] img_Soldier ; //士兵头像
	/**
	 * Rows 0–2 are the hero skill, heal and encourage items, matching paySkill ids 0–2, with the
	 * same two-layer scheme as img_Soldier.
	 */
	Bitmap[][] img_paySkill ;//付费技能图标
	Bitmap img_food ;//食物图片
	private Bitmap img_food2;//每次补充所需的食物图片
	Bitmap img_num ;//数字图片
	Bitmap img_hp ;//气血图片
	Bitmap img_hpback ;//气血背景图片
	private Bitmap img_xiegang ;//斜杠图片
	Bitmap img_crystal;//水晶图片
	Bitmap img_x;
	Bitmap img_star_player;  //用于小地图上显示我方武将
	Bitmap img_star_enemy;   //用于小地图上显示敌方武将
	DCharacter dc_texiao1; //特效1   显示气血少于1/5时
	DCharacter dc_texiao2; //特效2   显示敌方攻打我方主城时
	DCharacter dc_kuang ;              //选兵框
	DCharacter dc_hero;   //人像的部位素材
	public static DCharacter dc_enc;   //金鼓的特效
	
	/**
	 * Selected slot, 0–5: slots 0–3 pick a soldier type, 4 the hero skill and 5 the heal item. It
	 * also places the selection frame dc_kuang.
	 */
	private int loop ; //循环变量
	
	/**
	 * Nine timers with fixed roles: 0–3 are recruit cooldowns, 4 the hero skill cooldown, 5 and 6
	 * the heal and encourage item cooldowns, 7 the length of the encourage boost, and 8 the gap
	 * between enemy skill rolls. A timer whose isCD is true is ready to act.
	 */
	Timer[] timer ;  //计时
	Timer timer_say ; //说话的计时器
	Timer timer_addFood; //加食物的计时器
	Timer timer_tip1;   //提示1的计时器
	Timer timer_tip2;   //提示2的计时器
	
	public static int encRate = 1; //金鼓的倍率    默认为1   使用了加一倍的水晶后变为2
	
	public boolean isShowStar1; //用来判断是否需要显示星光   默认为false   满足条件后显示
	public boolean isShowStar2;//用来判断是否需要显示星光   默认为false   满足条件后显示
	
	String tip1;
	String tip2;
	
	
	/**
	 * -1 hides the speech line. Values 0–3 cycle the normal lines, and 4 or 5 show a one-off
	 * warning.
	 */
	private int loop_say = -1; //说话时的循环变量
	/**
	 * Grain cost per slot: indices 0–3 recruit the soldier types and index 4 casts the hero skill.
	 * drawSoldierIcon and drawPaySkill print these prices as literals, so a change here needs the
	 * same change there.
	 */
	private int[] needFood = {40,40,40,50,80}; //需要的食物
	String[] sayWord;  //存放说的话

	public boolean isSayTip1; //是否需要说气血少于1/5的话
	public boolean isSayTip2; //是否需要说敌方攻打我方主城的话
	
	
	/**
	 * Name fragments for the soldier icon files, in slot order 0–3. The same index selects the
	 * recruit slot and its timer.
	 */
	String[] res_SoldierIcon = { "bu", "qiang", "qi", "gong" };

	/**
	 * Mini-map bar lengths in pixels. w_blue is how far the player's front reaches from the left
	 * end, w_red is how far the enemy front reaches back from the right end, and w_all is the
	 * world width mapped onto the 900-pixel strip.
	 */
	private int w_blue;
	private int w_red;
	private int w_all;
	
	/**
	 * Damage popups showing healed amounts. run advances them and drops finished ones; draw paints
	 * them.
	 */
	Vector v_addHP; 
	Random random; //用于随机数
	/**
	 * Cooldown mask offsets for icon slots 0–6 (0–3 soldiers, 4–6 paid items). updateCD writes
	 * them, and the draw clip rectangles read slots 0–5.
	 */
	int[] offY;//离开顶部的Y坐标

	private int offX;
	private int touchX;
	private int touchY;
	
	public Food(MainGame mainGame, Hero h) {
		this.mainGame = mainGame;
		hero = h;
		// initSayWord and init both read hero.hd, so hero must be assigned before they run.
		initSayWord();
		init();
		offY = new int[7];
		timer = new Timer[9];
		random = new Random();
		v_addHP = new Vector();
		for (int i = 0; i < timer.length; i++) {
			timer[i] = TimerFactory.createTimer();
		}
		timer_say = TimerFactory.createTimer();
		timer_addFood = TimerFactory.createTimer();
		timer_tip1 = TimerFactory.createTimer();
		timer_tip2 = TimerFactory.createTimer();
		
		// Example: tsflevel[0] = 3 gives a cap of 130 grain, and the battle starts full.
		maxFood = 100 + DataManagement.tsflevel[0] * 10;
		curFood = maxFood;    //tsflevel[0] 决定最大食物量
		
		offX = 250 ;
		
		// getThumbsnailW recomputes this with the same formula every frame, so the mini-map uses
		// the current AI.initX.
		w_all = AI.initX + 1280 - 100;
		
	}

	/**
	 * Slots 0–3 are the rotating lines (three tips plus the hero's own line). Slots 4–5 are the
	 * warnings that changeSayWord triggers.
	 */
	private void initSayWord() {
		sayWord = new String[6];
		sayWord[0] = "选择克制兵种，可提升战斗力";
		sayWord[1] = "步兵克制枪兵、枪兵克制骑兵";
		sayWord[2] = "骑兵克制弓兵、弓兵克制步兵";
		sayWord[3] = hero.hd.getSayWord();
		sayWord[4] = "生命值过低，主公快给弟兄们回血！";
		sayWord[5] = "营寨受到攻击！主公快给弟兄们鼓舞士气！";
	}

	/**
	 * Loads every bitmap and animation the HUD draws. Soldier file names are built from
	 * res_SoldierIcon and the layer index: for example, soldier 1's overlay is
	 * /game/ui_qiang2.png. The portrait file is chosen by the hero id.
	 */
	public void init() {
		img_Soldier = new Bitmap[4][2];
		img_paySkill = new Bitmap[3][2];
		for (int i = 0; i < img_Soldier.length; i++)
			for (int j = 0; j < img_Soldier[i].length; j++)
				img_Soldier[i][j] = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_"
								+ res_SoldierIcon[i] + (j + 1) + ".png"));
		for (int i = 0; i < img_paySkill.length; i++) {
			img_paySkill[i][0] = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_fufei" + (i + 1) + "_1.png"));
			img_paySkill[i][1] = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_fufei" + (i + 1) + "_2.png"));
		}	
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/num3.png"));
		

		img_food = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_gu.png"));
		img_food2 = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_gu2.png"));
		img_xiegang = BitmapFactory
				.decodeStream(ResManager.openFileStream("/common/zi_38.png"));
		
		img_crystal = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_17.png"));
		img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_x.png"));
		img_star_player = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_player.png"));
		img_star_enemy = BitmapFactory.decodeStream(ResManager.openFileStream("/game/ui_enemy.png"));
		img_hp = BitmapFactory.decodeStream(ResManager.openFileStream("/game/blood2.png"));
		img_hpback = BitmapFactory.decodeStream(ResManager.openFileStream("/game/blood1.png"));
		
		
		dc_kuang = new DCharacter(ResManager.getDAnimat("/xuankuang1.role", 3));
		dc_hero = new DCharacter(ResManager.getDAnimat("/y_0"+hero.hd.getId()+".role", 9));
	}

	
	/**
	 * Paints the HUD only while SkillFather.isBlack is false, but paints both skills either way,
	 * so skill effects still appear while isBlack is set. tip1 and tip2 show only while their
	 * two-second timers are still running.
	 */
	public void draw(Graphics g) {
		if (SkillFather.isBlack == false) {
			drawSoldierIcon(g);
			drawFood(g);
			drawHeroIcon(g);
			
			for(int i=0;i<v_addHP.size();i++) 
				((Damage) v_addHP.elementAt(i)).drawValue(g);

			drawThumbnail(g);
			
			if(encRate == 2)
				Tools.drawString(g,"己方小兵受到鼓舞，属性得到临时加强！", 350, 540,0
						, 24, 0xffffff);
			
			drawPassGoal(g);
			if(!timer_tip1.isCD)
				Tools.drawString(g,tip1, 500, 70,0
						, 24, 0xffffff);
			if(!timer_tip2.isCD)
				Tools.drawString(g,tip2, 530, 70,0
						, 24, 0xffffff);
		}
		if (skill != null)
			skill.draw(g);
		if (skill_enemy != null)
			skill_enemy.draw(g);

	}

	/**
	 * Draws grain as current/max (for example 85/130), then the crystal count.
	 */
	private void drawFood(Graphics g) {
		Tools.drawImage(g, img_food, 157, 5, 0);
		Tools.drawNumber(g, curFood+"", img_num, "0123456789", 260, 30, 0, 0);
		Tools.drawImage(g, img_xiegang, 335, 25, 0);
		Tools.drawNumber(g, maxFood+"", img_num, "0123456789", 350, 30, 0, 0);
		
		drawCrystalCount(g);
	}

	/**
	 * Each element starts 5 px after the previous one's width, so the number follows the icons
	 * whatever their size.
	 */
	private void drawCrystalCount(Graphics g) {
		Tools.drawImage(g, img_crystal, 460, 20, 0);
		Tools.drawImage(g, img_x, 460+img_crystal.getWidth()+5, 30, 0);
		Tools.drawNumber(g, DataManagement.PROPNUM[0]+"", img_num, "0123456789", 460+img_crystal.getWidth()+5+img_x.getWidth()+5, 25, 0, 0);
	}

	
	/**
	 * Each row is drawn twice: first the base icon, then the overlay clipped by offY. The clip
	 * starts offY above the row top, which leaves the top (height − offY) pixels of the overlay
	 * visible. When the slot is ready, offY equals the height and none of the overlay shows.
	 */
	private void drawSoldierIcon(Graphics g) {
		for (int i = 0; i < img_Soldier.length; i++) {

			Tools.drawImage(g, img_Soldier[i][0], 15, 15
					+ (img_Soldier[0][0].getHeight() + 10) * i, 0);
			g.setClip(15, 15 - offY[i] + (img_Soldier[0][0].getWidth() + 10)
					* i, img_Soldier[i][0].getWidth(), img_Soldier[i][0]
					.getHeight());
			Tools.drawImage(g, img_Soldier[i][1], 15, 15
					+ (img_Soldier[0][0].getHeight() + 10) * i, 0);
			
			// The clip must be reset before the price text and the next row, or later drawing
			// would be cut to this icon.
			g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
			// Hard-coded prices that mirror needFood: 50 for slot 3 and 40 for the others.
			if (i == 3) {
				Tools.drawNumber(g, "50", img_num, "0123456789", 65, 85
						+ (img_Soldier[0][0].getHeight() + 10) * i,
						0, 0);
			} else {
				Tools.drawNumber(g, "40", img_num, "0123456789", 65, 85
						+ (img_Soldier[0][0].getHeight() + 10) * i,
						0, 0);
			}
		}
		
		// Centres the frame on the selected slot: loop times the row step, plus the 15 px margin
		// and half the frame height.
		dc_kuang.paint(g, dc_kuang.images[0].getWidth()/2+15,
				loop * (img_Soldier[0][0].getWidth() + 10) + 15 + dc_kuang.images[0].getHeight()/2);
	}

	/**
	 * Draws the portrait, the HP numbers, the current speech line and a partial HP bar, then the
	 * paid item icons.
	 */
	private void drawHeroIcon(Graphics g) {
		dc_hero.paint(g, 230, Bit.SCREEN_HEIGHT);
		Tools.drawNumber(g, hero.hd.hp+"", img_num, "0123456789", 700, 632
				, 0, 1);
		Tools.drawImage(g, img_xiegang,740, 628, 0);
		Tools.drawNumber(g, hero.hd.maxHp+"", img_num, "0123456789", 760, 632
				, 0, 0);
		
		if (loop_say >= 0){
			Tools.drawString(g, sayWord[loop_say], 290, 670, 185, 40, 0xffffff, 24, 3, 0, 0);
		}		
		
		/*画血*/
		Tools.drawImage(g, img_hpback, 300, 635, 0);
		// The clip starts left of the bar by the missing width, so only the left hp/maxHp share of
		// img_hp shows. Example: a 200 px bar with hp 30 and maxHp 120 gives 200*30/120 = 50, a
		// clip x of 300 − 150 = 150, and a visible bar from 300 to 350. maxHp must be non-zero.
		g.setClip(300-(img_hpback.getWidth()-img_hpback.getWidth()*hero.hd.hp / hero.hd.maxHp), 635, img_hpback.getWidth()
				, img_hpback.getHeight());
		Tools.drawImage(g, img_hp, 300, 635, 0);
		g.setClip(0,0,Bit.SCREEN_WIDTH,Bit.SCREEN_HEIGHT);
		
		drawPaySkill(g);
	}

	/**
	 * Draws the hero skill icon at y 480 with its 80-grain price and the heal icon at y 600 with
	 * its one-crystal price, masked by offY[4] and offY[5]. While isShowStar1 is set, it also
	 * paints the warning effect that changeSayWord loaded, beside the heal icon.
	 */
	private void drawPaySkill(Graphics g) {
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		Tools.drawImage(g, img_paySkill[0][0], 15, 480, 0);
		g.setClip(15, 480 - offY[4], img_paySkill[0][0].getWidth(),
				img_paySkill[0][0].getHeight());
		Tools.drawImage(g, img_paySkill[0][1], 15, 480, 0);
		
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		Tools.drawImage(g, img_food2, 15, 480+img_food.getHeight()-10, 0);
		Tools.drawNumber(g, 80+"", img_num, "0123456789", 15+img_food2.getWidth()+3, 
				480+img_food.getHeight(), 0, 0);
		
		Tools.drawImage(g, img_paySkill[1][0], 15, 600, 0);
		g.setClip(15, 600 - offY[5], img_paySkill[1][0].getWidth(),
				img_paySkill[1][0].getHeight());
		Tools.drawImage(g, img_paySkill[1][1], 15, 600, 0);
		
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		Tools.drawImage(g, img_crystal, 15,
				600+img_food.getHeight()-10, 0);
		Tools.drawImage(g, img_x, 15+img_crystal.getWidth()+3,
				600+img_food.getHeight()+(img_num.getHeight()-img_x.getHeight())/2, 0);
		Tools.drawNumber(g, 1+"", img_num, "0123456789", 15+img_crystal.getWidth()+3+img_x.getWidth()+3, 
				600+img_food.getHeight(), 0, 0);
		
		
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		
		if(isShowStar1)
			dc_texiao1.paint(g, 65, img_paySkill[1][0].getHeight()/2+650);
	}
	
	/**
	 * Maps world x onto the strip from 200 to 1100 with (x − 100) * 900 / w_all + 200. x = 100
	 * lands on the player's base square and x = AI.initX + 1280 on the enemy's. Example: w_all
	 * 1800 and x 1000 give 900*900/1800 + 200 = 650. The blue bar grows right from 200 and the red
	 * bar grows left from 1100.
	 */
	private void drawThumbnail(Graphics g) {
		if(GameUI.base_own != null)
			Tools.fillRect(g, 200, 560, 30, 30, 0x0000ff);
		Tools.fillRect(g,200 , 590, w_blue, 2,0x0000ff);
		
		if(GameUI.base_enemy != null)
			Tools.fillRect(g, 1100, 560, 30, 30, 0xff0000);
		Tools.fillRect(g,1100-w_red , 590, w_red , 2,0xff0000);
		
		g.setColor(0xff0000);
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {   //敌方士兵图标
			soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
			// Dead entries can still be in the list, so they are skipped here.
			if (soldier.sd.isDead())
				continue;
			g.fillArc((soldier.sd.x-100)*900/w_all+200 , 570, 15, 15, 0, 360);
		}
		
		g.setColor(0x0000ff);
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {   //我方士兵图标
			soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (soldier.sd.isDead())
				continue;
			g.fillArc((soldier.sd.x-100)*900/w_all+200 , 570, 15, 15, 0, 360);	
		}
		
		
		if(GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())   //我方武将图标
			Tools.drawImage(g, img_star_player, 200-img_star_player.getWidth()/2+(GameUI.hero_own.hd.x-100)*900/w_all, 580-img_star_player.getHeight()*3/4, 0);
		
		if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead())  //敌方武将图标
			Tools.drawImage(g, img_star_enemy, 200-img_star_enemy.getWidth()/2+(GameUI.hero_enemy.hd.x-100)*900/w_all, 580-img_star_enemy.getHeight()*3/4, 0);
	}

	
	/**
	 * In GAME_TYPE 1 the goal is the enemy hero while it exists, otherwise 30 kills. Other modes
	 * follow LEVEL_Difficulty: 0 counts kills against StageData's per-level target, 1 names the
	 * hero if present or else that kill target, and any other value asks for the enemy camp to be
	 * destroyed. Nothing shows once the battle is won or lost.
	 */
	private void drawPassGoal(Graphics g) {
		if(MainCanvas.GAME_TYPE == 1){
			if(!DataManagement.isGameWin && !DataManagement.isGameOver){    //不是胜利或失败时才显示
				if(GameUI.hero_enemy != null){  //有敌方武将时显示"击败敌方武将"
					Tools.drawString(g,"目标：击败敌方武将",  750, 15,0
							, 24, 0xffffff);
				}else{   //默认显示"击杀敌方士兵"
					Tools.drawString(g,"目标：击杀敌方士兵"+DataManagement.killed_SoldierCount+"/30", 750, 15,0
							, 24, 0xffffff);
				}
			}
		}else{
			if(!DataManagement.isGameWin && !DataManagement.isGameOver){    //不是胜利或失败时才显示
				if(DataManagement.LEVEL_Difficulty ==0){    //显示击杀敌方士兵
					Tools.drawString(g,"目标：击杀敌方士兵"+DataManagement.killed_SoldierCount+"/"+StageData.needToKilledSoldierCount[DataManagement.LEVEL], 750, 15
							,0, 24, 0xffffff);
				}else if(DataManagement.LEVEL_Difficulty ==1) {
					if(GameUI.hero_enemy != null){  //有敌方武将时显示"击败敌方武将"
						Tools.drawString(g,"目标：击败敌方武将",  750, 15,0
								, 24, 0xffffff);
					}else{
						Tools.drawString(g,"目标：击杀敌方士兵"+DataManagement.killed_SoldierCount+"/"+StageData.needToKilledSoldierCount[DataManagement.LEVEL]
						         , 750, 15,0, 24, 0xffffff);
					}
				}else{
					Tools.drawString(g,"目标：摧毁敌营", 750, 15, 0
							, 24, 0xffffff);
				}
			}
		}
	}

	private int maxFood; //最大食物量
	private int curFood; //当前食物量
	/**
	 * Per-frame update. The grain refill and the crystal digit count run every frame. Cooldowns,
	 * heal popups, speech and mini-map widths stop changing while SkillFather.isRun is set. Both
	 * skills are advanced last.
	 */
	public void run() {
		offX =  curFood * 250 / maxFood;
		addFood();
		if (SkillFather.isRun == false) {
			updateCD();
			runAddHp();
			changeSayWord();
			getThumbsnailW();
		}
		getCrystalDigits();	
		
		if (skill_enemy != null)
			skill_enemy.run();
		if (skill != null)
			skill.run();
	}

	private void runAddHp() {
		for(int i=0;i<v_addHP.size();i++) {
			((Damage)v_addHP.elementAt(i)).run();
			if(((Damage)v_addHP.elementAt(i)).isOver) {
				// The i-- after removal keeps the next element, which shifts into slot i, from
				// being skipped.
				v_addHP.removeElementAt(i);
				i--;
			}
		}
	}

	private void changeSayWord() {
		if(timer_say.isCD){
			loop_say++;
			if(loop_say>3)
				loop_say = 0;
			timer_say.start(10);
		}
		
		// Integer threshold: with maxHp 1000 the warning fires once hp drops below 200. A fresh
		// warning animation is loaded for drawPaySkill.
		if(!isSayTip1 && hero.hd.hp < hero.hd.maxHp / 5) {  //气血小于 当前1/5 时给出提示
			isSayTip1 = true;
			isShowStar1 = true;
			loop_say = 4;  
			timer_say.start(10);	
			dc_texiao1 = new DCharacter(ResManager.getDAnimat("/texiao.role", 1));
		}
		
		if(!isSayTip2 && DataManagement.isAttackOwnBase) {   //主城攻击时给出提示
			isSayTip2 = true;
			isShowStar2 = true;
			loop_say = 5;  
			timer_say.start(10);
			dc_texiao2 = new DCharacter(ResManager.getDAnimat("/texiao.role", 1));
		}
		
	}

	/**
	 * Digit count of the crystal total, capped at 4: 7 gives 1, 57 gives 2 and 5000 gives 4.
	 */
	private void getCrystalDigits() {
		if (DataManagement.PROPNUM[0] < 1000) {
			if (DataManagement.PROPNUM[0] < 100) {
				if (DataManagement.PROPNUM[0] < 10) {
					digits_Cry = 1;
				} else
					digits_Cry = 2;
			} else
				digits_Cry = 3;
		} else
			digits_Cry = 4;
	}

	/**
	 * Walks all nine timers; what happens for each depends on its index, as listed at the timer
	 * field.
	 */
	private void updateCD() {
		for (int i = 0; i < timer.length; i++) {
			if (i < 4) {
				// A ready slot gets the full icon height, so its overlay is hidden. A running slot
				// gets height * time / maxTime: for example, height 60 with time 1.5 of 3 gives
				// 30.
				if (timer[i].isCD) {
					offY[i] = img_Soldier[0][0].getHeight();
				} else
					offY[i] = (int) (img_Soldier[0][0].getHeight()
							* timer[i].time / timer[i].maxTime);
			}else if(i==7){ //暂时加倍金鼓
				// Ends the encourage boost once timer 7 runs out, resetting the rate and releasing
				// the static animation.
				if(encRate==2 && timer[i].isCD){
					encRate=1;
					dc_enc.removeAllImage();
					dc_enc = null;
				}
			}else if(i==8){   //技能间隔   (敌方英雄死亡后不释放技能)
				// Enemy skill rolls need a living, attacking enemy hero with a non-zero collision
				// x, for which isXuanyun and isFrozen are both false.
				if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead() && GameUI.hero_enemy.character.getColX() !=0 && GameUI.hero_enemy.hd.isAttacking
						&& !GameUI.hero_enemy.hd.isXuanyun() && !GameUI.hero_enemy.hd.isFrozen()){   //当敌方主将还存在   且处于攻击状态时  才释放技能
					// One roll per interval: the timer restarts with the enemy's skillCD whether
					// or not the roll succeeds. Example: an enemyHeroSkillRate of 30 fires on
					// rolls 0–29, a 30% chance; GAME_TYPE 1 uses a fixed 80%.
					if(timer[8].isCD){
						int roll = random.nextInt(100);
						if(MainCanvas.GAME_TYPE == 1){   //固定释放技能概率80%
							if(roll < 80)
								skill_enemy = new Skill(mainGame, GameUI.hero_enemy);
						}else{
							if(roll < StageData.enemyHeroSkillRate[DataManagement.LEVEL])  //释放技能(几率在StageData中有标注)
								skill_enemy = new Skill(mainGame, GameUI.hero_enemy);
						}
						timer[8].start(GameUI.hero_enemy.hd.skillCD);
					}
				}
			}
			else {
				if (timer[i].isCD) {
					offY[i] = img_paySkill[0][0].getHeight();
				} else
					offY[i] = (int) (img_paySkill[0][0].getHeight()
							* timer[i].time / timer[i].maxTime);
			}

		}
	}

	
	//增加食物
	private void addFood() {
		// Adds grain every 0.25 s while the stock is below the cap and SkillFather.isRun is clear.
		// The step is (tsflevel[1]*2 + 20)/20 in integer math, so levels 0–9 give 1 and levels
		// 10–19 give 2. The result is clamped to maxFood.
		if(!SkillFather.isRun && curFood<maxFood ) {
			if(timer_addFood.isCD) {
				// tsflevel[1]越高食物增加越快
				curFood += (DataManagement.tsflevel[1] * 2 + 20) / 20; 
				curFood = curFood>maxFood?maxFood:curFood;
				timer_addFood.start(0.25f);
			}
		}
	}
	
	/**
	 * Handles the three paid actions by id. Every refusal plays sound 10 and every success plays
	 * sound 9. Id 0 spends grain. Ids 1 and 2 each spend one crystal and are limited by their use
	 * counts to five successes per battle; with no crystals left, a dialog offers to buy more.
	 */
	private void paySkill(int id) {
		if (id == 0) {
			// The skill is refused outright while the hero is null, dead, isXuanyun or frozen.
			if(hero == null || hero.hd.isDead() || hero.hd.isXuanyun() || hero.hd.isFrozen()){
				MainCanvas.mc.sound.start(10, 0);
				return;
			}
			
			if (timer[4].isCD) {
				if (curFood - needFood[4] >= 0) {
					// isCanUseSkill may set tip2; on refusal, timer_tip2 makes draw show it for
					// two seconds. Grain is spent only after every check has passed.
					if(isCanUseSkill(hero)){
						curFood -= needFood[4];
						timer[4].start(hero.hd.getSkillCD());
						skill = new Skill(mainGame,hero);
						MainCanvas.mc.sound.start(9, 0);
					}else{
						MainCanvas.mc.sound.start(10, 0);
						timer_tip2.start(2);   
					}
				}else{
					MainCanvas.mc.sound.start(10, 0);
				}
			}else{
				MainCanvas.mc.sound.start(10, 0);
			}
			
		} else if(id == 1){
			if(DataManagement.PROPNUM[0] > 0){
				if(timer[5].isCD){
					// useCount1 rises on every ready attempt, so tries 1–5 succeed and later ones
					// are refused.
					if(useCount1 < 5){
						DataManagement.PROPNUM[0]--;
						timer[5].start(15);
						/*给武将加血*/
						if(GameUI.hero_own != null && !GameUI.hero_own.hd.isDead()){
							// The popup shows the healed amount and is added only if something was
							// missing; setHp tops the hero up either way.
							if(GameUI.hero_own.hd.maxHp-GameUI.hero_own.hd.hp>0)
								v_addHP.addElement(new Damage(GameUI.hero_own.character,
										GameUI.hero_own.getColX()-GameUI.hero_own.getColW()/2,
										GameUI.hero_own.getColY()-20,
										GameUI.hero_own.hd.maxHp-GameUI.hero_own.hd.hp,0,0,false,false));
							GameUI.hero_own.hd.setHp(GameUI.hero_own.hd.maxHp);
						}

						
						/*给己方士兵加血*/
						Soldier s ;
						for(int i=0;i<GameUI.vs_own_soldier.size();i++){
							s = (Soldier) GameUI.vs_own_soldier.elementAt(i);
							if(s.sd.isDead())
								continue;
							if(s.sd.maxHp-s.sd.hp>0)
								v_addHP.addElement(new Damage(s.character,
										s.getColX()-s.getColW()/2,
										s.getColY()-20,
										s.sd.maxHp-s.sd.hp,0,0,false,false));
							s.sd.setHp(s.sd.maxHp);
						}
						
						
						/*给我方营地加血*/
						if(GameUI.base_own != null){
							// The camp's HP lives in GameUI statics, so it is assigned directly.
							if(GameUI.base_own_HP_MAX-GameUI.base_own_HP>0)
								v_addHP.addElement(new Damage(GameUI.base_own,
										GameUI.base_own.getColX()+GameUI.base_own.getColW()/4,
										GameUI.base_own.getColY()-20,
										GameUI.base_own_HP_MAX-GameUI.base_own_HP,0,0,false,false));
							GameUI.base_own_HP = GameUI.base_own_HP_MAX;
						}
						
						
						// Healing clears the low-HP warning effect. isSayTip1 stays set, so the
						// warning does not fire again this battle.
						if(isSayTip1 && isShowStar1){   //使用后  停止显示特效
							dc_texiao1.removeAllImage();
							dc_texiao1 = null;
							isShowStar1 = false;
						}

						MainCanvas.mc.sound.start(9, 0);
					}else{
						MainCanvas.mc.sound.start(10, 0);
					}
					useCount1 ++;
				}else{
					MainCanvas.mc.sound.start(10, 0);
				}
			}else{
				MainCanvas.mc.sound.start(10, 0);
				GameUI.msg.setType((byte) 2);
				GameUI.msg.setStr("水晶不足，是否去商城购买？");
				GameUI.msg.setAlertMessage(true);
			}
			
		} else if(id == 2){
			if(DataManagement.PROPNUM[0] > 0){
				if(timer[6].isCD){
					if(useCount2 < 5){
						DataManagement.PROPNUM[0]--;
						timer[6].start(15);
						// The boost applies only if timer 7 has finished, but the crystal and the
						// item cooldown are spent regardless.
						if(timer[7].isCD){
							encRate=2;
							timer[7].start(10);  
							
							if(isSayTip2 && isShowStar2){   //使用后  停止显示特效
								dc_texiao2.removeAllImage();
								dc_texiao2 = null;
								isShowStar2 = false;
							}
							
							dc_enc = new DCharacter(ResManager.getDAnimat("/jinu.role", 1));

						}

						MainCanvas.mc.sound.start(9, 0);
					}else{
						MainCanvas.mc.sound.start(10, 0);
					}
					useCount2 ++;
				}else{
					MainCanvas.mc.sound.start(10, 0);
				}
			}else{
				MainCanvas.mc.sound.start(10, 0);
				GameUI.msg.setType((byte) 2);
				GameUI.msg.setStr("水晶不足，是否去商城购买？");
				GameUI.msg.setAlertMessage(true);
			}
		}
	}
	
	/**
	 * w_blue is the furthest reach (x + range + collision width) among the living own hero and
	 * soldiers, mapped to strip pixels; with none alive it stays 0 and maps to a negative length.
	 * w_red starts at the right end, takes the smallest x among living enemies, then becomes 900
	 * minus that mapped position. Example: w_all 1800 and a nearest enemy at x 1300 give 900 −
	 * 1200*900/1800 = 300.
	 */
	private void getThumbsnailW() {
		w_all = AI.initX + 1280 - 100;
		
		w_blue = 0;
		if(GameUI.hero_own != null && !GameUI.hero_own.hd.isDead())   //我方主将的映射  取出射程最远值
			if(w_blue < GameUI.hero_own.hd.x+GameUI.hero_own.hd.range+GameUI.hero_own.character.getColW())
				w_blue = GameUI.hero_own.hd.x+GameUI.hero_own.hd.range+GameUI.hero_own.character.getColW();
		
		for (int i = 0; i < GameUI.vs_own_soldier.size(); i++) {   //我方士兵的映射
			soldier = (Soldier) GameUI.vs_own_soldier.elementAt(i);
			if (!soldier.sd.isDead() && w_blue < soldier.sd.x+soldier.sd.range+soldier.character.getColW())
				w_blue = soldier.sd.x+soldier.sd.range+soldier.character.getColW();
		}
		w_blue = (w_blue-100)* 900/w_all;
		
		w_red = AI.initX + 1280;
		if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead() && w_red > GameUI.hero_enemy.hd.x)   //敌方主将的映射
			w_red =GameUI.hero_enemy.hd.x;
		for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {    //敌方士兵的映射
			soldier = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
			if (!soldier.sd.isDead() && w_red > soldier.sd.x)
				w_red = soldier.sd.x;
		}
		w_red = 900 -(w_red-100)* 900/w_all;
	}
	
	

	/**
	 * Releases every bitmap and animation, sets isFree on each timer, and resets encRate, the
	 * warning flags and the use counts. Grain is not reset. Afterwards the image fields are null,
	 * so draw or touchEvent would throw; free must be the last call.
	 */
	public void free() {
		if (img_Soldier != null) {
			for (int i = 0; i < img_Soldier.length; i++) {
				for (int j = 0; j < img_Soldier[i].length; j++) {
					if (img_Soldier[i][j] != null)
						img_Soldier[i][j].recycle();
				}
			}
			img_Soldier = null;
		}
		if (img_paySkill != null) {
			for (int i = 0; i < img_paySkill.length; i++) {
				for (int j = 0; j < img_paySkill[i].length; j++) {
					if (img_paySkill[i][j] != null)
						img_paySkill[i][j].recycle();
				}
			}
			img_paySkill = null;
		}
		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}
		if (img_food != null) {
			img_food.recycle();
			img_food = null;
		}
		if (img_food2 != null) {
			img_food2.recycle();
			img_food2 = null;
		}
		if (img_hp != null)
			img_hp.recycle();
		if (img_hpback != null)
			img_hpback.recycle();
		img_hp = null;
		img_hpback = null;
		
		if (img_crystal != null) {
			img_crystal.recycle();
			img_crystal = null;
		}
		
		if (img_xiegang != null) {
			img_xiegang.recycle();
			img_xiegang = null;
		}
		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}
		if(img_star_player != null){
			img_star_player.recycle();
			img_star_player = null;
		}
		if(img_star_enemy != null){
			img_star_enemy.recycle();
			img_star_enemy = null;
		}
		
		if(dc_texiao1 != null){
			dc_texiao1.removeAllImage();
			dc_texiao1 = null;
		}
		if(dc_texiao2 != null){
			dc_texiao2.removeAllImage();
			dc_texiao2 = null;
		}
		
		if (dc_kuang != null) {
			dc_kuang.removeAllImage();
			dc_kuang = null;
		}
		if (dc_hero != null) {
			dc_hero.removeAllImage();
			dc_hero = null;
		}

		for(int i=0;i<timer.length;i++)
			timer[i].isFree = true;
		timer_say.isFree = true;
		timer_addFood.isFree = true;
		timer_tip1.isFree = true;
		timer_tip2.isFree = true;
		
		encRate=1;
		isShowStar2 = false;
		isShowStar1 = false;
		isSayTip2=false;
		isSayTip1=false;
		useCount2=0;
		useCount1=0;
		
		if (dc_enc != null) {
			dc_enc.removeAllImage();
			dc_enc = null;
		}
		
		// Each popup is freed before the vector is emptied.
		for(int i=0;i<v_addHP.size();i++)
			((Damage)v_addHP.elementAt(i)).free();
		v_addHP.removeAllElements();
	}

	/**
	 * Up and down move the selection through slots 0–5 with wrap-around, so up from 0 goes to 5.
	 * Center acts on the slot: 4 casts the hero skill, 5 uses the heal item, and 0–3 recruit that
	 * soldier type. No key reaches the encourage item.
	 */
	public void keyDown(int key) {

		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			loop--;
			loop = loop >= 0 ? loop : 5;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			loop++;
			loop = loop > 5 ? 0 : loop;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (loop == 4)
				paySkill(0);
			else if(loop == 5)
				paySkill(1);
			else {
				// Recruiting needs the slot's timer ready and enough grain. It spends
				// needFood[loop], locks the slot for 0.5 s, and spawns the soldier at x 200 with y
				// staggered by slot: slot 0 at 545 and slot 3 at 530. While the slot is locked,
				// the key does nothing.
				if (timer[loop].isCD) {
					if (curFood - needFood[loop] >= 0) {
						curFood -= needFood[loop];
						timer[loop].start(0.5f);
						Soldier s = new Soldier(0, loop, 200,
								550 - (loop + 1) * 5);
						GameUI.vs_own_soldier.addElement(s);
						tip1 = "一个"+s.sd.name+"加入了战斗~";
						MainCanvas.mc.sound.start(9, 0);
					}else{
						MainCanvas.mc.sound.start(10, 0);
						tip1 = "粮草不足请稍等~";
					}
					timer_tip1.start(2f);
				}
			}
			break;
		}
	}

	/**
	 * Divides screen coordinates by QJSGActivity.sx and sy to get layout coordinates. A press or
	 * drag over a soldier row only moves the selection; a release over a row recruits, and a
	 * release over a paid icon triggers that item.
	 */
	public void touchEvent(MotionEvent event) {
		
		touchX = (int)(event.getX()/QJSGActivity.sx);
		touchY = (int)(event.getY()/QJSGActivity.sy);
		
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
			// The outer box spans all four rows; the inner test picks the row and ignores the 10
			// px gaps between rows.
			if(touchX > 15 && touchX < 15 + img_Soldier[0][0].getWidth()
					&& touchY > 15 && touchY < 15 + (img_Soldier[0][0].getHeight() + 10) * 3 + img_Soldier[0][0].getHeight()){
				for (int i = 0; i < 4; i++) {
					if(touchX > 15 && touchX < 15 + img_Soldier[0][0].getWidth()
							&& touchY > 15 + (img_Soldier[0][0].getHeight() + 10) * i && touchY < 15 + (img_Soldier[0][0].getHeight() + 10) * i + img_Soldier[0][0].getHeight()){
						loop = i;
					}
				}
				
			}

		}
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(touchX > 15 && touchX < 15 + img_Soldier[0][0].getWidth()
					&& touchY > 15 && touchY < 15 + (img_Soldier[0][0].getHeight() + 10) * 3 + img_Soldier[0][0].getHeight()){
				for (int i = 0; i < 4; i++) {
					if(touchX > 15 && touchX < 15 + img_Soldier[0][0].getWidth()
							&& touchY > 15 + (img_Soldier[0][0].getHeight() + 10) * i && touchY < 15 + (img_Soldier[0][0].getHeight() + 10) * i + img_Soldier[0][0].getHeight()){
						// Recruiting here reads loop, the row the press or drag branch last
						// selected. Unlike keyDown, this path plays sound 10 when the slot is
						// still locked.
						if (timer[loop].isCD) {
							if (curFood - needFood[loop] >= 0) {
								curFood -= needFood[loop];
								timer[loop].start(0.5f);
								Soldier s = new Soldier(0, loop, 200,
										550 - (loop + 1) * 5);
								GameUI.vs_own_soldier.addElement(s);
								tip1 = "一个"+s.sd.name+"加入了战斗~";
								
								MainCanvas.mc.sound.start(9, 0);
							}else{
								tip1 = "粮草不足请稍等~";
								MainCanvas.mc.sound.start(10, 0);
							}
							
							timer_tip1.start(2f);
						}else{
							MainCanvas.mc.sound.start(10, 0);
						}
					}
				}
			}
			
			// The first two are drawn by drawPaySkill; the encourage item is not drawn.
			if(touchX > 15 && touchX < 15 + img_paySkill[0][0].getWidth()
					&& touchY > 480 && touchY < 480 + img_paySkill[0][0].getHeight())
				paySkill(0);
			else if(touchX > 15 && touchX < 15 + img_paySkill[1][0].getWidth()
					&& touchY > 600 && touchY < 600 + img_paySkill[1][0].getHeight())
				paySkill(1);
			else if(touchX > 865 + (img_paySkill[2][0].getWidth() + 13) * 2 && touchX < 865 + (img_paySkill[2][0].getWidth() + 13) * 2 + img_paySkill[2][0].getWidth()
					&& touchY > 600 && touchY < 600 + img_paySkill[2][0].getHeight())
				paySkill(2);
			
		}

	}

	public Hero getHero() {
		return hero;
	}

	/**
	 * Only swaps the reference: the portrait and the spoken line loaded from the earlier hero are
	 * kept.
	 */
	public void setHero(Hero hero) {
		this.hero = hero;
	}
	

	/**
	 * Hero id 1 is refused at full HP. Ids 8, 11, 13, 16, 17, 21, 22, 25 and 28 need an enemy in
	 * view. Any other id passes. On refusal, tip2 holds the reason for paySkill to show.
	 */
	private boolean isCanUseSkill(Hero h) {   //用于判断技能错误提示逻辑   可以释放技能返回true    反之则false
		
		switch (h.hd.getId()) {
		case 1:
			if(h.hd.hp >= h.hd.maxHp){   //当自己血满时  "无需加血!"
				tip2 = "无需加血！";
				return false;
			}
			break;
			
		case 8:
		case 11:
		case 13:
		case 16:
		case 17:
		case 21:
		case 22:
		case 25:
		case 28:
			if(!checkExistEnemy()){   //当视野内没有敌人时不能释放技能
				tip2 = "视野内没有敌人，无法释放技能！";
				return false;
			}
			
			break;
		}
		return true;
	}

	/**
	 * A living enemy counts as in view when its x plus Hero.offX is below Bit.SCREEN_WIDTH; the enemy hero is
	 * checked first, then the soldiers.
	 */
	private boolean checkExistEnemy() {  //使用X值来判断视野内是否存在敌人
		if(GameUI.hero_enemy != null && !GameUI.hero_enemy.hd.isDead() && GameUI.hero_enemy.hd.x+Hero.offX < Bit.SCREEN_WIDTH){
			return true;
		}else{
			for (int i = 0; i < GameUI.vs_enemy_soldier.size(); i++) {   
				Soldier s = (Soldier) GameUI.vs_enemy_soldier.elementAt(i);
				if (!s.sd.isDead() && s.sd.x+Hero.offX < Bit.SCREEN_WIDTH)
					return true;  //存在敌人返回true
			}
			return false;
		}
	
	}

	
}
