/*
 * Runs the council screen, where stars earned on stages unlock passive bonuses in a grid of five
 * columns and four tiers. The constructor loads every bitmap and sums the earned stars. draw
 * paints the grid, the two side buttons, the star counters and the dialog, while keyDown and
 * touchEvent move the cursor (loop_col, loop_row) and open dialogs through msg. A confirmed
 * activation calls upLevel, which writes the new tier into DataManagement.COUNCIL_SKILL_Levels and
 * adds its cost to DataManagement.PROPNUM[8], the spent-star total; a paid refresh sets both back
 * to zero. Leaving the screen saves data and sets MainCanvas.needState, and free must run last
 * because it recycles every bitmap that draw uses.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.DCharacter;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Debug;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Council {
	int[] saveIndex = { 5, 6 };

	/**
	 * Top-left corner of the skill grid in logical screen units. drawSkillIcon lays out icons from
	 * this point and touchEvent subtracts it before dividing a touch into cells, so both must
	 * change together.
	 */
	private final int touchLimit_x = 75, touchLimit_y = 107;
	/**
	 * File stems of the five column labels, one per grid column, drawn under the bottom tier.
	 */
	String[] s_res_SoldierName = { "zi_8", "zi_10", "zi_7", "zi_9", "zi_32" };

	/**
	 * Twenty pairs of icon file stems indexed by grid slot, row by row with the top tier first;
	 * element 0 is drawn while the skill is inactive and element 1 once it is active.
	 */
	String[][] s_res_SkillIconName = { { "11", "32" }, { "12", "33" }, { "14", "35" }, { "13", "34" }, { "15", "36" }, { "10", "31" }, { "9", "30" }, { "7", "28" }, { "8", "29" }, { "6", "27" }, { "5", "26" }, { "4", "25" }, { "2", "23" }, { "3", "24" }, { "1", "22" }, { "20", "21" }, { "20", "21" }, { "20", "21" }, { "20", "21" }, { "20", "21" } };

	/**
	 * Star cost of each skill as [column][tier], where tier 0 is the first to unlock. For example,
	 * column 0 tier 2 costs 3 stars, and every tier of column 4 costs 2.
	 */
	private static final int[][] c_LevelUp_NeedStar = { { 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 2, 2, 2, 2 } };

	/**
	 * Bonus percentages as [column][tier]. This class reads them only to build c_Intro_content, so
	 * changing a value also changes the text shown.
	 */
	public static final int[][] c_LevelUp_Pro = { { 10, 20, 10, 20 }, { 10, 20, 10, 20 }, { 10, 20, 10, 30 }, { 10, 40, 10, 30 }, { 20, 20, 20, 20 } };
	String c_Intro_title = "军机处可以激活武将和兵种的被动技能。需要消耗过关评星。";
	/**
	 * Help text per [column][tier], joined once when the object is built from the two tables
	 * above; drawIntro shows the entry at the cursor.
	 */
	String[][] c_Intro_content = { { "步兵生命值+" + c_LevelUp_Pro[0][0] + "%。需要" + c_LevelUp_NeedStar[0][0] + "颗星激活。", "增加" + c_LevelUp_Pro[0][1] + "%闪避率。需要" + c_LevelUp_NeedStar[0][1] + "颗星激活。", "步兵攻击力+" + c_LevelUp_Pro[0][2] + "%。需要" + c_LevelUp_NeedStar[0][2] + "颗星激活。", "步兵生命值+" + c_LevelUp_Pro[0][3] + "%。需要" + c_LevelUp_NeedStar[0][3] + "颗星激活。" }, { "枪兵生命值+" + c_LevelUp_Pro[1][0] + "%。需要" + c_LevelUp_NeedStar[1][0] + "颗星激活。", "暴击率增加" + c_LevelUp_Pro[1][1] + "%。需要" + c_LevelUp_NeedStar[1][1] + "颗星激活。", "枪兵攻击力+" + c_LevelUp_Pro[1][2] + "%。需要" + c_LevelUp_NeedStar[1][2] + "颗星激活。", c_LevelUp_Pro[1][3] + "%几率造成群体伤害。需要" + c_LevelUp_NeedStar[1][3] + "颗星激活。" }, { "骑兵生命值+" + c_LevelUp_Pro[2][0] + "%。需要" + c_LevelUp_NeedStar[2][0] + "颗星激活。", "移动速度增加" + c_LevelUp_Pro[2][1] + "%。需要" + c_LevelUp_NeedStar[2][1] + "颗星激活。", "骑兵攻击力+" + c_LevelUp_Pro[2][2] + "%。需要" + c_LevelUp_NeedStar[2][2] + "颗星激活。", c_LevelUp_Pro[2][3] + "%概率抵抗远程攻击。需要" + c_LevelUp_NeedStar[2][3] + "颗星激活。" }, { "弓兵生命值+" + c_LevelUp_Pro[3][0] + "%。需要" + c_LevelUp_NeedStar[3][0] + "颗星激活。", "弓兵攻击距离增加" + c_LevelUp_Pro[3][1] + "%。需要" + c_LevelUp_NeedStar[3][1] + "颗星激活。", "弓兵攻击力+" + c_LevelUp_Pro[3][2] + "%。需要" + c_LevelUp_NeedStar[3][2] + "颗星激活。", "弓兵暴击率增加" + c_LevelUp_Pro[3][3] + "%。需要" + c_LevelUp_NeedStar[3][3] + "颗星激活。" }, { "所有武将生命值+" + c_LevelUp_Pro[4][0] + "%。需要" + c_LevelUp_NeedStar[4][0] + "颗星激活。", "所有武将攻击力+" + c_LevelUp_Pro[4][1] + "%。需要" + c_LevelUp_NeedStar[4][1] + "颗星激活。", "所有武将暴击率+" + c_LevelUp_Pro[4][2] + "%。需要" + c_LevelUp_NeedStar[4][2] + "颗星激活。", "所有武将闪避率+" + c_LevelUp_Pro[4][3] + "%。需要" + c_LevelUp_NeedStar[4][3] + "颗星激活。" } };
	/**
	 * Cursor column, 0 to 4, used as the first index into the cost and text tables.
	 */
	int loop_col;
	/**
	 * Cursor tier, 0 to 3. Tier 0 is the bottom row on screen and the first tier to unlock, which
	 * is why the drawing and touch code convert between them as 3 minus the display row.
	 */
	int loop_row;
	/**
	 * Which side button has focus while selectbutton is set: 0 is the refresh button, 1 is the
	 * return button.
	 */
	int buttonfocus;
	/**
	 * True while keyboard focus is on the side buttons instead of the grid; the cursor animation
	 * is hidden during that time.
	 */
	boolean selectbutton;
	boolean[] isPress;
	MainCanvas mc;
	/**
	 * Sum of earned stars, fixed when the object is built. Remaining stars are this value minus
	 * DataManagement.PROPNUM[8].
	 */
	private int totalStarCount;
	/**
	 * Last touch position divided by the activity scale factors, so hit tests compare it with the
	 * same logical coordinates the draw code uses.
	 */
	private int touchY;
	private int touchX;

	public Council(MainCanvas mc) {

		this.mc = mc;

		background = new GeneralBG();
		msg = new DialogBox();
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_4.png"));// 标题
		img_lineTo = BitmapFactory.decodeStream(ResManager.openFileStream("/council/ui_41.png"));// 箭头
		img_smallStar_on = BitmapFactory.decodeStream(ResManager.openFileStream("/council/small_star1.png"));// 有星形
		img_smallStar_off = BitmapFactory.decodeStream(ResManager.openFileStream("/council/small_star2.png"));// 无星形
		// Labels load in the order of s_res_SoldierName, so label i sits under column i.
		img_SoldierName = new Bitmap[5];
		for (int i = 0; i < img_SoldierName.length; i++) {
			img_SoldierName[i] = BitmapFactory.decodeStream(ResManager.openFileStream("/common/" + s_res_SoldierName[i] + ".png"));// 兵种名字
		}
		// Loads both states of all twenty icons. The size of slot 0's first image is later used as
		// the cell size for every slot.
		img_SkillIcon = new Bitmap[20][2];
		for (int i = 0; i < img_SkillIcon.length; i++) {
			for (int j = 0; j < img_SkillIcon[i].length; j++) {
				img_SkillIcon[i][j] = BitmapFactory.decodeStream(ResManager.openFileStream("/council/biao_" + s_res_SkillIconName[i][j] + ".png"));// 技能图标
			}
		}
		img_border = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_40.png"));
		img_surplus = BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_30.png"));// 剩余
		img_intro = BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_31.png"));// 介绍
		img_refresh = BitmapFactory.decodeStream(ResManager.openFileStream("/council/zi_29.png"));// 洗点
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));// 返回
		img_button_pressUp = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));// 按鍵抬起
		img_button_pressDown = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_38.png"));// 按鍵按下
		img_fontStar = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_90.png"));
		img_star = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_21.png"));// 星
		img_x = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_17.png"));// x
		img_num = BitmapFactory.decodeStream(ResManager.openFileStream("/common/m1.png"));// 数字

		// One flag per side button: index 0 is set by the refresh touch, index 1 by every return
		// action.
		isPress = new boolean[2];

		// Animated selection frame drawn over the cursor cell.
		character = new DCharacter(ResManager.getDAnimat("/xuankuang1.role", 3));

		// Only positive LEVELDATA entries count. For example, entries 3, -1 and 2 give 5 stars.
		for (int i = 0; i < DataManagement.LEVELDATA.length; i++) {
			if (DataManagement.LEVELDATA[i] > 0) {
				totalStarCount += DataManagement.LEVELDATA[i];
			}
		}
	}

	public void draw(Graphics g) {
		// The background is drawn first and the dialog last, so the dialog covers the grid.
		// drawIntro receives the remaining stars, which is earned minus spent.
		background.draw(g, img_Title);
		drawSkillIcon(g);
		drawButton(g);
		drawStar(g, totalStarCount);
		drawIntro(g, totalStarCount - DataManagement.PROPNUM[8]);
		drawMessage(g);
	}

	/** 绘制技能图标 */
	private void drawSkillIcon(Graphics g) {
		// Slot i sits at column i % 5 and display row i / 5, counting from the top. Display row r
		// shows tier 3 - r, which is active once the column level is at least 4 - r. For example,
		// a column at level 2 shows display rows 2 and 3 as active and rows 0 and 1 as inactive.
		for (int i = 0; i < 20; i++) {
			if (DataManagement.COUNCIL_SKILL_Levels[i % 5] < 4 - i / 5) {
				Tools.drawImage(g, img_SkillIcon[i][0], touchLimit_x + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5), touchLimit_y + (i / 5) * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 3), 0);
			} else {
				Tools.drawImage(g, img_SkillIcon[i][1], touchLimit_x + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5), touchLimit_y + (i / 5) * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 3), 0);
			}
			// match_LoopToIcon maps a slot to a skill number whose /4 is the column and %4 is the
			// tier; slot 5 gives 2, which is column 0 tier 2. That skill's cost sets how many
			// small stars go under the icon, and they light up by the same rule as the icon.
			for (int j = 0; j < c_LevelUp_NeedStar[match_LoopToIcon[i] / 4][match_LoopToIcon[i] % 4]; j++) {
				if (DataManagement.COUNCIL_SKILL_Levels[i % 5] < 4 - i / 5) {
					// The star row is centred under the icon. For example, with a 100-wide icon,
					// 20-wide stars and a cost of 3, the row starts 20 in and steps 20 per star.
					Tools.drawImage(g, img_smallStar_off, touchLimit_x + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5) + (img_SkillIcon[0][0].getWidth() - img_smallStar_on.getWidth() * c_LevelUp_NeedStar[match_LoopToIcon[i] / 4][match_LoopToIcon[i] % 4]) / 2 + img_smallStar_on.getWidth() * j, touchLimit_y + (i / 5) * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 3) + img_SkillIcon[0][0].getHeight() - img_smallStar_on.getHeight(), 0);
				} else {
					Tools.drawImage(g, img_smallStar_on, touchLimit_x + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5) + (img_SkillIcon[0][0].getWidth() - img_smallStar_on.getWidth() * c_LevelUp_NeedStar[match_LoopToIcon[i] / 4][match_LoopToIcon[i] % 4]) / 2 + img_smallStar_on.getWidth() * j, touchLimit_y + (i / 5) * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 3) + img_SkillIcon[0][0].getHeight() - img_smallStar_on.getHeight(), 0);
				}
			}
			// Every row except the top one gets an arrow centred above its icon, linking it to the
			// tier above.
			if (i > 4) {
				Tools.drawImage(g, img_lineTo, touchLimit_x + (img_SkillIcon[0][0].getWidth() - img_lineTo.getWidth()) / 2 + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5), touchLimit_y + (i / 5) * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 2) - img_lineTo.getHeight(), 0);
			}
		}
		// Labels are centred on their columns just below the fourth row.
		for (int i = 0; i < s_res_SoldierName.length; i++) {
			Tools.drawImage(g, img_SoldierName[i], touchLimit_x + (img_SkillIcon[0][0].getWidth() - img_SoldierName[i].getWidth()) / 2 + (img_SkillIcon[0][0].getWidth() + 25) * (i % 5), touchLimit_y + (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight()) * 4 - img_lineTo.getHeight() / 2 - 5, 0);
		}
		// The cursor frame is placed from loop_col and loop_row. y falls as the tier rises, so
		// tier 0 sits on the bottom row.
		if (!selectbutton) {
			character.paint(g, loop_col * (img_SkillIcon[0][0].getWidth() + 25) + touchLimit_x + 60 - 5, 520 - loop_row * (img_SkillIcon[0][0].getHeight() + img_lineTo.getHeight() - 3) + 35);
		}
	}

	/** 绘制按键 */
	private void drawButton(Graphics g) {
		// The focused button switches between its pressed and raised images every 15 frames (frame
		// % 30 < 15), which makes it blink; an unfocused button stays raised.
		if (selectbutton && buttonfocus == 0 && MainCanvas.mc.frame % 30 < 15) {
			Tools.drawImage(g, img_button_pressDown, 880, 570, 0);
		} else {
			Tools.drawImage(g, img_button_pressUp, 880, 570, 0);
		}
		Tools.drawImage(g, img_refresh, 875 + (img_button_pressUp.getWidth() - img_refresh.getWidth()) / 2, 575, 0);
		if (selectbutton && buttonfocus == 1 && MainCanvas.mc.frame % 30 < 15) {
			Tools.drawImage(g, img_button_pressDown, 880, 570 + img_button_pressUp.getHeight() + 15, 0);
		} else {
			Tools.drawImage(g, img_button_pressUp, 880, 570 + img_button_pressUp.getHeight() + 15, 0);
		}
		Tools.drawImage(g, img_return, 875 + (img_button_pressUp.getWidth() - img_return.getWidth()) / 2, 575 + img_button_pressUp.getHeight() + 15, 0);
	}

	/** 绘制星 */
	private void drawStar(Graphics g, int count) {
		// Header counter made of a label, a star, a multiply sign and the earned total, drawn from
		// the digit strip img_num in glyph order 0123456789.
		Tools.drawImage(g, img_fontStar, 830, 35, 0);
		Tools.drawImage(g, img_star, 830 + img_fontStar.getWidth() + 10, 40, 0);
		Tools.drawImage(g, img_x, 830 + img_fontStar.getWidth() + 10 + img_star.getWidth() + 10, 52, 0);
		Tools.drawNumber(g, String.valueOf(totalStarCount), img_num, "0123456789", 830 + img_fontStar.getWidth() + 10 + img_star.getWidth() + 10 + img_x.getWidth(), 46, 0, 0);
	}

	/** 绘制文字说明框 */
	private void drawIntro(Graphics g, int count) {
		// Bordered panel holding the title text, the remaining-star counter built from count, and
		// the help text for the skill under the cursor.
		Tools.drawSquares(g, img_border, 437, 431, 775, 121);
		Tools.drawString(g, c_Intro_title, 814, 134, 110, 45, 0xffffff, 24, 3, 0, 0);
		Tools.drawImage(g, img_surplus, 894, 296, 0);
		Tools.drawImage(g, img_star, 894 + img_surplus.getWidth() + img_star.getWidth() - 20, 296 + (img_surplus.getHeight() - img_star.getHeight()) / 2, 0);
		Tools.drawImage(g, img_x, 894 + img_surplus.getWidth() + img_star.getWidth() * 3 - 50, 296 + img_surplus.getHeight() - img_x.getHeight() - 5, 0);
		Tools.drawNumber(g, String.valueOf(count), img_num, "0123456789", 800 + img_fontStar.getWidth() + 10 + img_star.getWidth() - 50 + img_x.getWidth() + 10, 297, 0, 0);
		Tools.drawImage(g, img_intro, 814, 350, 0);
		Tools.drawString(g, c_Intro_content[loop_col][loop_row], 814, img_intro.getHeight() * 2 + 323, 110, 45, 0xffffff, 24, 3, 0, 0);
	}

	/** 绘制消息框 */
	private void drawMessage(Graphics g) {
		msg.draw(g, 11);
		// For an activation confirm (type 2 that is neither a refresh nor a charge prompt), the
		// cost is drawn as a star, a sign and one digit under the dialog text.
		if (msg.isAlertMessage() && msg.getType() == 2 && !isRefreshStar && !isCharge) {
			Tools.drawImage(g, img_star, (Bit.SCREEN_WIDTH - img_star.getWidth() - img_x.getWidth() - img_num.getWidth() / 10) / 2, (Bit.SCREEN_HEIGHT - img_star.getHeight()) / 2, 0);
			Tools.drawImage(g, img_x, (img_star.getWidth() + Bit.SCREEN_WIDTH - img_x.getWidth() - img_num.getWidth() / 10) / 2, (img_star.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_x.getHeight(), 0);
			// img_num holds ten glyphs side by side. Clipping to one glyph width and shifting the
			// strip left by cost glyphs shows that digit; a cost of 3 shifts it three glyph
			// widths. Only one digit can show this way, which covers the costs 1 to 4 in
			// c_LevelUp_NeedStar.
			g.setClip((img_star.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2, (img_star.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(), img_num.getWidth() / 10, img_num.getHeight());
			Tools.drawImage(g, img_num, (img_star.getWidth() + Bit.SCREEN_WIDTH + img_x.getWidth() - img_num.getWidth() / 10) / 2 - c_LevelUp_NeedStar[loop_col][loop_row] * img_num.getWidth() / 10, (img_star.getHeight() + Bit.SCREEN_HEIGHT) / 2 - img_num.getHeight(), 0);
			// Restores a full-screen clip so later drawing is not confined to the digit window.
			g.setClip(0, 0, Bit.SCREEN_WIDTH, Bit.SCREEN_HEIGHT);
		}

	}

	/**
	 * Carries out a confirmed activation. Callers reach it only after finding the cursor tier
	 * equal to the column level with enough stars left, so setting the level to loop_row + 1
	 * raises it by exactly one. The cost is added to the spent total, which lowers the remaining
	 * count shown by drawIntro.
	 */
	private void upLevel() {
		DataManagement.COUNCIL_SKILL_Levels[loop_col] = loop_row + 1;
		DataManagement.PROPNUM[8] += c_LevelUp_NeedStar[loop_col][loop_row];
		showSkillPro();
	}

	/**
	 * Logs the activated bonus for the cursor cell, only when Debug.SHOW is set; it changes no
	 * state.
	 */
	private void showSkillPro() {
		if (Debug.SHOW) {
			if (loop_col == 0) {
				if (loop_row == 0) {
					Debug.pl("步兵：血量增加5");
				} else if (loop_row == 1) {
					Debug.pl("步兵：闪避增加20");
				} else if (loop_row == 2) {
					Debug.pl("步兵：攻击增加5");
				} else if (loop_row == 3) {
					Debug.pl("步兵：血量增加20");
				}
			} else if (loop_col == 1) {
				if (loop_row == 0) {
					Debug.pl("枪兵：血量");
				} else if (loop_row == 1) {
					Debug.pl("枪兵：暴击");
				} else if (loop_row == 2) {
					Debug.pl("枪兵：攻击");
				} else if (loop_row == 3) {
					Debug.pl("枪兵：群伤");
				}
			} else if (loop_col == 3) {
				if (loop_row == 0) {
					Debug.pl("弓兵：血量");
				} else if (loop_row == 1) {
					Debug.pl("弓兵：攻击距离");
				} else if (loop_row == 2) {
					Debug.pl("弓兵：攻击");
				} else if (loop_row == 3) {
					Debug.pl("弓兵：暴击");
				}
			} else if (loop_col == 2) {
				if (loop_row == 0) {
					Debug.pl("骑兵：血量");
				} else if (loop_row == 1) {
					Debug.pl("骑兵：移动速度");
				} else if (loop_row == 2) {
					Debug.pl("骑兵：攻击");
				} else if (loop_row == 3) {
					Debug.pl("骑兵：抵御远程攻击");
				}
			} else if (loop_col == 4) {
				if (loop_row == 0) {
					Debug.pl("英雄：血量");
				} else if (loop_row == 1) {
					Debug.pl("英雄：攻击");
				} else if (loop_row == 2) {
					Debug.pl("英雄：暴击");
				} else if (loop_row == 3) {
					Debug.pl("英雄：闪避");
				}
			}
		}
	}

	/**
	 * Selection frame animation. Its isStop flag is set while an activation confirm is open and
	 * cleared when a dialog closes.
	 */
	DCharacter character;
	Bitmap img_Title, img_lineTo, img_smallStar_on, img_smallStar_off, img_border, img_surplus, img_intro, img_refresh, img_return, img_button_pressUp, img_button_pressDown, img_fontStar, img_star, img_x, img_num;
	Bitmap[] img_SoldierName;
	Bitmap[][] img_SkillIcon;
	// 技能格子序号 -> 技能数据序号
	int[] match_LoopToIcon = { 3, 7, 11, 15, 19, 2, 6, 10, 14, 18, 1, 5, 9, 13, 17, 0, 4, 8, 12, 16 };

	// 0：为没解锁 1：当前已激活 2：关卡评星不足 3：激活级别需消耗 4：是否花费元宝进行洗点 5:元宝不足是否充值
	String[] tip = { "未达到条件，请先解锁前置技能。", "当前技能已激活！", "关卡评星不足！", "激活当前技能需消耗", "是否花费" + MainCanvas.ITEM_PRICE[9] + "元进行洗点？", "元宝不足，是否充值？" };
	/**
	 * Dialog shared by every prompt. Type 1 has a single button; type 2 has a yes/no pair whose
	 * YES runs the pending action.
	 */
	DialogBox msg;
	GeneralBG background;
	/**
	 * Choose what a YES on a type 2 dialog runs: isRefreshStar means the paid reset, isCharge
	 * means charge(), and neither means upLevel. Every path that opens an activation confirm
	 * clears both flags first.
	 */
	boolean isRefreshStar, isCharge;

	/**
	 * Per-tick update; only the dialog button blink advances here.
	 */
	public void run() {
		msg.blinkButton();
	}

	/**
	 * Recycles and drops every bitmap this screen loaded and frees the cursor animation. draw must
	 * not run afterwards, since the fields it reads are then null; the null checks let a second
	 * call pass.
	 */
	public void free() {
		background.free();
		msg.free();
		if (img_Title != null) {
			img_Title.recycle();
			img_Title = null;
		}
		if (img_lineTo != null) {
			img_lineTo.recycle();
			img_lineTo = null;
		}
		if (img_smallStar_on != null) {
			img_smallStar_on.recycle();
			img_smallStar_on = null;
		}
		if (img_smallStar_off != null) {
			img_smallStar_off.recycle();
			img_smallStar_off = null;
		}
		if (img_SoldierName != null) {
			for (int i = 0; i < img_SoldierName.length; i++) {
				if (img_SoldierName[i] != null) {
					img_SoldierName[i].recycle();
				}
			}
			img_SoldierName = null;
		}
		if (img_SkillIcon != null) {
			for (int i = 0; i < img_SkillIcon.length; i++) {
				for (int j = 0; j < img_SkillIcon[i].length; j++) {
					if (img_SkillIcon[i][j] != null) {
						img_SkillIcon[i][j].recycle();
					}
				}
			}
			img_SkillIcon = null;
		}
		if (img_border != null) {
			img_border.recycle();
			img_border = null;
		}
		if (img_surplus != null) {
			img_surplus.recycle();
			img_surplus = null;
		}
		if (img_intro != null) {
			img_intro.recycle();
			img_intro = null;
		}
		if (img_refresh != null) {
			img_refresh.recycle();
			img_refresh = null;
		}
		if (img_return != null) {
			img_return.recycle();
			img_return = null;
		}
		if (img_button_pressUp != null) {
			img_button_pressUp.recycle();
			img_button_pressUp = null;
		}
		if (img_button_pressDown != null) {
			img_button_pressDown.recycle();
			img_button_pressDown = null;
		}
		if (img_fontStar != null) {
			img_fontStar.recycle();
			img_fontStar = null;
		}
		if (img_star != null) {
			img_star.recycle();
			img_star = null;
		}
		if (img_x != null) {
			img_x.recycle();
			img_x = null;
		}
		if (img_num != null) {
			img_num.recycle();
			img_num = null;
		}

		if (character != null) {
			character.free();
			character = null;
		}
		// Also clears the whole ImageCreat cache, not only this screen's images.
		ImageCreat.removeAllImage();
	}

	/**
	 * Keys act in one of two focus modes: the side buttons when selectbutton is set, the grid
	 * otherwise. An open dialog receives or swallows most keys.
	 */
	public void keyDown(int key) {
		if (selectbutton) {
			switch (key) {
			// Back with no dialog open saves, marks the return button as pressed and requests
			// state 14; with a dialog open, the key goes to the dialog.
			case KeyEvent.KEYCODE_BACK:
				if (!msg.isAlertMessage()) {
					MainCanvas.saveData();
					isPress[1] = true;
					MainCanvas.needState = 14;
					mc.sound.start(0, 0);
				} else {
					msg.keyDown(key);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:// 切换按键
				// There are only two buttons, so both up and down toggle between 0 and 1.
				buttonfocus = (buttonfocus + 1) % 2;
				break;
			// Left gives focus back to the grid at the cursor cell it had before.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				selectbutton = false;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:// 执行选择按钮
				if (msg.isAlertMessage()) {
					msg.setAlertMessage(false);
					msg.close();
				} else {
					switch (buttonfocus) {
					// From the keyboard, the refresh button pays at once, without the yes/no
					// prompt the touch path shows.
					case 0:// 洗点
						// On success, every column level and the spent total drop to 0, freeing
						// all earned stars; the cursor resets to the bottom-left cell and data is
						// saved. Cancel is handled as a failure and leaves the data unchanged.
						QJSGActivity.getInstance().pay(9, new PayListener() {
							@Override
							public void onSuccess(String result) {
								for (int i = 0; i < DataManagement.COUNCIL_SKILL_Levels.length; i++) {
									DataManagement.COUNCIL_SKILL_Levels[i] = 0;
								}
								DataManagement.PROPNUM[8] = 0;
								loop_row = loop_col = 0;
								msg.setType((byte) 1);
								msg.setStr("洗点成功！");
								msg.setAlertMessage(true);
								MainCanvas.saveData();
							}

							@Override
							public void onFailed(String result) {
								msg.setType((byte) 1);
								msg.setStr("洗点失败!");
								msg.setAlertMessage(true);
							}

							@Override
							public void onCancel(String result) {
								this.onFailed(result);
							}
						});
						break;
					case 1:// 返回
						if (!msg.isAlertMessage()) {
							MainCanvas.saveData();
							isPress[1] = true;
							MainCanvas.needState = 14;
							mc.sound.start(0, 0);
						} else {
							msg.keyDown(key);
						}
						break;
					}
				}
				break;
			}
		} else {
			switch (key) {
			case KeyEvent.KEYCODE_BACK:
				if (!msg.isAlertMessage()) {
					MainCanvas.saveData();
					isPress[1] = true;
					MainCanvas.needState = 14;
					mc.sound.start(0, 0);
				} else {
					msg.keyDown(key);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (!msg.isAlertMessage()) {
					// Up raises the tier and wraps from 3 to 0; down does the reverse.
					loop_row++;
					loop_row = loop_row > c_LevelUp_Pro[0].length - 1 ? 0 : loop_row;
					mc.sound.start(0, 0);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (!msg.isAlertMessage()) {
					loop_row--;
					loop_row = loop_row < 0 ? c_LevelUp_Pro[0].length - 1 : loop_row;
					mc.sound.start(0, 0);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (!msg.isAlertMessage()) {
					// Left wraps from column 0 to column 4.
					loop_col--;
					loop_col = loop_col < 0 ? c_LevelUp_Pro.length - 1 : loop_col;
					mc.sound.start(0, 0);
				} else {
					msg.keyDown(key);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (!msg.isAlertMessage()) {
					// Right stops at the last column and moves focus to the side buttons instead
					// of wrapping.
					if (loop_col < c_LevelUp_Pro.length - 1) {
						loop_col++;
					} else {
						selectbutton = true;
					}
					mc.sound.start(0, 0);
				} else {
					msg.keyDown(key);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:// 执行选择技能
				// With a dialog open, a YES (getLoop 0) on a type 2 dialog closes it and runs the
				// pending action chosen by isRefreshStar and isCharge. Any other choice only
				// closes the dialog.
				if (msg.isAlertMessage()) {
					// 选YES
					if (msg.getType() == 2 && msg.getLoop() == 0) {
						msg.setAlertMessage(false);
						if (isRefreshStar) {
							QJSGActivity.getInstance().pay(9, new PayListener() {
								@Override
								public void onSuccess(String result) {
									for (int i = 0; i < DataManagement.COUNCIL_SKILL_Levels.length; i++) {
										DataManagement.COUNCIL_SKILL_Levels[i] = 0;
									}
									DataManagement.PROPNUM[8] = 0;
									loop_row = loop_col = 0;
									msg.setType((byte) 1);
									msg.setStr("洗点成功！");
									msg.setAlertMessage(true);
									MainCanvas.saveData();
								}

								@Override
								public void onFailed(String result) {
									msg.setType((byte) 1);
									msg.setStr("洗点失败!");
									msg.setAlertMessage(true);
								}

								@Override
								public void onCancel(String result) {
									this.onFailed(result);
								}
							});
							// The flag is cleared right after the payment request is made, not
							// when its callback runs.
							isRefreshStar = false;
						} else if (isCharge) {
							charge();
							isCharge = false;
						} else {
							upLevel();
						}
					} else {
						msg.setAlertMessage(false);
					}
					// Resumes the cursor animation that stopped when the confirm opened.
					character.isStop = false;
				} else {
					// With no dialog, the cursor tier is compared with the column level. Above it
					// means an earlier tier is still locked, below it means already active, and
					// equal means this is the next tier. For example, level 1 with tier 2 gives
					// the locked prompt, while tier 1 goes on to the star check. A full column
					// (level 4) always counts as already active, since tiers stop at 3.
					if (loop_row > DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 0：为没解锁
						msg.setType((byte) 1);
						msg.setStr(tip[0]);
					} else if (loop_row < DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 1：当前已激活
						msg.setType((byte) 1);
						msg.setStr(tip[1]);
					} else if (loop_row == DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 2：关卡评星不足
						// Remaining stars are earned minus spent. For example, 5 earned and 3
						// spent against a cost of 3 leaves 2 < 3, so the shortage prompt appears.
						if (totalStarCount - DataManagement.PROPNUM[8] < c_LevelUp_NeedStar[loop_col][loop_row]) {
							msg.setType((byte) 1);
							msg.setStr(tip[2]);
						} else {// 3：激活级别需消耗
							msg.setType((byte) 2);
							msg.setStr(tip[3]);
							character.isStop = true;
						}
					}
					msg.setAlertMessage(true);
					// Clearing both flags makes a later YES run upLevel.
					isRefreshStar = false;
					isCharge = false;
					mc.sound.start(0, 0);
				}
				break;
			}
		}
	}

	public void touchEvent(MotionEvent event) {
		// Raw touch coordinates are divided by the activity scale factors to map them into the
		// logical layout space.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		if (!msg.isAlertMessage()) {
			if (isTouch()) {
				// Down and move pick the cell: the column in 138-wide steps and the tier in
				// 130-tall steps counted from the bottom. For example, (350, 400) gives column
				// 275/138 = 1 and tier 3 - 293/130 = 1. A touch on the right or bottom edge, such
				// as x 765, gives 5 and leaves the value unchanged.
				if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
					// 兵种Col
					if ((touchX - touchLimit_x) / 138 < 5) {
						loop_col = (touchX - touchLimit_x) / 138;
					}
					// 技能Row
					if ((touchY - touchLimit_y) / 130 < 4) {
						loop_row = 3 - (touchY - touchLimit_y) / 130;
					}
				}
				// Release sorts the cell exactly as the centre key does and opens the same
				// dialogs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (loop_row > DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 0：为没解锁
						msg.setType((byte) 1);
						msg.setStr(tip[0]);
						msg.setAlertMessage(true);
						isRefreshStar = false;
						isCharge = false;
						mc.sound.start(0, 0);
					} else if (loop_row < DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 1：当前已激活
						msg.setType((byte) 1);
						msg.setStr(tip[1]);
						msg.setAlertMessage(true);
						isRefreshStar = false;
						isCharge = false;
						mc.sound.start(0, 0);
					} else if (loop_row == DataManagement.COUNCIL_SKILL_Levels[loop_col]) {// 2：关卡评星不足
						if (totalStarCount - DataManagement.PROPNUM[8] < c_LevelUp_NeedStar[loop_col][loop_row]) {
							msg.setType((byte) 1);
							msg.setStr(tip[2]);
							msg.setAlertMessage(true);
							isRefreshStar = false;
							isCharge = false;
							mc.sound.start(0, 0);
						} else {// 3：激活级别需消耗
							msg.setType((byte) 2);
							msg.setStr(tip[3]);
							character.isStop = true;
							msg.setAlertMessage(true);
							isRefreshStar = false;
							isCharge = false;
							mc.sound.start(0, 0);
						}
					}
				}
			}
			// Release also checks the side buttons. Return saves and requests state 14; refresh
			// only opens a yes/no prompt with isRefreshStar set, so payment waits for YES.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isBack()) {
					MainCanvas.saveData();
					isPress[1] = true;
					MainCanvas.needState = 14;
					mc.sound.start(0, 0);
				} else if (isXiDian()) {
					isPress[0] = true;
					isRefreshStar = true;
					msg.setType((byte) 2);
					msg.setStr(tip[4]);
					msg.setAlertMessage(true);
					mc.sound.start(0, 0);
				}
			}
		} else {
			// With a dialog open, only releases count: the YES and NO boxes serve type 2, and the
			// single centre button serves type 1.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (msg.getType() == 2 && isYes()) {
					msg.setAlertMessage(false);
					if (isRefreshStar) {
						// Same reset callback as the keyboard paths.
						QJSGActivity.getInstance().pay(9, new PayListener() {
							@Override
							public void onSuccess(String result) {
								for (int i = 0; i < DataManagement.COUNCIL_SKILL_Levels.length; i++) {
									DataManagement.COUNCIL_SKILL_Levels[i] = 0;
								}
								DataManagement.PROPNUM[8] = 0;
								loop_row = loop_col = 0;
								msg.setType((byte) 1);
								msg.setStr("洗点成功！");
								msg.setAlertMessage(true);
								MainCanvas.saveData();
							}

							@Override
							public void onFailed(String result) {
								msg.setType((byte) 1);
								msg.setStr("洗点失败!");
								msg.setAlertMessage(true);
							}

							@Override
							public void onCancel(String result) {
								this.onFailed(result);
							}
						});
						isRefreshStar = false;
					} else if (isCharge) {
						charge();
						isCharge = false;
					} else {
						upLevel();
					}
					character.isStop = false;
					mc.sound.start(0, 0);
				} else if (msg.getType() == 2 && isNo()) {
					msg.setAlertMessage(false);
					character.isStop = false;
					mc.sound.start(0, 0);
				} else if (msg.getType() == 1 && isOne()) {
					msg.setAlertMessage(false);
					character.isStop = false;
					mc.sound.start(0, 0);
				}
			}
		}
	}

	/**
	 * Grid area in logical units; its left and top edges equal touchLimit_x and touchLimit_y.
	 */
	boolean isTouch() {// 点击技能按钮
		if (touchX >= touchLimit_x && touchY >= touchLimit_y && touchX <= 765 && touchY <= 627) {
			return true;
		}
		return false;
	}

	/**
	 * Yes-button box of a type 2 dialog, in logical units.
	 */
	boolean isYes() {
		if (touchX > 408 && touchX < 518 && touchY > 481 && touchY < 544) {
			return true;
		}
		return false;
	}

	/**
	 * No-button box, on the same line as the isYes box.
	 */
	boolean isNo() {
		if (touchX > 761 && touchX < 870 && touchY > 481 && touchY < 544) {
			return true;
		}
		return false;
	}

	/**
	 * Single button of a type 1 dialog, lying between the yes and no boxes.
	 */
	boolean isOne() {
		if (touchX > 522 && touchX < 758 && touchY > 481 && touchY < 552) {
			return true;
		}
		return false;
	}

	/**
	 * Return button box, directly below the isXiDian box at the x where drawButton places both
	 * buttons.
	 */
	boolean isBack() {
		if (touchX >= 880 && touchX <= 1116 && touchY >= 656 && touchY <= 727) {
			return true;
		}
		return false;
	}

	/**
	 * Refresh button box; its top edge, 570, matches the y where drawButton draws the first
	 * button.
	 */
	boolean isXiDian() {
		if (touchX >= 880 && touchX <= 1116 && touchY >= 570 && touchY <= 641) {
			return true;
		}
		return false;
	}

	/**
	 * Releases clear the pressed flags: back clears index 1, and key code 8 clears index 0.
	 */
	public void keyUp(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isPress[1] = false;
			break;
		case 8:
			isPress[0] = false;
			break;
		}
	}

	/**
	 * Requests a switch to state 11 through MainCanvas.needState, the same hand-off the return
	 * paths use with 14.
	 */
	public void charge() {
		MainCanvas.needState = 11;
	}

}
