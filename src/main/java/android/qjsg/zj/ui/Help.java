/*
 * Shows a four-page help screen over a GeneralBG frame, with a page counter, bouncing page arrows
 * and a return button. The page index changes through the left and right keys, horizontal swipes
 * inside the content area, or taps on the arrow areas. It is always kept between 0 and 3. The back
 * key, or a release on the return button, sets MainCanvas.needState to 0 and plays sound 0. run
 * must be called each frame to animate the arrows, and free releases both this screen's bitmaps
 * and the frame's.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Help {
	public Bitmap img_Title;
	public Bitmap img_return;
	public Bitmap img_button;
	public Bitmap img_zjt;
	public Bitmap img_yjt;
	/**
	 * loop and stage drive the arrow bounce in run, and drawHelp reads loop.
	 */
	private int loop;
	private int index;
	/**
	 * Scales the arrow offset. At 1, each arrow moves 1 px per run step.
	 */
	private int temp = 1;
	private int stage;
	/**
	 * Used only in the page counter text. The page limits elsewhere are the literal 3.
	 */
	public int NUM = 4;
	public int touchX;
	public int touchY;
	
	/**
	 * Each entry is one help page, chosen by index.
	 */
	public String[] msgStrings = new String[] {
			"游戏背景：\n东汉末年黄巾军起义。玩家将在游戏中扮演一城之主，经营自己的领地，带着自己的武将去经历黄巾之乱、董卓乱政、逐鹿中原、官渡之战、赤壁之战、平定西川等众多的历史战役。\n" +
			"\n基本操作：\n"+
			"游戏进行中左右键控制己方武将移动。\n" +
			"点击兵种图标出兵。\n"+
			"点击技能图标施放技能。\n"+
			"1技能：武将技能，消耗大量粮草。有cd时间。\n"+
			"2技能：付费技能（己方所有回满血）消耗1水晶。有cd时间。 \n"+
			"返回键：暂停并呼出游戏内菜单。",
			"主城介绍：\n"+
			"玩家主城里共有6个主要建筑。\n"+
			"太守府：太守府内可以处理粮草、城防等事宜。\n"+
			"商城：商城里有各种实用的道具。\n"+
			"军机处：在这里可以升级兵种和武将的被动技能。\n"+
			"酒馆：在这里宴请武将，招募四方豪杰。\n"+
			"武将营：武将查看、强化、升级、融合都在这里。\n"+
			"兵营：士兵训练、升级的校场。\n"+
			"\n",
			"兵种相克：\n"+
			"步兵克制枪兵\n"+
			"枪兵克制骑兵\n"+
			"骑兵克制弓兵\n"+
			"弓兵克制步兵\n"+
			"武将也分为：步、枪、骑、弓\n"+
			"特殊武将：术（不在克制关系内）\n"+
			"此克制关系适用于兵与兵之间，兵与将之间，将与将之间\n"+
			"\n"+
			"武将融合：\n"+
			"在武将大营里玩家可以用武将融合的方式打造自己的最强武将！",
			"玩家需要牺牲掉一个已有的武将融合给自己心仪的武将，诞生的新武将属性将更加优秀！\n" +
			"在主城的酒馆里可以不断的宴请各方豪杰，获得不同的武将喔~"
	};
	MainCanvas mc;
	public Help(MainCanvas c) {
		mc = c;
		init();
	}
	public void init(){
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager.openFileStream("/title/b_11.png"));
		img_return = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_14.png"));
		img_button = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_39.png"));
		img_zjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_52.png"));
		img_yjt = BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_53.png"));
	}
	
	public void draw(Graphics g) {
		// The frame draws img_Title as its centred title plate.
		gBg.draw(g, img_Title);
		Tools.drawImage(
				g,
				img_button,
				Bit.SCREEN_WIDTH-img_button.getWidth()-100,Bit.SCREEN_HEIGHT-img_button.getHeight()-25,
				0);
		// Centres the label on the button, which sits 100 px from the right edge and 25 px from
		// the bottom.
		Tools.drawImage(
			g,
			img_return,
			(Bit.SCREEN_WIDTH-img_button.getWidth()-100+(img_button.getWidth()-img_return.getWidth())/2),
			(Bit.SCREEN_HEIGHT-img_button.getHeight()-25 + (img_button.getHeight()-img_return.getHeight())/2),
			0);
		
		drawHelp(g);
	}
	public void drawHelp(Graphics g){
		Tools.drawString(g, msgStrings[index], 79, 114, 350, 45, 0xffffff, 0, false, 0);
		// Shows the one-based page number, so index 1 reads "2/4".
		Tools.drawString(g, (index+1)+"/"+NUM, 604, 633, 0, 0,0xffffff);
		// The first page shows only the right arrow and the last only the left. The right arrow
		// moves right as loop grows, and the left arrow moves left.
		if(index==0){
			Tools.drawImage(g, img_yjt, temp*loop+703,  633, 0);
		}else if(index==3){
			Tools.drawImage(g, img_zjt, 496-temp*loop,  633, 0);
		}else{
			Tools.drawImage(g, img_yjt, temp*loop+703,  633, 0);
			Tools.drawImage(g, img_zjt, 496-temp*loop,  633, 0);
		}
	}
	
	
	
	/**
	 * Left and right play the sound only when the page actually changes.
	 */
	public void keyDown(int keyCode){
		 switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 
				MainCanvas.needState = 0;
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(index>0){
					index--;
					mc.sound.start(0, 0);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(index<3){
					index++;
					mc.sound.start(0, 0);
				}
				break; 
			default:
				break;
			} 
	}
	public void touchEvent(MotionEvent event){
		// Divides raw screen pixels by the activity's scale factors to get layout coordinates.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		// This check does not stop the ones below. A release at y 646 to 663 inside the button
		// also runs the swipe logic.
		if (isBack()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				MainCanvas.needState = 0;
				mc.sound.start(0, 0);
			}
		}
		// Touches inside the content rectangle are handled as swipes, not as taps.
		if (isLeftOnRight()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = (int) (event.getX() / QJSGActivity.sx);
				startY = (int) (event.getY() / QJSGActivity.sy);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				dragX = (int) (event.getX() / QJSGActivity.sx);
				dragY = (int) (event.getY() / QJSGActivity.sy);
				// A drag more than 100 px right sets goLeft, which turns to the previous page. A
				// drag of 100 px or more to the left sets goRight, which turns to the next page.
				if (dragX - startX > 100) {
					goLeft = true;
				} else if (dragX - startX <= -100) {
					goRight = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Each flag is cleared on the release that acts on it, so a swipe turns at most
				// one page.
				if (goLeft) {
					if(index>0){
						index--;
					}
					goLeft = false;
				} else if (goRight) {
					if(index<3){
						index++;
					}
					goRight = false;
				}
			}
		}else{
			// The arrow hit boxes are checked only outside the content rectangle, so within them
			// only touches with y from 664 to 708 reach this branch.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if(touchX>476&&touchX<579&&touchY>613&&touchY<709){
					if(index>0){
						index--;
					}
				}else if(touchX>683&&touchX<786&&touchY>613&&touchY<709){
					if(index<3){
						index++;
					}
				}
			}
		}
	}
	int startX;
	int startY;
	int dragX;
	int dragY;
	private boolean goLeft;
	private boolean goRight;
	boolean isBack(){
		return touchX>=955 && touchX <=1180 && touchY>=646&&touchY<=698;
	}
	boolean isLeftOnRight(){
		return touchX>=45 && touchX <=1212 && touchY>=93&&touchY<=663;
	}
	
	/**
	 * loop climbs from 0 until it reaches 6, then falls until it reaches -1, then climbs again.
	 * The arrows swing within that range.
	 */
	public void run() {
		switch(stage){
		case 0:
			loop++;
			if(loop > 5){
				stage = 1;
			}
			break;
		case 1:
			loop--;
			if(loop < 0){
				stage = 0;
			}
			break;
		}
	}
	GeneralBG gBg;
	/**资源回收，主要是图片*/
	public void free(){
		// Also releases the frame's bitmaps, so gBg cannot be drawn again until init creates a new
		// one.
		gBg.free();
		if(img_Title != null){
			img_Title.recycle();
			img_Title = null;
		}
		if(img_return != null){
			img_return.recycle();
			img_return = null;
		}
		if(img_button != null){
			img_button.recycle();
			img_button = null;
		}
		if(img_zjt != null){
			img_zjt.recycle();
			img_zjt = null;
		}
		if(img_yjt != null){
			img_yjt.recycle();
			img_yjt = null;
		}
	}
}
