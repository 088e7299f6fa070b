/*
 * Runs the tavern screen: the player spends one bottle of either wine (counts in
 * DataManagement.PROPNUM[5] and PROPNUM[6]), or pays through QJSGActivity.pay, to roll two random
 * heroes whose star levels come from the odds table, then recruits either one into the saved
 * roster in DataManagement.SAVEHERODATA. The current roll lives in static fields (hero, left,
 * right, isRecruit, tempType, isShowHero, loop_row, loop_col), so a newly built Pub rebuilds the
 * avatars and type icons of unrecruited heroes. Focus is a column/row pair mapped through loop
 * onto the five buttons in btn_point; keyDown and touchEvent move it and act on it, run drives
 * blinking and swaying, draw renders, and free releases bitmaps. While DataManagement.isTeach is
 * set, a tutorial driven by teachState and the msg1 prompts takes over input.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.data.HeroData;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Maths;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import javax.microedition.lcdui.Graphics;

public class Pub {
	MainCanvas mc;
	GeneralBG gBG;
	/**
	 * Main dialog. Its event code chooses what the confirm handlers in keyDown and touchEvent do:
	 * 1 is the merge prompt, 2 is roster full, 3 is feast confirmation, 4 leads to the charge
	 * screen, and 5 follows a paid roll.
	 */
	DialogBox msg;
	
	DCharacter[] dc_Avatar;
	/**
	 * Tutorial pointer bitmap, loaded once in teachInit and drawn at offsets that sway with
	 * shanloop.
	 */
	public Bitmap jtDc;

	Bitmap img_Title;
	Bitmap img_wine_GL;
	Bitmap img_wine_DK;
	Bitmap img_x;
	Bitmap img_num;
	Bitmap img_pubBG;
	Bitmap img_focus_get;
	Bitmap img_focus_lose;
	Bitmap img_btn_GL;
	Bitmap img_btn_DK;
	Bitmap img_btn_return;
	Bitmap img_btn_recruit;
	Bitmap img_border;
	Bitmap img_star;
	Bitmap img_Hp;
	Bitmap img_Atk;
	Bitmap img_Dodge;
	Bitmap img_Cri;
	Bitmap img_Vit;
	Bitmap img_Str;
	Bitmap img_Agi;
	private Bitmap[] img_type;

	/**
	 * Per-slot flag set once that hero has been taken. It hides the slot's card and recruit button
	 * and blocks focus from moving there; refresh clears both flags.
	 */
	public static boolean[] isRecruit = new boolean[2];
	/**
	 * run moves shanloop up to 6 and back down to -1 in a loop, and the tutorial pointers add it
	 * to their x position.
	 */
	private int shanState, shanloop;
	private int sel_HeroID;
	/**
	 * Digit counts from 1 to 4 for the two wine totals, computed by getWineDigits and used by
	 * drawWineCount to lay out glyphs.
	 */
	private int digits_GL, digits_DK;

	/**
	 * Focus position shared by every Pub instance. Column 0 rows 0, 1 and 2 are sorghum, Dukang
	 * and return; columns 1 and 2 are the left and right recruit buttons, and loop_col - 1 is the
	 * hero slot. tempLoop_col keeps the column of a pending merge prompt.
	 */
	public static int loop_row = 0, loop_col = 0, tempLoop_col = 0;
	/**
	 * Indices into resName and DataManagement.heroData for the current roll; -1 means no roll yet,
	 * in which case pubInit loads no avatar.
	 */
	public static int left = -1, right = -1;
	/**
	 * Last star rolls, compared against the cumulative odds in refresh.
	 */
	int leftRoll, rightRoll;
	/**
	 * The two rolled heroes; refresh and initHeroPro write into these entries in place.
	 */
	public static HeroData[] hero = new HeroData[2];
	/**
	 * True once a roll exists. It gates the hero cards, the recruit buttons, weizhi and left/right
	 * navigation.
	 */
	public static boolean isShowHero;
	/**
	 * Gap in pixels between the title bar and each wine counter.
	 */
	private int offX = 10;
	long blinkTime;
	public boolean isBlink;
	/** 刷新概率 [酒类型][星级] **/
	int[][] odds;
	String[] tip;
	String[] resName;
	public static int[] tempType =  { -1, -1 };
	/** 武将类型图片名 **/
	public String[] str_qgb;
	private int touchX, touchY;
	String p_Intro;
	/**
	 * Top-left corners of the buttons: sorghum, Dukang and return on the right, then the two
	 * recruit buttons under the cards. The touch hit boxes below use the same corners.
	 */
	int[][] btn_point;
	/**
	 * Maps [loop_col][loop_row] to a btn_point index. For example, loop[0][1] is 1 (Dukang), and
	 * every row of loop[2] is 4 (right recruit), so row changes inside a hero column never move
	 * the highlight.
	 */
	private int[][] loop;
	/**
	 * Amount handed to pay for each wine row; priceWine1 is the amount quoted in the out-of-stock
	 * prompt text.
	 */
	private int[] priceWine;
	private int[] priceWine1;
	/**
	 * Tutorial prompt. Type 1 has one button and type 2 is yes/no; the event codes are set in
	 * changeTeachState and read by keyMsg1 and touchEvent.
	 */
	public Message msg1;
	int[] saveIndex;
	int[] teachIndex;
	/**
	 * Tutorial step from 0 to 6. It picks the prompt, the pointer position and the fixed tutorial
	 * roll in refresh.
	 */
	public int teachState;
	/**
	 * While true, the gift overlay libao is drawn above everything and keyDown sends all keys to
	 * it.
	 */
	boolean showLiBao;
	LiBao libao;
	public Pub(MainCanvas mc) {
		saveIndex = new int[]{4, 5};
		teachIndex = new int[]{11};
		p_Intro = "酒馆里可以宴请四方豪杰，如果遇到了名将，可以招募于麾下！其中杜康酒可以有更高几率宴请到高品质名将。";
		btn_point = new int[][] { { 874, 438 }, { 874, 512 }, { 874, 586 }, { 129, 566 }, { 496, 566 } };
		loop = new int[][] { { 0, 1, 2 }, { 3,3,3 }, { 4,4,4 } };
		odds =new int[][]{{600,360,30,10,0},{0,0,950,45,5}};
		tip = new String[] { "宴请成功！",  "宴请名将需消耗", "支付失败！", "支付失败！" };
		resName = new String[]{"liubei","guanyu","zhangfei","huangzhong","zugeliang","pangtong","weiyan","jiangwei","machao","zhaoyun","zhangjiao","dongzhuo","huaxiong","lvbu","zhangliao","guojia","yuanshao","xuchu","zhanghe","caoren","xiahoudun","caocao","xiahouyuan","menghuo","luxun","lvmeng","sunquan","simayi","diaochan"};
		str_qgb = new String[] { "zi_bu.png", "zi_qiang.png", "zi_qi.png", "zi_gong.png", "zi_mou.png" };
		priceWine1 = new int[]{2,3};
		priceWine = new int[]{2, 0};
		msg1 = new Message();
		// Defaults to 0 when FIRST[0] is -1, otherwise 1. teachInit overrides it in tutorial mode,
		// and refresh skips the wine deduction while it is 0.
		teachState = DataManagement.FIRST[0] == -1 ? 0 : 1;
		leftRoll = 0; rightRoll = 0;
		showLiBao = false;
		this.mc = mc;
		gBG = new GeneralBG();
		msg = new DialogBox();

		dc_Avatar = new DCharacter[2];
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_3.png"));
		img_wine_GL = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_255.png"));
		img_wine_DK = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_244.png"));
		img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m1.png"));
		img_pubBG = BitmapFactory.decodeStream(ResManager.openFileStream("/pub/ui_56.png"));
		img_focus_get = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_38.png"));
		img_focus_lose = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_btn_GL = BitmapFactory.decodeStream(ResManager.openFileStream("/pub/zi_18.png"));
		img_btn_DK = BitmapFactory.decodeStream(ResManager.openFileStream("/pub/zi_19.png"));
		img_btn_return = BitmapFactory.decodeStream(ResManager.openFileStream("/pub/zi_20.png"));
		img_btn_recruit = BitmapFactory.decodeStream(ResManager.openFileStream("/pub/zi_21.png"));
		img_border = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
		img_star = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_21.png"));
		img_Hp = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_22.png"));
		img_Atk = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_23.png"));
		img_Dodge = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_24.png"));
		img_Cri = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_25.png"));
		img_Vit = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_26.png"));
		img_Str = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_27.png"));
		img_Agi = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_28.png"));
		img_type = new Bitmap[2];
		// A first type of -1 means no roll has happened yet. Otherwise the type icons are
		// reloaded; str_qgb is indexed by type - 1, so stored types run from 1 to 5.
		if (tempType[0] != -1) {
			for (int t = 0; t < tempType.length; t++) {
				img_type[t] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + str_qgb[tempType[t] - 1]));
			}
		}
		// Rebuilds avatars for unrecruited heroes of the stored roll and fixes the digit counts
		// before the first draw.
		pubInit();
		// When MainCanvas.fromWhere is 11 and the tutorial is off, payment for the current row
		// starts at once. On success the roll uses isYuanbao true, so no bottle is deducted, and
		// dialog event 5 opens; its confirm runs weizhi. Otherwise weizhi only places focus on the
		// stored roll.
		if(MainCanvas.fromWhere == 11){
			  if(!DataManagement.isTeach){
			   // Keeps focus in column 0 so that the result dialog's confirm reaches the dialog
			   // branch of keyDown.
			   loop_col = 0;
			   QJSGActivity.getInstance().pay(priceWine[loop_row], new PayListener() {
			    
			    @Override
			    public void onSuccess(String result) {
			     refresh(loop_row, true);
			     msg.setType((byte) 1);
			     msg.setStr(tip[0]);
			     msg.setEvent((byte) 5);
			     msg.setAlertMessage(true);
			    }
			    
			    @Override
			    public void onFailed(String result) {
			     msg1.setMsg("购买失败!", (byte) 1, (byte) 2);
			     msg1.showMsg();
			    }
			    
			    @Override
			    public void onCancel(String result) {
			     onFailed(result);
			    }
			   });
			  }
		} else {
			weizhi();
		}
		// Runs last so that a tutorial prompt replaces any earlier state.
		teachInit();
	}

	public void teachInit(){
		// Only in tutorial mode: logs the analytics event, loads the pointer once, then starts at
		// step 3 (offer another paid feast) when fromWhere is 11, or at step 0 otherwise.
		if (DataManagement.isTeach) {
			TalkingDataGA.onEvent("新手教学进入酒馆", new HashMap<String,Object>());
			if (jtDc == null) {
				jtDc = BitmapFactory.decodeStream(ResManager.openFileStream("/common/shou1.png"));
			}
			if (MainCanvas.fromWhere == 11) {
				changeTeachState(3);
			} else {
				changeTeachState(0);
			}
		}
	}
	
	public void changeTeachState(int state){
		// Each step shows one msg1 prompt, with type and event code as the last two setMsg
		// arguments. Steps 0, 2 and 5 close on confirm, step 1 advances to step 2, step 3 asks
		// yes/no (event 1), and steps 4 and 6 end the tutorial (events 3 and 5). Steps 4 to 6 do
		// not call setTop, so they keep the previous vertical offset.
		this.teachState = state;
		switch(teachState){
		case 0:
			msg1.setMsg("宴请英雄豪杰需要酒水哦，酒水品质越好，出现好武将的几率越高，主公请点击高粱酒！", (byte) 1, (byte) 0);
			msg1.setTop(190);
			msg1.showMsg();
			break;
		case 1:
			msg1.setMsg("武将分为白、绿、蓝、紫、金五个品质，武将品质越好初始属性就越高，成长加成也高。", (byte) 1, (byte) 1);
			msg1.setTop(190);
			msg1.showMsg();
			break;   
		case 2:
			msg1.setMsg("主公快看，居然有一位绿色武将，主公赶紧招募他吧！", (byte) 1, (byte) 2);
			msg1.setTop(200);
			msg1.showMsg();
			break;
		case 3:
			msg1.setMsg("主公想不想继续宴请武将呢？此次需要花费2元购买一瓶高粱酒", (byte) 2, (byte) 1);
			msg1.setTop(190);
			msg1.showMsg();
			break;
		case 4:
			msg1.setMsg("主公有关羽相助，日后必定雄霸天下。小貂先告退了。", (byte) 1, (byte) 3);
			msg1.showMsg();
			break;
		case 5:
			msg1.setMsg("主公赶紧招募他吧！", (byte) 1, (byte) 4);
			msg1.showMsg();
			break;
		case 6:
			msg1.setMsg("主公有关羽、张飞相助，日后必定雄霸天下。小貂先告退了。", (byte) 1, (byte) 5);
			msg1.showMsg();
			break;
		}
	}
	
	/**
	 * 绘制新手教学箭头
	 * @param g
	 */
	public void drawTeachJianTou(Graphics g){
		int jt_X = 0,jt_Y = 0;
		// The pointer shows only while no prompt is open. Steps 0 and 3 point at the sorghum
		// button, step 2 at the left recruit button and step 5 at the right one, each swaying by
		// shanloop pixels.
		if(!msg1.isShow()){
			switch(teachState){
			case 0:
				Tools.drawImage(g, jtDc, jt_X + shanloop + 980, jt_Y + 440, 0);
				break;
			case 2:
				Tools.drawImage(g, jtDc, jt_X + shanloop + 240, jt_Y + 600, 0);
				break;
			case 3:
				Tools.drawImage(g, jtDc, jt_X + shanloop + 980, jt_Y + 440, 0);
				break;
			case 5:
				Tools.drawImage(g, jtDc, jt_X + shanloop + 600, jt_Y + 600, 0);
				break;
			}
		}
	}
	//招募时优先位置选择
	public void weizhi(){
		// Moves focus to the hero with the larger vit+str+agi total while neither hero is
		// recruited. For example, totals of 30 and 25 select column 1. Equal totals, or one
		// recruited slot, fall through to the first unrecruited slot, and if both are recruited
		// focus stays where it is. Both hero entries must be filled whenever isShowHero is true.
		if(isShowHero){
			if((hero[0].getAgi() + hero[0].getStr() + hero[0].getVit()) > (hero[1].getAgi() + hero[1].getStr() + hero[1].getVit()) && !isRecruit[1] && !isRecruit[0]){
				loop_col = 1;
			}else if((hero[0].getAgi() + hero[0].getStr() + hero[0].getVit()) < (hero[1].getAgi() + hero[1].getStr() + hero[1].getVit()) && !isRecruit[1] && !isRecruit[0]){
				loop_col = 2;
			}else if(!isRecruit[0]){
				loop_col = 1;
			}else if(!isRecruit[1]){
				loop_col = 2;
			}
		}
	}
	/**
	 * 解析PUB基本数据
	 */
	private void pubInit() {
		// Loads each unrecruited slot's role animation by the resName entry at left or right;
		// recruited slots are skipped because their cards are hidden.
		if (left != -1 && !isRecruit[0]) {
			dc_Avatar[0] = new DCharacter(ResManager.getDAnimat("/" + resName[left] + ".role", 1));
			dc_Avatar[0].setDire(1);
		}
		if (right != -1 && !isRecruit[1]) {
			dc_Avatar[1] = new DCharacter(ResManager.getDAnimat("/" + resName[right] + ".role", 1));
			dc_Avatar[1].setDire(1);
		}
		// The counts may have changed while the screen was away, so the digit widths are
		// recomputed here.
		getWineDigits();
	}

	public void draw(Graphics g) {
		// Layers from bottom to top: title and wine counters, panel and intro text, buttons, hero
		// cards, main dialog, tutorial pointer and prompt, then the gift overlay.
		gBG.draw(g, img_Title); 
		drawWineCount(g);
		Tools.drawImage(g, img_pubBG, 50, 110, 0);
		Tools.drawString(g, p_Intro, 804, 138, 120, 43, 0xFFFFFF, 24, 3, 0, 0);
		drawButton(g); 
		
		if (isShowHero) {
			// Slot i's card starts 365 pixels further right. Recruited or empty slots draw
			// nothing.
			for (int i = 0; i < hero.length; i++) {
				if (hero[i] != null && !isRecruit[i]) {
					Tools.drawSquares(g, img_border, 360, 415, i * 365 + 60, 134);
					Tools.drawImage(g, img_type[i], i * 365 + 225, 142, 0);
					drawHero(g, hero[i], i * 365 + 30, 202, i);
				}
			}
		}
		drawMessage(g);
		if(DataManagement.isTeach){
			drawTeachJianTou(g);
		}
		if (msg1.isShow()) {
			msg1.draw(g);
		}
		// Under a one-button tutorial prompt, the pointer rests near its confirm button.
		if(DataManagement.isTeach && msg1.isShow()){
			if(msg1.getMsgType() == 1){
				Tools.drawImage(g, jtDc, shanloop+640, 500, 0);
			}
		}
		if(showLiBao){
			libao.draw(g);
		}
		
	}

	public void run() {
		// The blink stays frozen while a dialog is open, but the sway keeps running every frame.
		blinkButton();
		msg.blinkButton();
		// Trace from 0: shanloop rises 1 to 6, where 6 > 5 flips the direction; it falls to -1,
		// where -1 < 0 flips it back, so it cycles between -1 and 6.
		switch (shanState) {
		case 0:
			shanloop++;
			if (shanloop > 5) {
				shanState = 1;
			}
			break;
		case 1:
			shanloop--;
			if (shanloop < 0) {
				shanState = 0;
			}
			break;
		}
	}

	/**
	 * 绘制酒的数量
	 * @param g
	 */
	private void drawWineCount(Graphics g) { 
		// The sorghum counter is right-aligned to the left edge of the title bar. The icon and the
		// x shift left by digits_GL glyph widths, and each glyph is one tenth of img_num's width,
		// offset by offX.
		Tools.drawImage(g, img_wine_GL, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - (img_wine_GL.getWidth() + img_x.getWidth() + digits_GL * img_num.getWidth() / 10) - offX, gBG.getB_title().getHeight() + 14 - img_wine_GL.getHeight() - 3, 0);
		Tools.drawImage(g, img_x, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - (img_x.getWidth() + digits_GL * img_num.getWidth() / 10) - offX, gBG.getB_title().getHeight() + 14 - (img_x.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		// img_num holds the ten digit glyphs side by side. Each digit is drawn by clipping to a
		// one-glyph window and sliding the strip left by digit × glyph width. For example, 25
		// gives digits_GL 2: the tens slot, two glyphs left of the edge, shows glyph 2, and the
		// units slot shows glyph 5. Totals of 10000 or more show only their last four digits.
		if (digits_GL > 3) {
			g.setClip((Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 4 / 10 - offX, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 4 / 10 - offX -
			DataManagement.PROPNUM[5] / 1000 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		}
		if (digits_GL > 2) {
			g.setClip((Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 3 / 10 - offX, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 3 / 10 - offX -
			DataManagement.PROPNUM[5] / 100 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		}
		if (digits_GL > 1) {
			g.setClip((Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 2 / 10 - offX, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 2 / 10 - offX -
			DataManagement.PROPNUM[5] / 10 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		}
		if (digits_GL > 0) {
			g.setClip((Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 1 / 10 - offX, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH - gBG.getB_title().getWidth()) / 2 - img_num.getWidth() * 1 / 10 - offX -
		DataManagement.PROPNUM[5] % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_GL.getHeight()) / 2, 0);
		}
		// Resets the clip, since it is still the last digit's window and would cut off the Dukang
		// icon.
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		// The Dukang counter is left-aligned, starting right after the title bar's right edge.
		Tools.drawImage(g, img_wine_DK, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + offX, gBG.getB_title().getHeight() + 14 - img_wine_DK.getHeight() - 3, 0);
		Tools.drawImage(g, img_x, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + offX, gBG.getB_title().getHeight() + 14 - (img_x.getHeight() + img_wine_DK.getHeight()) / 2, 0);
		// Subtracting (4 - digits_DK) glyphs pulls the shown digits left so the first one sits
		// just after the x. With digits_DK 2, the tens digit lands at offset 0 and the units digit
		// at one glyph.
		if (digits_DK > 3) {
			g.setClip((Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + offX - (4 - digits_DK) * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + offX - (4 - digits_DK) *
			img_num.getWidth() / 10 - DataManagement.PROPNUM[6] / 1000 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, 0);
		}
		if (digits_DK > 2) {
			g.setClip((Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 1 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 1 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10 -
			DataManagement.PROPNUM[6] / 100 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, 0);
		}
		if (digits_DK > 1) {
			g.setClip((Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 2 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 2 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10 -
			DataManagement.PROPNUM[6] / 10 % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, 0);
		}
		if (digits_DK > 0) {
			g.setClip((Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 3 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (Bit.SCREEN_WIDTH + gBG.getB_title().getWidth()) / 2 + img_wine_DK.getWidth() + img_x.getWidth() + img_num.getWidth() * 3 / 10 + offX - (4 - digits_DK) * img_num.getWidth() / 10 -
			DataManagement.PROPNUM[6] % 10 * img_num.getWidth() / 10, gBG.getB_title().getHeight() + 14 - (img_num.getHeight() + img_wine_DK.getHeight()) / 2, 0);
		}
		g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
	}

	private void drawButton(Graphics g) {
		// Buttons 0 to 2 always draw. Buttons 3 and 4 draw only while heroes are shown and slot i
		// - 3 is unrecruited. The focused button uses img_focus_get only during the blink-on
		// phase, so focus flashes every half second.
		for (int i = 0; i < btn_point.length; i++) {
			if (i > 2) {
				if (isShowHero) {
					if (!isRecruit[i - 3]) {
						if ((i == loop[loop_col][loop_row]) && isBlink) {
							Tools.drawImage(g, img_focus_get, btn_point[loop[loop_col][loop_row]][0], btn_point[loop[loop_col][loop_row]][1], 0);
						} else {
							Tools.drawImage(g, img_focus_lose, btn_point[i][0], btn_point[i][1], 0);
						}
					}
				}
			} else {
				if ((i == loop[loop_col][loop_row]) && isBlink) {
					Tools.drawImage(g, img_focus_get, btn_point[loop[loop_col][loop_row]][0], btn_point[loop[loop_col][loop_row]][1], 0);
				} else {
					Tools.drawImage(g, img_focus_lose, btn_point[i][0], btn_point[i][1], 0);
				}
			}
			// Labels are centred inside the focus frame; the wine buttons also get their bottle
			// icon just right of the frame.
			if (i == 0) {
				Tools.drawImage(g, img_btn_GL, btn_point[i][0] + (img_focus_lose.getWidth() - img_btn_GL.getWidth()) / 2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_GL.getHeight()) / 2, 0);
				Tools.drawImage(g, img_wine_GL, btn_point[0][0] + img_focus_lose.getWidth(), btn_point[0][1] + (img_focus_lose.getHeight() - img_wine_GL.getHeight()) / 2, 0);
			} else if (i == 1) {
				Tools.drawImage(g, img_btn_DK, btn_point[i][0] + (img_focus_lose.getWidth() - img_btn_DK.getWidth()) / 2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_DK.getHeight()) / 2, 0);
				Tools.drawImage(g, img_wine_DK, btn_point[1][0] + img_focus_lose.getWidth(), btn_point[1][1] + (img_focus_lose.getHeight() - img_wine_DK.getHeight()) / 2, 0);
			} else if (i == 2) {
				Tools.drawImage(g, img_btn_return, btn_point[i][0] + (img_focus_lose.getWidth() - img_btn_return.getWidth()) / 2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_return.getHeight()) / 2, 0);
			} else {
				if (isShowHero) {
					if (!isRecruit[i - 3]) {
						Tools.drawImage(g, img_btn_recruit, btn_point[i][0] + (img_focus_lose.getWidth() - img_btn_recruit.getWidth()) / 2, btn_point[i][1] + (img_focus_lose.getHeight() - img_btn_recruit.getHeight()) / 2, 0);
					}
				}
			}
		}
	}

	/**
	 * 绘制武将信息
	 * @param hd
	 * @param x
	 * @param y
	 * @param id
	 */
	private void drawHero(Graphics g, HeroData hd, int x, int y, int id) {
		// The name is drawn in the colour given by hd.quality, which initHeroPro derived from the
		// star level.
		Tools.drawString(g, hd.name, x + 220, y + 45 + 10, 0, 24, hd.quality);
		dc_Avatar[id].paint(g, x + 160 - dc_Avatar[id].getColW() / 2, dc_Avatar[id].getColH() / 2 + y);
		// Star positions are measured from a 180-pixel band sized for five stars, so fewer stars
		// start at the same left position.
		for (int i = 0; i < hd.starLevel; i++) {
			Tools.drawImage(g, img_star, x + 200 + (180 - img_star.getWidth() * 5) / 2 + img_star.getWidth() * i, (img_star.getHeight() + 118) / 2 + y + 20 +10, 0);
		}
		// The left column shows vit, str and agi, and the right column shows hp, atk, dodge and
		// cri. Each value sits just right of its label image, 5 pixels higher.
		Tools.drawImage(g, img_Vit, x + 40, y + 60 + img_star.getHeight() + 40 +10, 0);
		Tools.drawString(g, hd.vit + "", img_Vit.getWidth() + x + 50, y + 60 + img_star.getHeight() + 35 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Str, x + 40, y + 60 + img_star.getHeight() + img_Vit.getHeight() + 50 +10, 0);
		Tools.drawString(g, hd.str + "", img_Vit.getWidth() + x + 50, y + 60 + img_star.getHeight() + img_Vit.getHeight() + 45 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Agi, x + 40, y + 60 + img_star.getHeight() + img_Vit.getHeight() * 2 + 70 +10, 0);
		Tools.drawString(g, hd.agi + "", img_Vit.getWidth() + x + 50, y + 60 + img_star.getHeight() + img_Vit.getHeight() * 2 + 65 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Hp, x + 200, y + 60 + img_star.getHeight() + 40 +10, 0);
		Tools.drawString(g, hd.hp + "", img_Hp.getWidth() + x + 210, y + 60 + img_star.getHeight() + 35 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Atk, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() + 50 +10, 0);
		Tools.drawString(g, hd.atk + "", img_Atk.getWidth() + x + 210, y + 60 + img_star.getHeight() + img_Atk.getHeight() + 45 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Dodge, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 2 + 70 +10, 0);
		Tools.drawString(g, hd.dodge + "%", img_Dodge.getWidth() + x + 210, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 2 + 65 +10, 0, 24, 0xFFFFFF);
		Tools.drawImage(g, img_Cri, x + 200, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 3 + 80 +10, 0);
		Tools.drawString(g, hd.cri + "%", img_Cri.getWidth() + x + 210, y + 60 + img_star.getHeight() + img_Atk.getHeight() * 3 + 75 +10, 0, 24, 0xFFFFFF);
	}

	private void drawMessage(Graphics g) {
		// The dialog draws first so that the bottle cost can overlay it.
		msg.draw(g, 10);
		if (msg.isAlertMessage()) {
			// Only for the feast confirmation (event 3) when the focused wine is in stock, it
			// draws that bottle, an x and the number 1 to show one bottle will be spent. loop_row
			// + 5 maps row 0 to PROPNUM[5] and row 1 to PROPNUM[6].
			if (DataManagement.PROPNUM[loop_row + 5] > 0) {
				if(msg.getEvent() == 3){
				if (loop_row == 0) {
					Tools.drawImage(g, img_wine_GL, (Bit.SCREEN_WIDTH - img_wine_GL.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2, (Bit.SCREEN_HEIGHT - img_wine_GL.getHeight()) / 2, 0);
				} else if (loop_row == 1) {
					Tools.drawImage(g, img_wine_DK, (Bit.SCREEN_WIDTH - img_wine_DK.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2, (Bit.SCREEN_HEIGHT - img_wine_DK.getHeight()) / 2, 0);
				}
				Tools.drawImage(g, img_x, (Bit.SCREEN_WIDTH + img_star.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2 + 15, (Bit.SCREEN_HEIGHT + img_star.getHeight()) / 2 - img_x.getHeight() + 5, 0);
				Tools.drawNum(true, g, img_num,
						1,
						(Bit.SCREEN_WIDTH + img_star.getWidth() - img_x
								.getWidth() - img_num.getWidth() / 10) / 2 + 35,
						(Bit.SCREEN_HEIGHT + img_star.getHeight()) / 2
								- img_x.getHeight(), 0);
				}
			} 
		}
	}

	/**
	 * 获取酒的个数位数
	 */
	private void getWineDigits() {
		int digits;
		// Counts below 10, including 0 and negatives, give 1 digit, and 1000 or more give 4. For
		// example, 250 gives 3.
		if (DataManagement.PROPNUM[5] < 1000) {
			if (DataManagement.PROPNUM[5] < 100) {
				if (DataManagement.PROPNUM[5] < 10) {
					digits = 1;
				} else {
					digits = 2;
				}
			} else {
				digits = 3;
			}
		} else {
			digits = 4;
		}
		if (digits != digits_GL) {
			digits_GL = digits;
		}
		if (DataManagement.PROPNUM[6] < 1000) {
			if (DataManagement.PROPNUM[6] < 100) {
				if (DataManagement.PROPNUM[6] < 10) {
					digits = 1;
				} else {
					digits = 2;
				}
			} else {
				digits = 3;
			}
		} else {
			digits = 4;
		}
		if (digits != digits_DK) {
			digits_DK = digits;
		}
	}

	/**
	 * 刷新武将
	 */
	public void refresh(int type, boolean isYuanbao) {
		// left and right index both resName, for the animation, and DataManagement.heroData, for
		// the base stats.
		left = Maths.nextInt(28); // 随机武将
		right = Maths.nextInt(28) ;
		 leftRoll = Maths.nextInt(1000);
		 rightRoll = Maths.nextInt(1000);
		// Each roll is matched against cumulative ranges of odds[type]. With sorghum (type 0,
		// {600,360,30,10,0}): 0–599 gives 1 star, 600–959 gives 2, 960–989 gives 3, 990–999 gives
		// 4, and 5 stars is impossible. With Dukang: 0–949 gives 3, 950–994 gives 4, 995–999 gives
		// 5. A roll outside the total leaves the star level unchanged.
		if (leftRoll < odds[type][0]) {
			hero[0].setStarLevel(1);
		} else if (leftRoll >= odds[type][0] && leftRoll < odds[type][0]
				+ odds[type][1]) {
			hero[0].setStarLevel(2);
		} else if (leftRoll >= odds[type][0] + odds[type][1] && leftRoll < odds[type][0]
				+ odds[type][1] + odds[type][2]) {
			hero[0].setStarLevel(3);
		} else if (leftRoll >= odds[type][0] + odds[type][1] + odds[type][2]
				&& leftRoll < odds[type][0] + odds[type][1] + odds[type][2]
						+ odds[type][3]) {
			hero[0].setStarLevel(4);
		} else if (leftRoll >= odds[type][0] + odds[type][1] + odds[type][2]
				+ odds[type][3] && leftRoll < odds[type][0] + odds[type][1]
				+ odds[type][2] + odds[type][3]+odds[type][4]) {
			hero[0].setStarLevel(5);
		}
		if (rightRoll < odds[type][0]) {
			hero[1].setStarLevel(1);
		} else if (rightRoll >= odds[type][0] && rightRoll < odds[type][0]
				+ odds[type][1]) {
			hero[1].setStarLevel(2);
		} else if (rightRoll >= odds[type][0] + odds[type][1] && rightRoll < odds[type][0]
				+ odds[type][1] + odds[type][2]) {
			hero[1].setStarLevel(3);
		} else if (rightRoll >= odds[type][0] + odds[type][1] + odds[type][2]
				&& rightRoll < odds[type][0] + odds[type][1] + odds[type][2]
						+ odds[type][3]) {
			hero[1].setStarLevel(4);
		} else if (rightRoll >= odds[type][0] + odds[type][1] + odds[type][2]
				+ odds[type][3] && rightRoll < odds[type][0] + odds[type][1]
				+ odds[type][2] + odds[type][3]+odds[type][4]) {
			hero[1].setStarLevel(5);
		}
		// In the tutorial, the random picks are replaced by fixed indices 1 and 2. The star levels
		// are swapped between step 0 and step 3, so the green (2-star) hero is on the left first
		// and on the right later, matching the pointer positions.
		if (DataManagement.isTeach) {
			if (teachState == 0) {
				left = 1;
				right = 2;
				hero[0].setStarLevel(2);
				hero[1].setStarLevel(1);
			} else if (teachState == 3) {
				left = 1;
				right = 2;
				hero[0].setStarLevel(1);
				hero[1].setStarLevel(2);
			}
		}
		// Must run after the star levels are final, because initHeroPro derives quality from
		// starLevel.
		initHeroPro(hero[0], left);
		initHeroPro(hero[1], right);
		// tempType is saved so that a later Pub instance can reload these type icons in its
		// constructor.
		for (int i = 0; i < tempType.length; i++) {
				tempType[i] = hero[i].type;
				img_type[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + str_qgb[tempType[i] - 1]));
		}
		dc_Avatar[0] = new DCharacter(ResManager.getDAnimat("/" + resName[left] + ".role", 1));
		dc_Avatar[0].setDire(1);
		dc_Avatar[1] = new DCharacter(ResManager.getDAnimat("/" + resName[right] + ".role", 1));
		dc_Avatar[1].setDire(1);
		// A bottle is spent only for wine-paid rolls, and never on tutorial step 0, so the first
		// tutorial feast is free. The digit widths are recomputed only then, since the counts
		// changed.
		if (!isYuanbao) {
			if (teachState != 0) {
				if (type == 0) {
					DataManagement.PROPNUM[5]--;
				} else if(type ==1){
					DataManagement.PROPNUM[6]--;
				}
			}
		getWineDigits();
		}
		// A fresh roll makes both slots recruitable again.
		for (int i = 0; i < isRecruit.length; i++) {
			isRecruit[i] = false;
		}
		isShowHero = true;
	}

	/**
	 * 任命后武将基础信息
	 * @param hd 武将类
	 * @param id  武将id值
	 */
	private void initHeroPro(HeroData hd, int id) {
		// Copies identity and base attributes from the heroData template at index id, then starts
		// the hero at level 1 with horde 0 and difficulty 10.
		hd.setId(DataManagement.heroData.elementAt(id).getId());
		hd.setName(DataManagement.heroData.elementAt(id).getName());
		hd.setType(DataManagement.heroData.elementAt(id).getType());
		hd.setHorde(0);
		hd.setHeroDifficulty(10);
		hd.setLevel(1);
		hd.setQualityByStarLevel(hd.starLevel);
		hd.setVit(DataManagement.heroData.elementAt(id).getVit(), 0);
		hd.setStr(DataManagement.heroData.elementAt(id).getStr(), 0);
		hd.setAgi(DataManagement.heroData.elementAt(id).getAgi(), 0);
		// The derived stats come from the attributes just set, so these lines must stay after the
		// setVit/setStr/setAgi calls. hp starts full, and both dodge and cri derive from agi.
		hd.setMaxHp(hd.vit, false);
		hd.setHp(hd.maxHp);
		hd.setAtk(hd.str, false);
		hd.setDodge(hd.agi, false);
		hd.setCri(hd.agi, false);
	}

	private void blinkButton() {
		// While the dialog is open the highlight holds its state; otherwise it toggles once more
		// than 500 ms have passed.
		if (!msg.isAlertMessage()) {
			if ((System.currentTimeMillis() - blinkTime) > 500) {
				blinkTime = System.currentTimeMillis();
				isBlink = !isBlink;
			}
		}
	}

	private void reSetBlink() {
		// After a focus move, the highlight is forced on and the timer restarted, so the new focus
		// is visible at once.
		isBlink = true;
		blinkTime = System.currentTimeMillis();
	}

	/**
	 * 按了按返回键
	 */
	private void pressBack() {
			// Saves before switching to the scene screen, so the wine counts and roster persist.
			MainCanvas.saveData();
			MainCanvas.needState = MainCanvas.SCREEN_SCENE; 
	}
	/**
	 * 招募武将
	 * @param id 武将位置
	 */
	private void recruitHero(int id) {
		// The roster holds at most 16 heroes, counted in PROPNUM[7]. The count is raised first,
		// then row count - 1 gets the hero's id and star level. For example, a count of 3 becomes
		// 4 and fills row 3.
		if (DataManagement.PROPNUM[7] < 16) {
			isRecruit[id] = true;
			loop_row = 0;loop_col = 0;
			DataManagement.PROPNUM[7]++;
			DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][0] = hero[id].getId();
			DataManagement.SAVEHERODATA[DataManagement.PROPNUM[7] - 1][1] = hero[id].getStarLevel();

		} else {
			// When the roster is full, dialog event 2 offers to open the hero camp. Focus resets
			// to column 0 so that the confirm key reaches the dialog branch.
			msg.setType((byte) 2);
			msg.setStr("武将已满，是否前往武将营融合？");
			msg.setEvent((byte) 2);
			loop_row = 0;
			loop_col = 0;
			msg.setAlertMessage(true);
		}
	}

	/**
	 * 释放PUB资源
	 */
	public void free() {
		// Releases this screen's bitmaps, animations and cached images. The static roll state is
		// kept so that the next visit can restore it.
		gBG.free();
		msg.free(); 
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_wine_GL != null) {
			img_wine_GL.recycle();
			img_wine_GL = null;
		}
		if (img_wine_DK != null) {
			img_wine_DK.recycle();
			img_wine_DK = null;
		}
		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}
		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}
		if (img_pubBG != null) {
			img_pubBG.recycle();
			img_pubBG = null;
		}
		if (img_focus_get != null) {
			img_focus_get.recycle();
			img_focus_get = null;
		}
		if (img_focus_lose != null) {
			img_focus_lose.recycle();
			img_focus_lose = null;
		}
		if (img_btn_GL != null) {
			img_btn_GL.recycle();
			img_btn_GL = null;
		}
		if (img_btn_DK != null) {
			img_btn_DK.recycle();
			img_btn_DK = null;
		}
		if (img_btn_return != null) {
			img_btn_return.recycle();
			img_btn_return = null;
		}
		if (img_btn_recruit != null) {
			img_btn_recruit.recycle();
			img_btn_recruit = null;
		}
		if (img_border != null) {
			img_border.recycle();
			img_border = null;
		}
		if (img_star != null) {
			img_star.recycle();
			img_star = null;
		}
		if (img_Hp != null) {
			img_Hp.recycle();
			img_Hp = null;
		}
		if (img_Atk != null) {
			img_Atk.recycle();
			img_Atk = null;
		}
		if (img_Dodge != null) {
			img_Dodge.recycle();
			img_Dodge = null;
		}
		if (img_Cri != null) {
			img_Cri.recycle();
			img_Cri = null;
		}
		if (img_Vit != null) {
			img_Vit.recycle();
			img_Vit = null;
		}
		if (img_Str != null) {
			img_Str.recycle();
			img_Str = null;
		}
		if (img_Agi != null) {
			img_Agi.recycle();
			img_Agi = null;
		}
		if(jtDc != null){
			jtDc.recycle();
			jtDc = null;
		}
		if (dc_Avatar != null) {
			for (int i = 0; i < dc_Avatar.length; i++) {
				if (dc_Avatar[i] != null) {
					dc_Avatar[i].free();
				}
			}
			dc_Avatar = null;
		}
		if (img_type != null) {
			for (int i = 0; i < img_type.length; i++) {
				if (img_type[i] != null) {
					img_type[i].recycle();
				}
			}
			img_type = null;
		}
		ImageCreat.removeAllImage();  
		// Sets the scene screen's focus to column 0, row 1 for the return trip.
		Scene.loop_col = 0;
		Scene.loop_row = 1;
	}

	/**
	 * 四方列表里面的武将  武将营中是否已拥有
	 */
	public boolean isEqual() {
		boolean owned = false;
		// Scans the owned rows for the focused hero's id, skipping rows whose id is 0 or less.
		// loop_col must be 1 or 2, because it selects hero[loop_col - 1].
		for (int i = 0; i < DataManagement.PROPNUM[7]; i++) {
			if (DataManagement.SAVEHERODATA[i][0] > 0) {
				if (hero[loop_col - 1].getId() == DataManagement.SAVEHERODATA[i][0]) {
					owned = true;
					break;
				}
			}
		}
		return owned;
	}

	/**
	 * On a yes/no tutorial message, back takes the No path.
	 */
	public void keyMsg1(int key){
		// The centre key answers the open prompt. For type 2, getCmdID 0 means yes and 1 means no.
		if(key == KeyEvent.KEYCODE_DPAD_CENTER){
			if (msg1.getMsgType() == 1) {
				if(msg1.getMsgEvent() == 0){
					msg1.closeMsg();
				}else if(msg1.getMsgEvent() == 1){
					// Event 1 follows the quality explanation and moves to the "recruit this green
					// hero" step.
					changeTeachState(2);
					TalkingDataGA.onEvent("新手教学酒馆点击招募", new HashMap<String,Object>());
				}else if(msg1.getMsgEvent() == 2){
					msg1.closeMsg();
				}else if(msg1.getMsgEvent() == 3){
					// Events 3 and 5 end the tutorial. Setting FIRST[0] to 0 makes later
					// constructors start teachState at 1, the save persists it, and the gift
					// overlay opens.
					DataManagement.FIRST[0] = 0;
					MainCanvas.saveData();
					DataManagement.isTeach = false;
					showLiBao();
					TalkingDataGA.onEvent("新手教学结束", new HashMap<String,Object>());
					msg1.closeMsg();
				}else if(msg1.getMsgEvent() == 4){
					msg1.closeMsg();
				}else if(msg1.getMsgEvent() == 5){
					DataManagement.FIRST[0] = 0;
					MainCanvas.saveData();
					DataManagement.isTeach = false;
					TalkingDataGA.onEvent("新手教学结束", new HashMap<String,Object>());
					showLiBao();
					msg1.closeMsg();
				}
			}else if(msg1.getMsgType() == 2){
				if(msg1.getMsgEvent() == 1){
					if(msg1.getCmdID() == 0){
						// Yes to another feast uses a bottle if the focused wine is in stock;
						// otherwise the prompt closes and a payment starts. Success rolls without
						// spending a bottle and saves, while failure or cancel shows step 3 again.
						if(DataManagement.PROPNUM[loop_row + 5] > 0){
							refresh(loop_row, false);
							weizhi();
							changeTeachState(5);
						}else {
							msg1.closeMsg();
							QJSGActivity.getInstance().pay(priceWine[loop_row], new PayListener() {
								
								@Override
								public void onSuccess(String result) {
									refresh(loop_row, true);
									weizhi();
									changeTeachState(5);
									MainCanvas.saveData();
								}
								
								@Override
								public void onFailed(String result) {
									changeTeachState(3);
								}
								
								@Override
								public void onCancel(String result) {
									onFailed(result);
								}
							});
						}
					}else{
						// Declining the extra feast moves to the farewell step 4.
						changeTeachState(4);
					}
				}else if(msg1.getMsgEvent() == 2){
					if(msg1.getCmdID() == 0){
						// On event 2, yes opens the charge screen and no returns to step 3.
						MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						msg1.closeMsg();
					}else {
						changeTeachState(3);
					}
				}
			}
		}else if(key == KeyEvent.KEYCODE_BACK){
			if (msg1.getMsgType() == 2) {
				if(msg1.getMsgEvent() == 1){
					changeTeachState(4);
				}else if(msg1.getMsgEvent() == 2){
					changeTeachState(3);
				}
			}
		}else{
			// Other keys go to the prompt itself.
			msg1.key(key);
		}
	}
	
	public void keyDown(int key) { 
		// Input priority: the gift overlay first, then an open tutorial prompt, then tutorial
		// mode, then normal handling.
		if(showLiBao){
			libao.keyDown(key);
			return;
		}
		if(msg1.isShow()){
			keyMsg1(key);
			return;
		}else if(DataManagement.isTeach){
			// Tutorial mode ignores every key except the centre key, which performs the current
			// step's action.
			if(key == KeyEvent.KEYCODE_DPAD_CENTER){
				if (teachState == 0) {
					refresh(loop_row, false);
					weizhi();
					changeTeachState(1);
				}else if(teachState == 2){
					// The slot comes from loop_col, which weizhi set right after the tutorial
					// roll.
					sel_HeroID = loop_col - 1;
					recruitHero(sel_HeroID);
					changeTeachState(3);
				}else if(teachState == 5){
					sel_HeroID = loop_col - 1;
					recruitHero(sel_HeroID);
					changeTeachState(6);
				}
			}
			return;
		}
		
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the dialog through its own key handling when one is open; otherwise it
			// saves and returns to the scene screen.
			if (msg.isAlertMessage()) {
				msg.keyDown(key);
			} else {
				MainCanvas.saveData();
				MainCanvas.needState = MainCanvas.SCREEN_SCENE;
			}
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down wrap within the column's three rows. For example, up from row 0 goes to
			// row 2.
			if (!msg.isAlertMessage()) {
				loop_row--;
				loop_row = loop_row < 0 ? loop[loop_col].length - 1 : loop_row;
				reSetBlink();
				mc.sound.start(0, 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!msg.isAlertMessage()) {
				loop_row++;
				loop_row = loop_row > loop[loop_col].length - 1 ? 0 : loop_row;
				reSetBlink();
				mc.sound.start(0, 0);
			}
			break; 
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!msg.isAlertMessage()) {
				if (isShowHero) {
					// Left wraps from column 0 to column 2 and skips recruited hero columns. For
					// example, with slot 1 recruited, focus jumps from column 2 to column 1, and
					// to column 0 if slot 0 is also recruited.
					loop_col--;
					loop_row = 0;
					loop_col = loop_col < 0 ? loop.length - 1 : loop_col;
					if(loop_col == 2 && isRecruit[1]){
						loop_col = 1;
					}
					if(loop_col == 1 && isRecruit[0]){
						loop_col = 0;
					}
					reSetBlink();
				}
			}else{
				msg.keyDown(key);
			}
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!msg.isAlertMessage()) {
				if (isShowHero) {
					// Right wraps and skips the same way. For example, from column 0 with slot 0
					// recruited, focus lands on column 2, or on column 0 if both slots are taken.
					loop_col++;
					loop_row = 0;
					loop_col = loop_col > loop.length - 1 ? 0 : loop_col;
					if(loop_col == 1 && isRecruit[0] ){
						loop_col = 2;
					}
					if(loop_col == 2 && isRecruit[1]){ 
						loop_col = 0;
					} 
					reSetBlink();
				}
			} else {
				msg.keyDown(key);
			}
			mc.sound.start(0, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Dialog answers are handled only in column 0; that is why every path that opens a
			// dialog first resets focus there.
			if (loop_col == 0) {
				if (loop_row == 2) {
					pressBack();
				} else {
					if (msg.isAlertMessage()) {
						if (msg.getEvent() == 1) {
							if (msg.getLoop() == 0) {
								mc.isPub = true;
								// tempLoop_col recalls which hero the merge prompt was about,
								// since focus was reset when it opened. mc.hd and mc.isPub hand
								// that hero to the hero camp.
								if (tempLoop_col == 1) {
									mc.hd = hero[0];
								} else if (tempLoop_col == 2) {
									mc.hd = hero[1];
								}
								MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
							} else if (msg.getLoop() == 1) {
							}
							msg.setAlertMessage(false);
						} else if (msg.getEvent() == 2) {
							if (msg.getLoop() == 0) {
								MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
							}
							msg.setAlertMessage(false);
						}else if (msg.getEvent() == 3) {
							// A confirmed feast spends a bottle if one is in stock; otherwise it
							// pays. A paid roll does not deduct a bottle and is saved right away.
							if (msg.getLoop() == 0) {
								msg.setAlertMessage(false);
								if (DataManagement.PROPNUM[loop_row + 5] > 0) {
									refresh(loop_row, false);
									weizhi();
								}else {
									QJSGActivity.getInstance().pay(priceWine[loop_row], new PayListener() {
										 
										@Override
										public void onSuccess(String result) {
											refresh(loop_row, true);
											weizhi();
											if(msg1.isShow()){
												changeTeachState(5);
											}
											MainCanvas.saveData();
										}
										
										@Override
										public void onFailed(String result) {
											msg1.setMsg("购买失败!", (byte) 1, (byte) 2);
											msg1.showMsg();
										}
										
										@Override
										public void onCancel(String result) {
											onFailed(result);
										}
									});
								}
							} else {
								msg.setAlertMessage(false);
							}
						}else if(msg.getEvent() == 4){
							if (msg.getLoop() == 0) {
								MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
							}
							msg.setAlertMessage(false);
						}else if(msg.getEvent() == 5){
							// After a paid roll's result message, focus moves onto the better new
							// hero.
							weizhi();
							msg.setAlertMessage(false);
						}else {
							msg.setAlertMessage(false);
						}
					} else {
						// With no dialog open, the centre key on a wine row opens the feast
						// confirmation (event 3), whose text depends on whether that wine is in
						// stock.
						if (loop_row == 0) {
							msg.setLoop((byte) 0);
							if (DataManagement.PROPNUM[loop_row + 5] > 0 ) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花" + priceWine1[0] + "元购买并直接使用？");
							}
						} else if (loop_row == 1) {
							msg.setLoop((byte) 0);
							if (DataManagement.PROPNUM[loop_row + 5] > 0) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花" + priceWine1[1] + "元购买并直接使用？");
							}
						}
						msg.setType((byte) 2);
						msg.setEvent((byte) 3);
						msg.setAlertMessage(true);
					}
					reSetBlink();
				}
			} else {
					// Recruiting a hero already owned opens the merge prompt instead. The column
					// is stored in tempLoop_col before focus resets to column 0.
					if (isEqual()) {
						msg.setType((byte) 2);
						msg.setStr("已拥有同名武将" + hero[loop_col - 1].getName()
								+ "，是否进行融合？（融合可以提高武将品质或属性）");
						tempLoop_col = loop_col;
						msg.setEvent((byte) 1);
						msg.setAlertMessage(true);
						loop_row = 0;loop_col = 0;
					} else {
						sel_HeroID = loop_col - 1;
						recruitHero(sel_HeroID);

						}
				}
			mc.sound.start(0, 0);
		}
	}
	
	public void touchEvent(MotionEvent event) {
		// Divides raw touch pixels by the activity's scale factors, so the hit boxes can use the
		// same layout coordinates as btn_point.
		touchX = (int) (event.getX()/QJSGActivity.sx);
		touchY = (int) (event.getY()/QJSGActivity.sy);
		if(msg1.isShow()){
			// Prompts react only on release. A type 1 prompt needs its single button, checked by
			// isOne.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if (msg1.getMsgType() == 1) {
					if(isOne()){
					if(msg1.getMsgEvent() == 0){
						msg1.closeMsg();
					}else if(msg1.getMsgEvent() == 1){
						changeTeachState(2);
					}else if(msg1.getMsgEvent() == 2){
						msg1.closeMsg();
					}else if(msg1.getMsgEvent() == 3){
						DataManagement.FIRST[0] = 0;
						MainCanvas.saveData();
						DataManagement.isTeach = false;
						msg1.closeMsg();
					}else if(msg1.getMsgEvent() == 4){
						msg1.closeMsg();
					}else if(msg1.getMsgEvent() == 5){
						DataManagement.FIRST[0] = 0;
						MainCanvas.saveData();
						DataManagement.isTeach = false;
						msg1.closeMsg();
					}
					}
				}else if(msg1.getMsgType() == 2){
					if(msg1.getMsgEvent() == 1){
						// isYes and isNo also record the choice through setCmdID, so the getCmdID
						// check must come after them in each condition.
						if(isYes() && msg1.getCmdID() == 0){
							if(DataManagement.PROPNUM[loop_row + 5] > 0){
								refresh(loop_row, false);
								weizhi();
								changeTeachState(5);
							}else {
								msg1.closeMsg();
								QJSGActivity.getInstance().pay(priceWine[loop_row], new PayListener() {
									
									@Override
									public void onSuccess(String result) {
										refresh(loop_row, true);
										weizhi();
										changeTeachState(5);
										MainCanvas.saveData();
									}
									
									@Override
									public void onFailed(String result) {
										changeTeachState(3);
									}
									
									@Override
									public void onCancel(String result) {
										onFailed(result);
									}
								});
							}
						}else if(isNo() && msg1.getCmdID() == 1){
							changeTeachState(4);
						}
					}else if(msg1.getMsgEvent() == 2){
						if(isYes() && msg1.getCmdID() == 0){
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
							msg1.closeMsg();
						}else if(isNo() && msg1.getCmdID() == 1){
							changeTeachState(3);
						}
					}
				}
			}
			return;
		}else if(DataManagement.isTeach){
			// On press, focus moves to the tutorial's target recruit button, so the release below
			// recruits slot loop_col - 1 from the right column.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(teachState == 2){
					if(isOneHd() && !isRecruit[0]){
						loop_col = 1;
						loop_row = 0;
					}
				}
				if(teachState == 5){
					if(isTowHd() && !isRecruit[1]){
						loop_col = 2;
						loop_row = 0;
					}
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				// On release, each tutorial step acts only when the touch ends on its target
				// button: sorghum on step 0, the left card on step 2, the right card on step 5.
				if(teachState == 0){
					if(isGao()){
						refresh(loop_row, false);
						weizhi();
						changeTeachState(1);
						mc.sound.start(0, 0);
					}
				}else if(teachState == 2){
				if(isOneHd()){
					sel_HeroID = loop_col - 1;
					recruitHero(sel_HeroID);
					changeTeachState(3);
					mc.sound.start(0, 0);
				}}else if(teachState == 5){
				if(isTowHd()){
					sel_HeroID = loop_col - 1;
					recruitHero(sel_HeroID);
					changeTeachState(6);
					mc.sound.start(0, 0);
				}
				}
			}
			return;
		}
		if (msg.isAlertMessage()) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				// These hit tests also store the choice in the dialog (loop 0 for yes, 1 for no)
				// before the event switch reads it. A release outside both buttons leaves the
				// dialog open.
				if (isYes() || isNo()) {
					if (msg.getEvent() == 1) {
						if (msg.getLoop() == 0) {
							mc.isPub = true;
							if (tempLoop_col == 1) {
								mc.hd = hero[0];
							} else if (tempLoop_col == 2) {
								mc.hd = hero[1];
							}
							MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;
						}
						msg.setAlertMessage(false);
					} else if (msg.getEvent() == 2) {
						if (msg.getLoop() == 0) {
							MainCanvas.needState = MainCanvas.SCREEN_WUJIANGYING;  
						}
						msg.setAlertMessage(false);
					}else if (msg.getEvent() == 3) {
						if (msg.getLoop() == 0) {
							msg.setAlertMessage(false);
							if (DataManagement.PROPNUM[loop_row + 5] > 0) {
								refresh(loop_row, false);
								weizhi();
							}else {
								QJSGActivity.getInstance().pay(priceWine[loop_row], new PayListener() {
									 
									@Override
									public void onSuccess(String result) {
										refresh(loop_row, true);
										weizhi();
										if(msg1.isShow()){
											changeTeachState(5);
										}
										MainCanvas.saveData();
									}
									
									@Override
									public void onFailed(String result) {
										msg1.setMsg("购买失败!", (byte) 1, (byte) 2);
										msg1.showMsg();
									}
									
									@Override
									public void onCancel(String result) {
										onFailed(result);
									}
								});
							}
						} else {
							msg.setAlertMessage(false);
						}
					}else if(msg.getEvent() == 4){
						if (msg.getLoop() == 0) {
							MainCanvas.needState = MainCanvas.SCREEN_CHARGE;
						}
						msg.setAlertMessage(false);
					}else if(msg.getEvent() == 5){
						weizhi();
						msg.setAlertMessage(false);
					}else {
						msg.setAlertMessage(false);
					}
				}
			}
		} else {
			// Press or drag moves focus to the button under the finger. Recruited hero slots are
			// ignored.
			if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN){
				if(isGao()){
					loop_col = 0;
					loop_row = 0;
				}else if(isDu()){
					loop_col = 0;
					loop_row = 1;
				}else if(isBack()){
					loop_col = 0;
					loop_row = 2;
				}else if(isOneHd()){
					if(!isRecruit[0]){
						loop_col = 1;
						loop_row = 0;
					}
				}else if(isTowHd()){
					if(!isRecruit[1]){
						loop_col = 2;
						loop_row = 0;
					}
				}
			}
			
			if (loop_col == 0) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					// The release acts on the row set during the press, so sliding from one wine
					// button to the other picks the last one touched.
					if (isGao() || isDu()) {
						if (loop_row == 0) {
							msg.setLoop((byte) 0);
							if (DataManagement.PROPNUM[loop_row + 5] > 0 ) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花" + priceWine1[0] + "元购买并直接使用？");
							}
						} else if (loop_row == 1) {
							msg.setLoop((byte) 0);
							if (DataManagement.PROPNUM[loop_row + 5] > 0) {
								msg.setStr(tip[1]);
							} else {
								msg.setStr("道具不足，是否花" + priceWine1[1] + "元购买并直接使用？");
							}
						}
						msg.setType((byte) 2);
						msg.setEvent((byte) 3);
						msg.setAlertMessage(true);
						mc.sound.start(0, 0);
					}
					if(isBack()){
						pressBack();
						mc.sound.start(0, 0);
					}
				}
			} else {
				if(event.getAction() == MotionEvent.ACTION_UP){
					// The release on a hero card follows the same duplicate-then-recruit path as
					// the centre key.
					if(isOneHd() || isTowHd()){
					if (isEqual()) {
						msg.setType((byte) 2);
						msg.setStr("已拥有同名武将" + hero[loop_col - 1].getName()
								+ "，是否进行融合？（融合可以提高武将品质或属性）");
						tempLoop_col = loop_col;
						msg.setEvent((byte) 1);
						msg.setAlertMessage(true);
						loop_row = 0;loop_col = 0;
					} else {
						sel_HeroID = loop_col - 1;
						recruitHero(sel_HeroID);

						}mc.sound.start(0, 0);
					}
				}
				
			}
		}
	}
	
	boolean isOne() {
		// Hit box of a one-button prompt's confirm button: 236 × 71 at (522, 481). The other boxes
		// use the btn_point corners with 236- or 246-wide, 71-high sizes.
		return touchX > 522 && touchX < 522 + 236 && touchY > 481 && touchY < 481 + 71;
	}
	boolean isOneHd() {
		return touchX > 129 && touchX < 129 + 236 && touchY > 566 && touchY < 566 + 71;
	}// 武将一
	boolean isTowHd() {
		return touchX > 496 && touchX < 496 + 236 && touchY > 566 && touchY < 566 + 71;
	} // 武将二
	boolean isGao() {
		return touchX > 874 && touchX < 874 + 246 && touchY > 438 && touchY < 438 + 71;
	} // 高粱
	boolean isDu() {
		return touchX > 874 && touchX < 874 + 246 && touchY > 512 && touchY < 512 + 71;
	} // 杜康
	boolean isBack() {
		return touchX > 874 && touchX < 874 + 246 && touchY > 586 && touchY < 586 + 71;
	} // 返回
	boolean isYes() {
		// Besides the hit test, a hit records "yes" in whichever dialog is open.
		boolean hit = false;
		if (touchX > 408 && touchX < 408 + 110 && touchY > 481 && touchY < 481 + 63) {
			if (msg.isAlertMessage) {
				msg.setLoop((byte) 0);
			}
			if(msg1.isShow()){
				msg1.setCmdID(0);
			}
			hit = true;
		}
		return hit;
	} // 确认
	boolean isNo() {
		// Same as isYes for the no button, recording loop 1 and command 1; a miss returns false
		// without changing anything.
		boolean hit = true;
		if (touchX > 761 && touchX < 761 + 109 && touchY > 481 && touchY < 481 + 63) {
			if (msg.isAlertMessage) {
				msg.setLoop((byte) 1);
			}
			if(msg1.isShow()){
				msg1.setCmdID(1);
			}
		} else {
			hit = false;
		}
		return hit;
	} // 取消
	
	public void showLiBao(){
		// Opens gift pack 0. A successful purchase shows the reward text, a failed one shows a
		// failure toast, and both paths close the overlay.
		libao = new LiBao(0, new LiBaoCallBack() {
			
			@Override
			public void onSuccess(String result) {
				QJSGActivity.getInstance().toast("购买成功!获得" + result);
				closeLiBao();
			}
			
			@Override
			public void onClose(boolean failedToPay) {
				if(failedToPay){
					QJSGActivity.getInstance().toast("购买失败!");
				}
				closeLiBao();
			}
		});
		showLiBao = true;
	}
	
	public void closeLiBao() {
		// Must only be called while libao is set, since it frees and clears the overlay.
		showLiBao = false;
		libao.free();
		libao = null;
	}
}
