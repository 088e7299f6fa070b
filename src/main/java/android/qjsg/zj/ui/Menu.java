/*
 * Runs the game's title cover and main menu on one canvas, choosing between them with the static
 * flag DataManagement.isNotShowAnykey. The constructor loads either the cover or the menu bitmaps.
 * Each frame, run() advances the animation offsets and draw() paints from them. keyDown and
 * touchEvent move the grid selection or set MainCanvas.needState to ask for another screen. Any
 * key or touch on the cover starts it sliding out; after that, free() swaps the cover bitmaps for
 * the menu ones and the menu slides in, while a shared Message overlay handles the VIP reward and
 * the exit confirmation.
 */
package android.qjsg.zj.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.save.DataManagement;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.ImageCreat;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.lcdui.Graphics;

public class Menu {
	MainCanvas						mc;				//引用
	public ViewEffectGroup			viewEffectGroup;//动画
	private int						offX;
	/**
	 * isMoveCover is set by any input on the cover, isBlink flips every 500 ms for the prompt, and
	 * isMoveMenu stays true while the menu rows slide in, blocking menu input.
	 */
	public boolean					isMoveCover,isBlink,isMoveMenu;
	/**
	 * Grows from 0 to exactly Bit.SCREEN_WIDTH during the slide-in, which is when the rows reach
	 * their resting x.
	 */
	private int 					offMenuX;
	private int						offCoverX;		//封面走入距离
	/**
	 * Flips sign at the ends, so offX bounces between -1 and 5.
	 */
	private int 					offSpeed = 1;
	/**
	 * Selected grid cell; row 0 holds a single button, so its column is kept at 0.
	 */
	public int						loop_col,loop_row;
	/**
	 * Per-frame slide step that grows each frame and is reset to 30 before the menu slide.
	 */
	private int                     imgSpeed=30;
	long                            blinkTime;
	int                             menu_loop;
	/**
	 * Vertical bob for the titles and the cover hero; stage makes it climb to 11 and fall to -1,
	 * then repeat.
	 */
	private int                     loop;                    //闪动坐标
	private int                     stage;                   //闪动阶段
	Bitmap							img_cover,img_go,img_NPC,img_title_small,img_title_large,img_border,img_Option[][],img_focus,img_txtBack,img_hero,img_vip,img_vipLv;
	private int 					touchX,touchY;
	/**
	 * One overlay shared by the VIP reward and the exit prompt; while it shows, keys go to keyMsg.
	 */
	Message   						msg=new Message();
	public Menu(MainCanvas mc) {
		this.mc = mc;
        if (DataManagement.isNotShowAnykey) {
			initMenu();
		} else {
			initCover();
		}
		// Created after the bitmaps, before any run() or draw() call uses it.
		viewEffectGroup = new ViewEffectGroup();
	}

	/**
	 * Loads the four bitmaps the cover screen draws.
	 */
	private void initCover() {// 封面
		img_cover = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f1.png"));
		img_go = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f2.png"));
		img_title_large = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f3.png"));
		img_hero = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f4.png"));
	}

	/**
	 * Option bitmaps are read row by row, two per row, as fz(i*2+j+1); for example, row 2 column 1
	 * loads fz6.png.
	 */
	private void initMenu() {
		img_NPC = BitmapFactory.decodeStream(ResManager.openFileStream("/scene/zhu6.png"));
		img_txtBack = BitmapFactory.decodeStream(ResManager.openFileStream("/common/zhao.png"));
		if (img_cover == null) // the cover's own copy of f1 is kept
			img_cover = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f1.png"));
		img_Option = new Bitmap[4][2];
		for (int i = 0; i < img_Option.length; i++) {
			for (int j = 0; j < img_Option[i].length; j++) {
				img_Option[i][j] = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/fz" + ((i * 2) + j + 1) + ".png"));
			}
		}
		img_focus = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/an2.png"));
		img_title_small = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/f5.png"));
		img_border = BitmapFactory.decodeStream(ResManager.openFileStream("/menu/an1.png"));
	}

	/**
	 * Paints back to front: cover background, effects, then menu or cover content, then the
	 * message overlay on top.
	 */
	public void draw(Graphics g) {
		Tools.drawImage(g, img_cover, 0, 0, 0);
		viewEffectGroup.draw(g);
		if (DataManagement.isNotShowAnykey) {
			Tools.drawImage(g, img_title_small, 20, loop, 0);
			// The grid is hidden only while the exit prompt (event 88) shows, so the NPC farewell
			// scene painted later stands alone.
			if (!msg.isShow() || msg.getMsgEvent() != 88) {
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 2; j++) {
						if(isMoveMenu){
							// During the slide-in, even rows start one screen width to the left
							// and odd rows one to the right. Both land on x = 190 + column spacing
							// when offMenuX reaches SCREEN_WIDTH. For example, at offMenuX 0 row 0
							// sits at 190 - SCREEN_WIDTH, off screen.
							if(i%2==0){
								Tools.drawImage(g, img_border,(img_border.getWidth()+50)*j+190-Bit.SCREEN_WIDTH+offMenuX,(img_border.getHeight()+35)*i + 150, 0);
								// The option icon is centered inside its border by adding half the
								// size difference on each axis.
								Tools.drawImage(g, img_Option[i][j], (img_border.getWidth() + 50) * j + 190-Bit.SCREEN_WIDTH+ offMenuX+ (img_border.getWidth() - img_Option[i][j].getWidth())/ 2,(img_border.getHeight() + 35)*i+ 150 + (img_border.getHeight() - img_Option[i][j].getHeight()) / 2, 0);
							}else{
								Tools.drawImage(g, img_border,(img_border.getWidth()+50)*j+190+Bit.SCREEN_WIDTH-offMenuX,(img_border.getHeight()+35)*i + 150, 0);
								Tools.drawImage(g, img_Option[i][j], (img_border.getWidth() + 50) * j + 190+Bit.SCREEN_WIDTH-offMenuX+ (img_border.getWidth() - img_Option[i][j].getWidth())/ 2,(img_border.getHeight() + 35)*i+ 150 + (img_border.getHeight() - img_Option[i][j].getHeight()) / 2, 0);
							}
						}else{
							// slot (0,1) is left empty; (0,0) is drawn centered
							if (i == loop_row && j == loop_col) {
								// The selected cell draws img_focus in place of img_border at the
								// same spot.
								if(i==0 && j==0){
									Tools.drawImage(g, img_focus, (img_focus.getWidth() + 50) * j + 430,(img_focus.getHeight() + 35)*i + 150, 0);
								}else if(i!=0 || j!=1) Tools.drawImage(g, img_focus,(img_focus.getWidth() + 50) * j + 190,(img_focus.getHeight() + 35)*i + 150, 0);
							}else{
								if(i==0 && j==0){
									Tools.drawImage(g, img_border,(img_border.getWidth()+50)*j+430,(img_border.getHeight()+35)*i + 150, 0);
								}else if(i!=0 || j!=1) Tools.drawImage(g, img_border,(img_border.getWidth()+50)*j+190,(img_border.getHeight()+35)*i + 150, 0);
							}
							if(i==0 && j==0){
								Tools.drawImage(g, img_Option[i][j], (img_border.getWidth() + 50) * j + 430+ (img_border.getWidth() - img_Option[i][j].getWidth())/ 2,(img_border.getHeight() + 35) * i+ 150 + (img_border.getHeight() - img_Option[i][j].getHeight()) / 2, 0);
							}else if(i!=0 || j!=1) Tools.drawImage(g, img_Option[i][j], (img_border.getWidth() + 50) * j + 190+ (img_border.getWidth() - img_Option[i][j].getWidth())/ 2,(img_border.getHeight() + 35) * i+ 150 + (img_border.getHeight() - img_Option[i][j].getHeight()) / 2, 0);
						}
					}
				}
			}
		} else {
			// The hero is anchored to the bottom-right corner and pushed right by offCoverX, while
			// the large title moves left by the same amount.
			Tools.drawImage(g, img_hero,Bit.SCREEN_WIDTH-img_hero.getWidth()+offCoverX+loop,Bit.SCREEN_HEIGHT- img_hero.getHeight(), 0);
			Tools.drawImage(g, img_title_large, -offCoverX, loop, 0);
			// The prompt shows only on blink-on frames, when goWhere is 0 and the cover is not yet
			// sliding.
			if (MainCanvas.goWhere==0 && isBlink && !isMoveCover)Tools.drawImage(g, img_go, 20,Bit.SCREEN_HEIGHT-img_go.getHeight()*3/2, 0);
		}
		if(msg.isShow()){
			msg.draw(g);
			if(msg.getMsgType()==1){
				// Type 1 with event 1 is the VIP reward message that run() raises.
				if(msg.getMsgEvent()==1){
					if(img_vip==null)
						img_vip=BitmapFactory.decodeStream(ResManager.openFileStream("/common/zi_72.png"));
					// The level picks the badge file. For example, VIP level 2 loads
					// /common/ui_15.png. Both are loaded once and released by free().
					if(img_vipLv==null)
						img_vipLv=BitmapFactory.decodeStream(ResManager.openFileStream("/common/ui_"+(13+DataManagement.VIPLEVER[0])+".png"));
					Tools.drawImage(g, img_vip, 165, 130, 0);
					Tools.drawImage(g, img_vipLv, 245, 120, 0);
				}
			}else if(msg.getMsgType()==2){
				// The exit prompt adds the dialog backdrop, the NPC portrait and her farewell
				// line.
				if(msg.getMsgEvent()==88){
					Tools.drawImage(g, img_txtBack, Bit.SCREEN_WIDTH-img_txtBack.getWidth(), (Bit.SCREEN_HEIGHT-img_txtBack.getHeight())+47,0);
					Tools.drawImage(g,img_NPC, 0, Bit.SCREEN_HEIGHT-img_NPC.getHeight(), 0);
					Tools.drawString(g, "主公~记得下次来看我哟~ 您真的要离开小貂了么?", 370, Bit.SCREEN_HEIGHT-60+5,
						0, 24,0XFFFFFF);
				}
			}
		}
	}

	public void run() {
		menu_loop++;
		// The counter is reset to 1 only once it passes 10 on a multiple of ten (at 20), so addXx
		// runs about every ten frames.
		if (menu_loop % 10 == 0) {
			viewEffectGroup.addXx();
			if (menu_loop > 10) {
				menu_loop = 1;
			}
		}
		viewEffectGroup.run();

		if (DataManagement.isNotShowAnykey) {
			// The reward flag is cleared right after the message is shown, so it appears once per
			// request.
			if(MainCanvas.jiangli){
				msg.setMsg(vipJiangli(DataManagement.VIPLEVER[0]), (byte)1,(byte)1);
				msg.setTop(220);
				msg.showMsg();
				MainCanvas.jiangli=false;
			}
			if (isMoveMenu) {
				// The step speeds up by 10 each frame: offMenuX goes 30, 70, 120, 180 and so on,
				// then is clamped to SCREEN_WIDTH, which ends the slide.
				offMenuX+=imgSpeed;
				imgSpeed+=10;
				if(offMenuX>Bit.SCREEN_WIDTH){
					offMenuX=Bit.SCREEN_WIDTH;
					isMoveMenu=false;
				}
			} else {
				offX += offSpeed;
				if (offX > 4 || offX < 0) {
					offSpeed = -offSpeed;
				}
			}
		} else {
			// The cover slides out with steps 30, 45, 60 and so on until offCoverX passes the
			// hero's width.
			if (isMoveCover) {
				offCoverX += imgSpeed;
				imgSpeed+=15;
				if(offCoverX>img_hero.getWidth()){
					// free() runs while isNotShowAnykey is still false, so it takes the cover
					// branch: it releases cover-only bitmaps and loads the menu ones. Setting the
					// flag first would make it free the menu bitmaps instead.
					free();
					DataManagement.isNotShowAnykey = true;
					isMoveMenu=true;
					// Reset so the menu slide starts from the same speed the cover did.
					imgSpeed=30;
				}
			} else {
				if (System.currentTimeMillis() - blinkTime > 500) {
					blinkTime = System.currentTimeMillis();
					isBlink = !isBlink;
				}
			}
		}
		// Two-stage counter that drives the bob offset loop up and down.
		switch (stage) {
		case 0:
			loop++;
			if (loop > 10) {
				stage = 1;
			}
			break;
		case 1:
			loop--;
			if (loop < 0) {
				stage = 0;
			}
			break;
		}
	}

	/**
	 * Input is routed by priority: an open message first, then the cover, then the menu, which is
	 * ignored while it slides in.
	 */
	public void keyDown(int keyCode) {
		if(msg.isShow()){
			keyMsg(keyCode);
		}else if (!DataManagement.isNotShowAnykey) {
			isMoveCover=true;
		} else if(!isMoveMenu){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				msg.setMsg("主公，是否退出游戏？", (byte) 2,(byte) 88);
				msg.showMsg();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				loop_row--;
				// Wraps around: up from row 0 goes to row 3, and down from row 3 goes to row 0.
				loop_row = loop_row < 0 ? img_Option.length - 1 : loop_row;
				// Row 0 has only one button, so any column is snapped to 0.
				if (loop_row == 0) {
					loop_col = 0;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				loop_row++;
				loop_row = loop_row > img_Option.length - 1 ? 0 : loop_row;
				if (loop_row == 0) {
					loop_col = 0;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (loop_row != 0) {
					loop_col--;
					// Rows 1 to 3 have two cells, so left from column 0 wraps to column 1.
					loop_col = loop_col < 0 ? img_Option[loop_row].length - 1: loop_col;
				} else {
					loop_col = 0;
				}
				mc.sound.start(0, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (loop_row != 0) {
					loop_col++;
					loop_col = loop_col > img_Option[loop_row].length - 1 ? 0: loop_col;
				} else {
					loop_col = 0;
				}
				mc.sound.start(0, 0);
				break;
			// Maps the selected cell to a screen request in needState. Row 0 starts play, with
			// tutorial defaults when FIRST[0] is -1. Cell (3,1) opens the exit prompt.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (DataManagement.isNotShowAnykey && !isMoveMenu) {
					if (loop_col == 0) {
						if (loop_row == 0) {
							if (DataManagement.FIRST[0] == -1) {
								DataManagement.isTeach = true;
								DataManagement.LEVEL = 0;
								DataManagement.LEVEL_Difficulty = 0;
								DataManagement.selectHeroID = 0;
								MainCanvas.GAME_TYPE = 0;
								MainCanvas.needState = 1;
							} else
								MainCanvas.needState = 14;
							mc.sound.start(0, 0);
						} else if (loop_row == 1) {
							MainCanvas.needState = 5;
							mc.sound.start(0, 0);
						} else if (loop_row == 2) {
							MainCanvas.needState = 19;
							mc.sound.start(0, 0);
						} else if (loop_row == 3) {
							MainCanvas.needState = 2;
							mc.sound.start(0, 0);
						}
					}else if (loop_col == 1 && loop_row != 0) {
	                    if (loop_row == 1) {
	                        MainCanvas.needState = 3;
	                        mc.sound.start(0, 0);
	                    } else if (loop_row == 2) {
	                        MainCanvas.needState = 6;
	                        mc.sound.start(0, 0);
	                    } else if (loop_row == 3) {
	                    	mc.sound.start(0, 0);
	                    	msg.setMsg("主公，是否退出游戏？", (byte) 2, (byte) 88);
	    					msg.showMsg();
	                    }
	                }
				}
				break;
			}
		}
	}

	public void touchEvent(MotionEvent event) {
		// Screen pixels are divided by the activity scale factors to get game coordinates, which
		// the hit boxes below use.
		touchX = (int) (event.getX() / QJSGActivity.sx);
		touchY = (int) (event.getY() / QJSGActivity.sy);
		if(!DataManagement.isNotShowAnykey){
			isMoveCover=true;
		}else if(!isMoveMenu && !msg.isShow()){
			if (isTouch()) {
				if (event.getAction() == MotionEvent.ACTION_MOVE||event.getAction() == MotionEvent.ACTION_DOWN) {
					// Rows are 138 high from y 288 and columns 479 wide from x 190. For example,
					// (700, 430) gives row (142/138)+1 = 2 and column 510/479 = 1.
					loop_row = (touchY-288)/138+1;
					loop_col = (touchX-190)/479;
				}
				// Release activates whichever cell was last highlighted by down or move.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (DataManagement.isNotShowAnykey && !isMoveMenu) {
						if (loop_col == 0) {
							if (loop_row == 1) {
								MainCanvas.needState = 5;
								mc.sound.start(0, 0);
							} else if (loop_row == 2) {
								MainCanvas.needState = 19;
								mc.sound.start(0, 0);
							} else if (loop_row == 3) {
								MainCanvas.needState = 2;
								mc.sound.start(0, 0);
							}
						}else if (loop_col == 1 && loop_row != 0) {
		                    if (loop_row == 1) {
		                        MainCanvas.needState = 3;
		                        mc.sound.start(0, 0);
		                    } else if (loop_row == 2) {
		                        MainCanvas.needState = 6;
		                        mc.sound.start(0, 0);
		                    } else if (loop_row == 3) {
		                    	mc.sound.start(0, 0);
		                    	QJSGActivity.getInstance().onDestroy();
		                    }
		                }
					}
				}
			}else if(isGo()){
				// The top button is the single row-0 cell, so pressing it selects (0,0), matching
				// the key layout.
				if (event.getAction() == MotionEvent.ACTION_MOVE||event.getAction() == MotionEvent.ACTION_DOWN) {
					loop_row = 0;
					loop_col = 0;
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					if (DataManagement.FIRST[0] == -1) {
						DataManagement.isTeach = true;
						DataManagement.LEVEL = 0;
						DataManagement.LEVEL_Difficulty = 0;
						DataManagement.selectHeroID = 0;
						MainCanvas.GAME_TYPE = 0;
						MainCanvas.needState = 1;
					} else
						MainCanvas.needState = 14;
					mc.sound.start(0, 0);
				}
			}
		}
	}
	
	/**
	 * Opens a web page through an ACTION_VIEW intent started from the canvas's context.
	 */
	public void moreGames(){
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://wapgame.189.cn/hd/yx?CAF=YOUR_CAF_ID"));
        mc.getContext().startActivity(intent);
	}
	boolean isTouch(){
		// Hit box of the lower grid, x 190 to 1098 and y 288 to 679, which covers rows 1 to 3.
		return touchX>=190&&touchY>=288&&touchX<=1098&&touchY<=679;
	}
	boolean isGo(){
		// Hit box of the top button, x 403 to 832 and y 150 to 253.
		return touchX>=403&&touchY>=150&&touchX<=403+429&&touchY<=150+103;
	}
	/**
	 * Only the center key confirms; other keys go to msg.key.
	 */
	public void keyMsg(int keyCode){
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            if(msg.getMsgType()==1){
                if(msg.getMsgEvent()==0){
                    msg.closeMsg();
                }else if(msg.getMsgEvent()==1){
                	// Accepting the VIP reward adds one to PROPNUM[5] and the VIP level plus one to
                	// PROPNUM[1], as vipJiangli's message says. For example, level 3 adds 4. The data
                	// is saved before the message closes.
                	DataManagement.PROPNUM[5]++;
                	DataManagement.PROPNUM[1]=DataManagement.PROPNUM[1]+DataManagement.VIPLEVER[0]+1;
					MainCanvas.saveData();
                    msg.closeMsg();
                }
            }else if(msg.getMsgType()==2){
                if(msg.getMsgEvent()==88){
                    // In the exit prompt, command 0 closes the message and ends the activity; any
                    // other command just closes it.
                    if(msg.getCmdID()==0){
                        msg.closeMsg();
                        QJSGActivity.getInstance().onDestroy();
                    }else{
                        msg.closeMsg();
                    }
                }
            }
        }else{
            msg.key(keyCode);
        }
    }
	/**
	 * Builds the reward text for the VIP level; levels outside 0 to 3 return null.
	 */
	public String vipJiangli(int level){
		String text = null;
				switch (level) {
					case 0:
						text="特权：恭喜获得1瓶高粱酒、1颗强化宝石。";
						break;
					case 1:
						text="特权：恭喜得1瓶高粱酒、2颗强化宝石。";
						break;
					case 2:
						text="特权：恭喜获得1瓶高粱酒、3颗强化宝石。";
						break;
					case 3:
						text="特权：恭喜获得1瓶高粱酒、4颗强化宝石。";
						break;
				}
		return text;
	}
	/**
	 * Releases bitmaps depending on the current mode. In menu mode it drops the menu set and
	 * clears ImageCreat's cache. In cover mode it drops the cover-only bitmaps, keeps img_cover
	 * and loads the menu. The VIP bitmaps and effects are released in both modes.
	 */
	public void free() {
		if (DataManagement.isNotShowAnykey) {
			if (img_NPC != null) {
				img_NPC.recycle();
				img_NPC = null;
			}
			if (img_focus != null) {
				img_focus.recycle();
				img_focus = null;
			}
			if (img_cover != null) {
				img_cover.recycle();
				img_cover = null;
			}
			if (img_title_small != null) {
				img_title_small.recycle();
				img_title_small = null;
			}
			if (img_border != null) {
				img_border.recycle();
				img_border = null;
			}
			if (img_Option != null) {
				for (int i = 0; i < img_Option.length; i++) {
					for (int j = 0; j < img_Option[i].length; j++) {
						if (img_Option[i][j] != null) {
							img_Option[i][j].recycle();
						}
					}
				}
				// Each element is recycled first; the array is then dropped as a whole.
				img_Option = null;
			}
			ImageCreat.removeAllImage();
		} else {
			if (img_go != null) {
				img_go.recycle();
				img_go = null;
			}
			if (img_title_large != null) {
				img_title_large.recycle();
				img_title_large = null;
			}
			if (img_hero != null) {
				img_hero.recycle();
				img_hero = null;
			}
			initMenu();
		}
		if(img_vip!=null){
			img_vip.recycle();
			img_vip=null;
		}
		if(img_vipLv!=null){
			img_vipLv.recycle();
			img_vipLv=null;
		}
		viewEffectGroup.free();
	}
}
