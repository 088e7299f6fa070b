/*
 * The main-city screen, drawn as seven clickable buildings with a dialog panel. The constructor
 * loads every bitmap and both animations. Each tick, run moves the focus brackets and draw paints
 * the scene from the shared static selection (loop_row, loop_col, jiantou_loop). keyDown and
 * touchEvent either move that selection and open the selected building's screen by setting
 * MainCanvas.needState, or, while DataManagement.isTeach is set, step a tutorial state machine
 * whose text and highlighted building come from changeTeachState. free recycles every bitmap and
 * nulls the fields, so draw must not run after it.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.game.MainGame;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import javax.microedition.lcdui.Graphics;

/**
 * 主城
 * */
public class Scene {

	/**
	 * Top-left screen corner of each building icon, indexed like img_Option, s_Intro and the
	 * building numbers stored in loop; isBut hit-tests a 219 by 78 box from each corner.
	 */
	int[][] point = { { 400, 222 }, { 715, 195 }, { 1063, 259 }, { 240, 437 },
			{ 576, 441 }, { 1004, 518 }, { 367, 602 } };
	/**
	 * Icon file suffix per building: icon i loads "/scene/zz" + res_OptionName[i] + ".png", so
	 * building 2 loads zz7.png.
	 */
	String[] res_OptionName = { "1", "2", "7", "3", "5", "6", "4" };
	Bitmap[] img_Option;

	Bitmap[] img_focus;
	Bitmap img_but, img_bg, img_NPC;
	Bitmap img_txtBack;
	/**
	 * Row and column of the current selection in loop; static so a new Scene keeps the previous
	 * selection unless the constructor resets it.
	 */
	public static int loop_row = 1;
	public static int loop_col = 1;
	/**
	 * Selected building index, 0 to 6; it picks the intro line, the animated brackets and the
	 * screen that confirm opens.
	 */
	public static int jiantou_loop = 4;
	// building indices laid out for d-pad navigation, -1 marks an empty cell
	int[][] loop = {
			{ 0, 1, 2, -1 },
			{ 3, 4, 5, -1 },
			{ -1, 6, -1, -1 },
			{ -1, -1, -1,-1 },
	};

	/**
	 * One intro line per building index, shown only outside the tutorial.
	 */
	String[] s_Intro = new String[] {
			"商城里有各种实用的道具喔~",
			"在这里可以升级兵种和武将的被动技能。",
			"主公威武~一统天下~",
			"在这里宴请武将，招募四方豪杰。",
			"太守府内可以处理粮草、城防等事宜。",
			"武将查看、强化、升级、融合都在这里。",
			"士兵训练、升级的校场。",
	};

	MainCanvas mc;
	private int offX;
	/**
	 * Added to offX on every run and negated at the turning points, so offX swings back and forth.
	 */
	private int offSpeed = 1;

	public Scene(MainCanvas mc) {
		MainGame.isGame = false;
		// Only when arriving from state 0 is the selection reset to building 4 at grid cell (1,1).
		if (MainCanvas.fromWhere == 0) {
			loop_row = 1;
			loop_col = 1;
			jiantou_loop = 4;
		}
		this.mc = mc;
		// Index 0 is drawn left of the frame, index 1 is the frame centred on each icon, and index
		// 2 is drawn to its right (see drawFocus).
		img_focus = new Bitmap[3];
		img_Option = new Bitmap[7];
		for (int i = 0; i < img_Option.length; i++) {
			img_Option[i] = BitmapFactory
					.decodeStream(ResManager.openFileStream("/scene/zz"+ res_OptionName[i] + ".png"));
		}
		for (int i = 0; i < img_focus.length; i++) {
			img_focus[i] = BitmapFactory.decodeStream(ResManager
					.openFileStream("/scene/zhu" + (i + 2) + ".png"));
		}
		img_but = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_bg = BitmapFactory.decodeStream(ResManager
				.openFileStream("/scene/zhu1.png"));
		img_NPC = BitmapFactory.decodeStream(ResManager
				.openFileStream("/scene/zhu6.png"));
		img_txtBack = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zhao.png"));
		c_jiantou = new DCharacter(ResManager.getDAnimat("/zhu5.role", 7));
		c_jiaozhan = new DCharacter(ResManager.getDAnimat("/jiaozhan.role",7));
		teachInit();
	}

	// ============================= 新手教学 =================================
	public Bitmap img_qudingjixu;
	/**
	 * Tutorial images load only when teaching, so img_qudingjixu and jtDc stay null otherwise;
	 * draw touches them only inside isTeach checks.
	 */
	public void teachInit() {
		if (DataManagement.isTeach) {
			img_qudingjixu = BitmapFactory.decodeStream(ResManager.openFileStream("/dialogbox/zi_47.png"));
			jtDc = BitmapFactory.decodeStream(ResManager.openFileStream("/common/shou1.png"));
			// The greeting depends on how the last battle ended: a win gives state 0, a loss 1,
			// anything else 2. All three move to state 3 on the next confirm.
			if (DataManagement.isGameWin) {
				changeTeachState(0);
				TalkingDataGA.onEvent("新手教学战斗胜利回到主城", new HashMap<String, Object>());
			} else if (DataManagement.isGameOver) { // 游戏失败
				TalkingDataGA.onEvent("新手教学战斗失败回到主城", new HashMap<String, Object>());
				changeTeachState(1);
			} else {
				TalkingDataGA.onEvent("新手教学进入主城", new HashMap<String, Object>());
				changeTeachState(2);
			}
		}
	}

	/**
	 * Confirm walks through the states 0/1/2 → 3 → 4 → 5 → 6. At 6 it goes to 7 if FIRST[0] is -1,
	 * and otherwise ends the tutorial by clearing isTeach. At 7 it requests screen 10, the same
	 * screen building 3 opens. Other keys are ignored.
	 */
	public void teachKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			switch (teachState) {
			case 0:
				changeTeachState(3);
				break;
			case 1:
				changeTeachState(3);
				break;
			case 2:
				changeTeachState(3);
				break;
			case 3:
				changeTeachState(4);
				break;
			case 4:
				changeTeachState(5);
				break;
			case 5:
				changeTeachState(6);
				break;
			case 6:
				if (DataManagement.FIRST[0] == -1) {
					changeTeachState(7);
				} else {
					DataManagement.isTeach = false;
				}
				break;
			case 7:
				MainCanvas.needState = 10;
				break;
			default:
				break;
			}
		}
	}

	public Bitmap jtDc;
	private String s_msg = "";
	public int teachState = 0;

	// 切换教学状态
	public void changeTeachState(int state) {
		// States 3 to 6 also move jiantou_loop to the building being explained (4, 6, 5, then 3),
		// so the animated brackets follow the narration. States 0 to 2 and 7 keep the current
		// selection.
		teachState = state;
		switch (teachState) {
		case 0:
			s_msg = "主公好棒哦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 1:
			s_msg = "敌人好讨厌哦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 2:
			s_msg = "主公你逃跑啦~欢迎您来到自己的主城，下面就由我来介绍城市主要建筑的功能吧。";
			break;
		case 3:
			jiantou_loop = 4;
			s_msg = "主公，这里就是您的太守府，在这里您可以处理内政，增加粮草、强化军营。";
			break;
		case 4:
			jiantou_loop = 6;
			s_msg = "这里是您的兵营，在这里您可以训练您的士兵。";
			break;
		case 5:
			jiantou_loop = 5;
			s_msg = "这里是您的武将大营，在这里您可以强化您的武将。";
			break;
		case 6:
			jiantou_loop = 3;
			s_msg = "这里是酒馆，四方豪杰都会来这里聚会,宴请他们，会招募来勇猛的武将噢！";
			break;
		case 7:
			s_msg = "我陪主公进去看看吧！";
			break;
		default:
			break;
		}
	}

	// 教学触摸
	boolean isTeachEnter() {
		// Confirm-button hit box in design coordinates with exclusive bounds, around the button
		// drawn at (1055,665).
		if (touchX > 1100 && touchX < 1231 && touchY > 660
				&& touchY < 731) {
			return true;
		}
		return false;
	}

	// ==================================================================
	public static boolean isScene = false;

	/**
	 * Paint order is background, building frames and icons, the jiaozhan animation when building 2
	 * is selected, the dialog panel, the message overlay, and last the tutorial pointer hand on
	 * top.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, img_bg, 0, 0, 0);
		drawFocus(g);
		if(jiantou_loop == 2)
			c_jiaozhan.paint(g, point[2][0] + 65, point[2][1] - img_Option[0].getHeight() - 26);
		if (DataManagement.isTeach) {
			Tools.drawImage(g, img_txtBack, Bit.SCREEN_WIDTH - img_txtBack.getWidth(), Bit.SCREEN_HEIGHT - img_txtBack.getHeight(), 0);
			Tools.drawImage(g, img_NPC, 0, Bit.SCREEN_HEIGHT - img_NPC.getHeight(), 0);
			Tools.drawString(g, s_msg, 250 + 120, Bit.SCREEN_HEIGHT - 100, 260, 43, 0x00FF00, 0, false, 0);
			Tools.drawImage(g, img_but, 1055, 665, 0);
			Tools.drawImage(g, img_qudingjixu, (img_but.getWidth() - img_qudingjixu.getWidth()) / 2 + 1055,
					(img_but.getHeight() - img_qudingjixu.getHeight()) / 2 + 665, 0);
			// Positions the arrow animation over the building explained in each state; states 6
			// and 7 share the position of building 3.
			switch (teachState) {
			case 3:
				c_jiantou.paint(g, 640, 270);
				break;
			case 4:
				c_jiantou.paint(g, 620, 560);
				break;
			case 5:
				c_jiantou.paint(g, 1010, 400);
				break;
			case 6:
			case 7:
				c_jiantou.paint(g, 260, 300);
				break;
			default:
				break;
			}
		} else {
			// Outside the tutorial the panel sits 47 pixels lower.
			Tools.drawImage(g, img_txtBack, Bit.SCREEN_WIDTH - img_txtBack.getWidth(), Bit.SCREEN_HEIGHT
					- img_txtBack.getHeight() + 47, 0);
			Tools.drawImage(g, img_NPC, 0, Bit.SCREEN_HEIGHT- img_NPC.getHeight(), 0);
			
			// Indexed by jiantou_loop, which must stay within 0 to 6.
			Tools.drawString(g, s_Intro[jiantou_loop], 250 + 120, Bit.SCREEN_HEIGHT - 60 + 5, 0, 24,0xFFFFFF);
		}
		if (msg.isShow())
			msg.draw(g);
		if(DataManagement.isTeach) {
		Tools.drawImage(g, jtDc,  img_but.getWidth()/2 + 1050, img_but.getHeight()/2 + 650,0);
		}
	}

	
	/**
	 * For each building this draws the centred frame, then the left and right brackets overlapping
	 * its edges by 8 pixels, then the icon on top. For the selected building the left bracket
	 * shifts by +offX and the right by -offX, so both move inward together as offX grows.
	 */
	private void drawFocus(Graphics g) {
		for (int i = 0; i < img_Option.length; i++) {
			Tools.drawImage(
					g,
					img_focus[1],
					point[i][0] + (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2,
					point[i][1] + (img_Option[i].getHeight() - img_focus[1].getHeight()) / 2,
							0);
			if (i == jiantou_loop) {
				Tools.drawImage(
						g,
						img_focus[0],
						point[i][0] + (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2- img_focus[0].getWidth() + 8 + offX,
						point[i][1] + (img_Option[i].getHeight() - img_focus[1].getHeight()) / 2,
						0);
				Tools.drawImage(
						g,
						img_focus[2],
						point[i][0] + (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2
								+ img_focus[1].getWidth() - 8 - offX,
						point[i][1] + (img_Option[i].getHeight() - img_focus[1].getHeight()) / 2,
						0);
			} else {
				Tools.drawImage(
						g,
						img_focus[0],
						point[i][0] + (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2- img_focus[0].getWidth() + 8,
						point[i][1] + (img_Option[i].getHeight() - img_focus[1].getHeight()) / 2,
						0);
				Tools.drawImage(
						g,
						img_focus[2],
						point[i][0] + (img_Option[i].getWidth() - img_focus[1].getWidth()) / 2
								+ img_focus[1].getWidth() - 8,
						point[i][1] + (img_Option[i].getHeight() - img_focus[1].getHeight()) / 2,
						0);
			}
			Tools.drawImage(g, img_Option[i], point[i][0] , point[i][1], 0);
		}
	}

	DCharacter c_jiantou,c_jiaozhan;

	private int shanState;
	private boolean isShan;
	private int shanloop;

	/**
	 * offX goes 0,1,2,3,4; at 4 the speed flips, then 3,2,1,0,-1, where it flips again, so the
	 * brackets oscillate between -1 and 4.
	 */
	public void run() {
		offX = offX + offSpeed;
		if (offX > 3 || offX < 0) {
			offSpeed = -offSpeed;
		}
		// shanloop counts up until it passes 5, then down until it passes below 0, toggling isShan
		// at each turn.
		switch (shanState) {
		case 0:
			shanloop++;
			if (shanloop > 5) {
				shanState = 1;
				isShan = true;
			}
			break;
		case 1:
			shanloop--;
			if (shanloop < 0) {
				isShan = false;
				shanState = 0;
			}
			break;
		}
	

	}

	/**
	 * If the cell holds a building, this selects it and returns true; otherwise it returns false
	 * and leaves the selection. Landing on 3 or 5 forces row 1 and landing on 6 forces column 1,
	 * because row 2 holds aliases. For example, from 6 at (2,1), LEFT reaches (2,0), which now
	 * holds 3, so the selection becomes building 3 at (1,0).
	 */
	private boolean isExistLoop(int row, int col) {
		if (loop[row][col] != -1) {
			jiantou_loop = loop[row][col];
			if(jiantou_loop == 3 || jiantou_loop == 5) {
				loop_row = 1;
			}
			if(jiantou_loop == 6){
				loop_col = 1;
			}
			return true;
		}
		return false;
	}

	public void keyDown(int key) {
		// Example for UP from (0,1): the row wraps to 3, and loop[3][1] is -1, so it steps back to
		// 4, which is past 2 and resets to 0. The selection stays put, so the edges block rather
		// than wrap.
		if (DataManagement.isTeach) {
			teachKeyDown(key);
		} else {
			switch (key) {
			case KeyEvent.KEYCODE_BACK:
				MainCanvas.needState = 0;
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				loop_row--;
				loop_row = loop_row < 0 ? loop.length - 1 : loop_row;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_row++;
					loop_row = loop_row > loop.length - 2 ? 0 : loop_row;
				}
				mc.sound.start(0, 0);
				break;
			case  KeyEvent.KEYCODE_DPAD_DOWN://下
				// Before moving down, both side cells of row 2 are set to 6, so going down from
				// any of the columns 0 to 2 in row 1 reaches building 6.
				loop[2][2] = 6;
				loop[2][0] = 6;
				loop_row++;
				loop_row = loop_row > loop.length - 1 ? 0 : loop_row;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_row--;
					loop_row = loop_row < 0 ? loop.length - 2 : loop_row;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// LEFT and RIGHT rewrite row 2's side cells to 3 and 5, so stepping sideways from
				// building 6 lands on the neighbouring building of row 1.
				loop[2][0] = 3;
				loop_col--;
				loop_col = loop_col < 0 ? loop.length - 1 : loop_col;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_col++;
					loop_col = loop_col > loop.length - 2 ? 0 : loop_col;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				loop[2][2] = 5;
				loop_col++;
				loop_col = loop_col > loop.length - 1 ? 0 : loop_col;
				if (!isExistLoop(loop_row, loop_col)) {
					loop_col--;
					loop_col = loop_col < 0 ? loop.length - 2 : loop_col;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Maps the building to a screen: 0→3 (also sets isScene), 1→13, 2→8, 3→10, 4→7,
				// 5→17, 6→15. touchEvent uses the same mapping.
				if(jiantou_loop == 0){
					isScene = true;
					MainCanvas.needState = 3;
				}else if(jiantou_loop == 1){
					MainCanvas.needState = 13; 
				}else if(jiantou_loop == 2){
					MainCanvas.needState = 8;    
				}
				else if(jiantou_loop == 3){
					MainCanvas.needState = 10;
				}else if(jiantou_loop == 4){
					MainCanvas.needState = 7;
				}
				else if(jiantou_loop == 5){
					MainCanvas.needState = 17;
				}
				else if(jiantou_loop == 6){
					MainCanvas.needState = 15;
				}
				mc.sound.start(0, 0);
				break;
			}
		}
	}
	private int touchX,touchY;
	public void touchEvent(MotionEvent e) {
		// Converts raw touch pixels to design coordinates by dividing by the activity's scale
		// factors.
		touchX = (int)(e.getX()/QJSGActivity.sx);
		touchY = (int)(e.getY()/QJSGActivity.sy);
		if (DataManagement.isTeach) {// 教学状态下
			// In the tutorial only an ACTION_UP inside the confirm box advances, with the same
			// transitions as teachKeyDown plus a click sound.
			if (isTeachEnter()) {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					
					switch (teachState) {
					case 0:
						changeTeachState(3);
						break;
					case 1:
						changeTeachState(3);
						break;
					case 2:
						changeTeachState(3);
						break;
					case 3:
						changeTeachState(4);
						break;
					case 4:
						changeTeachState(5);
						break;
					case 5:
						changeTeachState(6);
						break;
					case 6:
						if (DataManagement.FIRST[0] == -1) {
							changeTeachState(7);
						} else {
							DataManagement.isTeach = false;
						}
						break;
					case 7:
						MainCanvas.needState = 10;
						break;
					default:
						break;

					}
					mc.sound.start(0, 0);
				}
			}
		} else {
			// DOWN and MOVE update the selection as the finger slides. On UP, isBut runs again,
			// and a screen opens only if the finger is released over a building.
			if(e.getAction() == MotionEvent.ACTION_MOVE|| e.getAction() == MotionEvent.ACTION_DOWN){
				isBut();
			}
			if(isBut()){
				if (e.getAction() == MotionEvent.ACTION_UP) {
					if(jiantou_loop == 0){
						isScene = true;
						MainCanvas.needState = 3;
					}else if(jiantou_loop == 1){
						MainCanvas.needState = 13; 
					}else if(jiantou_loop == 2){
						MainCanvas.needState = 8;    
					}
					else if(jiantou_loop == 3){
						MainCanvas.needState = 10;
					}else if(jiantou_loop == 4){
						MainCanvas.needState = 7;
					}
					else if(jiantou_loop == 5){
						MainCanvas.needState = 17;
					}
					else if(jiantou_loop == 6){
						MainCanvas.needState = 15;
					}
					mc.sound.start(0, 0);
				}
			}
		}
	}

	/**
	 * Returns the first building whose box strictly contains the touch and selects it as a side
	 * effect. For building 0 the box is x 401 to 618 and y 223 to 299.
	 */
	boolean isBut() {
		for(int i = 0; i < point.length;i++){
			if(touchX > point[i][0] && touchX < point[i][0] + 219 //width
					&& touchY > point[i][1] && touchY < point[i][1] + 78){//height
				  jiantou_loop = i;
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Each bitmap is recycled only if non-null and then nulled, so a second call does nothing for
	 * those fields; both animations are freed the same way.
	 */
	public  void free() {
		if(jtDc!=null)
		{
			jtDc.recycle();
			jtDc=null;
		}
		if (img_Option != null) {
			for (int i = 0; i < img_Option.length; i++) {
				if (img_Option[i] != null)
					img_Option[i].recycle();
			}
			img_Option = null;
		}
		if (img_focus != null) {
			for (int i = 0; i < img_focus.length; i++) {
				if (img_focus[i] != null)
					img_focus[i].recycle();
			}
			img_focus = null;
		}
		if (img_txtBack != null)
			img_txtBack.recycle();
		img_txtBack=null;
		if (img_bg != null) {
			img_bg.recycle();
			img_bg = null;
		}
		if (img_NPC != null) {
			img_NPC.recycle();
			img_NPC = null;
		}
		if (img_but != null) {
			img_but.recycle();
			img_but = null;
		}
		if(img_qudingjixu!=null)
		{
			img_qudingjixu.recycle();
			img_qudingjixu=null;
		}
		if(c_jiaozhan!=null)
		{
			c_jiaozhan.free();
			c_jiaozhan=null;
		}
		if (c_jiantou != null) {
			c_jiantou.free();
			c_jiantou = null;
		}
		ImageCreat.removeAllImage();
	}

	public Message msg = new Message();
}
